// Stand-in for the Fabric API's FabricItemGroup, written from this mod's calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

public final class FabricItemGroup {
    private FabricItemGroup() {
    }

    /** A builder for a creative tab. */
    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913();
    }
}
