// Stand-in for Minecraft's SpawnEggItem (intermediary class_1826), written from this mod's calls.
package net.minecraft;

public class class_1826 extends class_1792 {
    /** The type of mob the egg spawns. */
    private final class_1299<? extends class_1308> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor,
            class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    /** getEntityType: the type of mob this egg spawns. */
    public class_1299<?> method_8015(class_1799 stack) {
        return type;
    }

    /**
     * useOnBlock: on a server, the egg's mob is made at the block clicked (beside it, on the side
     * clicked, where that block is not air), set up for the spawn-egg reason and added to the world;
     * the egg is used up unless the player is in creative.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        if (!(context.method_8045() instanceof class_3218 world)) return class_1269.field_5812;
        class_2338 pos = context.method_8037();
        class_2338 at = world.method_8320(pos).method_26215() ? pos : pos.method_10093(context.method_8038());
        class_1308 mob = type.method_5883(world);
        mob.method_5814(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5);
        mob.method_5943(world, world.method_8404(at), class_3730.field_16465, null);
        world.method_8649(mob);
        if (!context.method_8036().method_7337()) context.method_8041().method_7934(1);
        return class_1269.field_21466;
    }
}
