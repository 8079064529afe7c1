// Stand-in for Fabric Loader's ClientModInitializer, written from this mod's calls.
package net.fabricmc.api;

/** The "client" entry point, called once when the client starts, after the "main" ones. */
public interface ClientModInitializer {
    void onInitializeClient();
}
