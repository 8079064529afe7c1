// Stand-in for the Fabric API's FabricDefaultAttributeRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

public final class FabricDefaultAttributeRegistry {
    private FabricDefaultAttributeRegistry() {
    }

    public static void register(net.minecraft.class_1299<? extends net.minecraft.class_1309> type,
            net.minecraft.class_5132.class_5133 builder) {
        net.minecraft.class_5132.register(type, builder.method_26866());
    }
}
