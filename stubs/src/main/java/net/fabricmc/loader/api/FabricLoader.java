// Stand-in for Fabric Loader's FabricLoader, written from this mod's calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;

/**
 * The loader as the mod sees it. The stand-in runs in the working directory as the game's run folder,
 * on the client (the host starts both main and client entry points); the loaded mods are the game, the
 * loader and every mod whose fabric.mod.json is on the class path.
 */
public interface FabricLoader {

    static FabricLoader getInstance() {
        return Holder.INSTANCE;
    }

    boolean isModLoaded(String id);

    boolean isDevelopmentEnvironment();

    EnvType getEnvironmentType();

    /** The config folder: {@code config/} under the working directory. */
    Path getConfigDir();

    /** The one loader instance. */
    final class Holder {
        private static final FabricLoader INSTANCE = create();

        private Holder() {
        }

        private static FabricLoader create() {
            Set<String> ids = new HashSet<>(Set.of("minecraft", "java", "fabricloader"));
            Pattern idField = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");
            try {
                for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (InputStream in = url.openStream()) {
                        Matcher m = idField.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) {
                            ids.add(m.group(1));
                        }
                    }
                }
            } catch (IOException unreadable) {
                // no mod list beyond the game and the loader
            }
            return new FabricLoader() {
                @Override
                public boolean isModLoaded(String id) {
                    return ids.contains(id);
                }

                @Override
                public boolean isDevelopmentEnvironment() {
                    return false;
                }

                @Override
                public EnvType getEnvironmentType() {
                    return EnvType.CLIENT;
                }

                @Override
                public Path getConfigDir() {
                    return Path.of("config").toAbsolutePath();
                }
            };
        }
    }
}
