// Stand-in for Minecraft's PacketCodec (intermediary class_9139), written from this mod's calls.
package net.minecraft;

/**
 * Writes values of type V to network buffers of type B. The stand-in has no network, so a packet
 * codec only names the synced form of a data component.
 */
public interface class_9139<B, V> {
}
