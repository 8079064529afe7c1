// Stand-in for Minecraft's ChunkPos (intermediary class_1923), written from this mod's calls.
package net.minecraft;

public class class_1923 {
    /** x. */
    public final int field_9181;
    /** z. */
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    /** getStartX. */
    public int method_8326() {
        return field_9181 << 4;
    }

    /** getStartZ. */
    public int method_8328() {
        return field_9180 << 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180;
    }

    /**
     * Hashes as 31 * x + z, unlike Minecraft's own mix of the two coordinates.
     */
    @Override
    public int hashCode() {
        return 31 * field_9181 + field_9180;
    }

    @Override
    public String toString() {
        return "[" + field_9181 + ", " + field_9180 + "]";
    }
}
