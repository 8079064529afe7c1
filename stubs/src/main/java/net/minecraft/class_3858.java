// Stand-in for Minecraft's FurnaceScreenHandler (intermediary class_3858), written from this mod's calls.
package net.minecraft;

public class class_3858 extends class_1703 {
    public class_3858(int syncId, class_1661 playerInventory, class_1263 inventory, class_3913 propertyDelegate) {
        super(syncId);
    }
}
