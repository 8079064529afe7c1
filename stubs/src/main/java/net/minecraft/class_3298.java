// Stand-in for Minecraft's Resource (intermediary class_3298), written from this mod's calls.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** One file of a resource pack. */
public class class_3298 {
    private final byte[] contents;

    /** Stand-in constructor: the file's bytes. */
    public class_3298(byte[] contents) {
        this.contents = contents;
    }

    /** getInputStream. */
    public InputStream method_14482() throws IOException {
        return new ByteArrayInputStream(contents);
    }
}
