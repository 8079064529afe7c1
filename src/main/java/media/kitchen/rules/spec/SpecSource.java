package media.kitchen.rules.spec;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Where the spec files are read from: a file's whole text by its path under the spec root. */
@FunctionalInterface
public interface SpecSource {

    /** The whole file as UTF-8 text; a missing or unreadable file throws unchecked, naming the path. */
    String read(String relPath);

    /** Reads {@code root/relPath} as a resource of the given class loader. */
    static SpecSource ofClasspath(ClassLoader cl, String root) {
        return relPath -> {
            String name = root + "/" + relPath;
            try (InputStream in = cl.getResourceAsStream(name)) {
                if (in == null) throw new IllegalArgumentException("spec file not found: " + name);
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException("spec file unreadable: " + name, e);
            }
        };
    }
}
