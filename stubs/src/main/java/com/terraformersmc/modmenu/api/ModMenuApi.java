// Stand-in for Mod Menu's ModMenuApi, written from this mod's calls.
package com.terraformersmc.modmenu.api;

/** The "modmenu" entry point: a mod offering a settings screen returns its factory. */
public interface ModMenuApi {
    /** The factory for the mod's settings screen; by default one that makes none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
