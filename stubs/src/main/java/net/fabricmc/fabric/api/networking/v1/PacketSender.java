// Stand-in for the Fabric API's PacketSender, written from this mod's calls.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
