// Stand-in for Minecraft's StructureTemplateManager (intermediary class_3485), written from this mod's calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

public class class_3485 {
    /** Templates by id, each read once from the classpath. */
    private final Map<class_2960, class_3499> templates = new HashMap<>();

    /** getTemplate: the template of the id, if data/<namespace>/structure/<path>.nbt holds one. */
    public Optional<class_3499> method_15094(class_2960 id) {
        return Optional.ofNullable(templates.computeIfAbsent(id, class_3485::load));
    }

    /** getTemplateOrBlank: the template of the id, or an empty one kept under the id. */
    public class_3499 method_15091(class_2960 id) {
        return method_15094(id).orElseGet(() -> {
            class_3499 blank = new class_3499();
            templates.put(id, blank);
            return blank;
        });
    }

    /** The template read from the gzip-compressed NBT file on the classpath, or null if there is none. */
    private static class_3499 load(class_2960 id) {
        String name = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        InputStream in = class_3485.class.getClassLoader().getResourceAsStream(name);
        if (in == null) return null;
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            int type = data.readByte();
            data.readUTF(); // the root tag's name
            class_3499 template = new class_3499();
            template.readNbt((class_2487) read(type, data));
            return template;
        } catch (IOException e) {
            throw new UncheckedIOException(name, e);
        }
    }

    /**
     * One tag's payload in the NBT binary format, for the tag types templates use: int (3), string (8),
     * list (9) and compound (10). A compound is a class_2487 and a list of compounds (or an empty list) a
     * class_2499; a list of numbers or strings is a plain list, as the stand-in NBT ops keep one.
     */
    private static Object read(int type, DataInputStream in) throws IOException {
        switch (type) {
            case 3:
                return in.readInt();
            case 8:
                return in.readUTF();
            case 9: {
                int elementType = in.readByte();
                int count = in.readInt();
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < count; i++) values.add(read(elementType, in));
                if (elementType != 0 && elementType != 10) return values;
                class_2499 list = new class_2499();
                values.forEach(v -> list.add((class_2520) v));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.putRaw(key, read(t, in));
                }
                return compound;
            }
            default:
                throw new IOException("NBT tag type " + type + " is not read by the stand-in");
        }
    }
}
