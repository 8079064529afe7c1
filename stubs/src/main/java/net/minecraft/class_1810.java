// Stand-in for Minecraft's PickaxeItem (intermediary class_1810), written from this mod's calls.
package net.minecraft;

public class class_1810 extends class_1766 {
    public class_1810(class_1832 material, class_1792.class_1793 settings) {
        super(material, null, settings);
    }
}
