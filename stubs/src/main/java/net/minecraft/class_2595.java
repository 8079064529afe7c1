// Stand-in for Minecraft's ChestBlockEntity (intermediary class_2595), written from this mod's calls.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    public class_2595(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    /** The loot table the chest fills from when first opened. */
    private class_5321<class_52> lootTable;

    /** setLootTable. */
    public void method_54867(class_5321<class_52> lootTable, long seed) {
        this.lootTable = lootTable;
    }

    /** The loot table set on the chest, or null (what a run shows of a loot chest). */
    public class_5321<class_52> lootTable() {
        return lootTable;
    }
}
