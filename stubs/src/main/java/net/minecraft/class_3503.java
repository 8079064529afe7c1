// Stand-in for Minecraft's TagGroupLoader (intermediary class_3503), written from this mod's calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads tags as the game's data packs give them: every {@code data/<ns>/tags/<registry>/<path>.json}
 * on the class path, merged (a file with "replace": true drops what earlier files added), with
 * {@code #ns:path} entries pulling in other tags of the same registry. Entries are ids.
 */
public final class class_3503 {
    private static final Map<String, Set<class_2960>> CACHE = new HashMap<>();

    private class_3503() {
    }

    /** True if the id is in the tag, as the tag files on the class path define it. */
    public static synchronized boolean contains(class_6862<?> tag, class_2960 id) {
        return entries(tag.comp_326().method_29177().method_12832(), tag.comp_327(), new LinkedHashSet<>()).contains(id);
    }

    private static Set<class_2960> entries(String registryPath, class_2960 tag, Set<class_2960> visiting) {
        String file = "data/" + tag.method_12836() + "/tags/" + registryPath + "/" + tag.method_12832() + ".json";
        Set<class_2960> cached = CACHE.get(file);
        if (cached != null) {
            return cached;
        }
        if (!visiting.add(tag)) {
            return Set.of();
        }
        Set<class_2960> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(class_3503.class.getClassLoader().getResources(file))) {
                try (InputStream in = url.openStream()) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (json.matches("(?s).*\"replace\"\\s*:\\s*true.*")) {
                        ids.clear();
                    }
                    for (String value : values(json)) {
                        if (value.startsWith("#")) {
                            ids.addAll(entries(registryPath, class_2960.method_60654(value.substring(1)), visiting));
                        } else {
                            ids.add(class_2960.method_60654(value));
                        }
                    }
                }
            }
        } catch (IOException unreadable) {
            throw new IllegalStateException("Cannot read tag " + file, unreadable);
        }
        Set<class_2960> result = Collections.unmodifiableSet(ids);
        CACHE.put(file, result);
        return result;
    }

    /** The strings of the "values" array, or of the "id" fields of its objects. */
    private static List<String> values(String json) {
        List<String> out = new ArrayList<>();
        int start = json.indexOf('[', json.indexOf("\"values\""));
        if (start < 0) {
            return out;
        }
        boolean afterIdKey = false;
        for (int i = start + 1; i < json.length() && json.charAt(i) != ']'; i++) {
            if (json.charAt(i) != '"') {
                continue;
            }
            int end = json.indexOf('"', i + 1);
            String s = json.substring(i + 1, end);
            int next = end + 1;
            while (next < json.length() && Character.isWhitespace(json.charAt(next))) next++;
            boolean isKey = next < json.length() && json.charAt(next) == ':';
            if (!isKey && (afterIdKey || !inObject(json, start, i))) {
                out.add(s);
            }
            afterIdKey = isKey && s.equals("id");
            i = end;
        }
        return out;
    }

    private static boolean inObject(String json, int from, int at) {
        int depth = 0;
        for (int k = from; k < at; k++) {
            char c = json.charAt(k);
            if (c == '{') depth++;
            if (c == '}') depth--;
        }
        return depth > 0;
    }
}
