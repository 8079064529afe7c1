// Stand-in for Mod Menu's ConfigScreenFactory, written from this mod's calls.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

/** Makes a mod's settings screen; parent is the screen to return to when it closes. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
