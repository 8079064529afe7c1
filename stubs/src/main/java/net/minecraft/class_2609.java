// Stand-in for Minecraft's AbstractFurnaceBlockEntity (intermediary class_2609), written from this mod's calls.
package net.minecraft;

public abstract class class_2609 extends class_2586 implements class_1263, class_3908 {
    protected class_2609(class_2591<?> type, class_2338 pos, class_2680 state, class_3956<?> recipeType) {
        super(type, pos, state);
    }

    protected abstract class_2561 method_17823();

    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

    /** propertyDelegate: the furnace's burn and cook times as the screen reads them. */
    protected final class_3913 field_17374 = new class_3913(4);

    @Override
    public class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player) {
        return method_5465(syncId, playerInventory);
    }

    /** Ticks the furnace has cooked: the stand-in keeps no fuel or recipes, so this is all its work. */
    private int cookTicks;

    /** How many ticks this furnace has cooked (for the host's report). */
    public int cookTicks() {
        return cookTicks;
    }

    /** tick: the stand-in furnace burns no fuel and smelts nothing; it counts the tick it cooked. */
    public static void method_31651(class_1937 world, class_2338 pos, class_2680 state, class_2609 blockEntity) {
        blockEntity.cookTicks++;
    }
}
