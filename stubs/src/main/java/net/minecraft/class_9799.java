// Stand-in for Minecraft's BufferAllocator (intermediary class_9799), written from this mod's calls.
package net.minecraft;

/** A vertex memory block of the given size; the stand-in allocates nothing. */
public class class_9799 {
    public class_9799(int size) {
    }
}
