// Stand-in for Minecraft's BufferBuilder (intermediary class_287), written from this mod's calls.
package net.minecraft;

/**
 * The vertex consumer an immediate buffer source hands out. Nothing is drawn; it records what it
 * was given: how many vertices, and the last position, colour and light, so a run or a test can
 * read what the mod drew.
 */
public class class_287 implements class_4588 {
    private int vertexCount;
    private float x;
    private float y;
    private float z;
    private int color = 0xFFFFFFFF;
    private int light;

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertexCount++;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        this.color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        return this;
    }

    @Override
    public class_4588 method_60803(int light) {
        this.light = light;
        return this;
    }

    @Override
    public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        return this;
    }

    /** Vertices received so far. */
    public int vertexCount() {
        return vertexCount;
    }

    /** Last colour received, packed ARGB. */
    public int lastColor() {
        return color;
    }

    /** Last light received, packed. */
    public int lastLight() {
        return light;
    }

    /** Position of the last vertex, after its matrix, {x, y, z}. */
    public float[] lastPos() {
        return new float[] {x, y, z};
    }
}
