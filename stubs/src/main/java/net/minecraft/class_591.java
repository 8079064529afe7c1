// Stand-in for Minecraft's PlayerEntityModel (intermediary class_591), written from this mod's calls.
package net.minecraft;

/** The player's humanoid model, with thin (slim) or wide arms. */
public class class_591<T extends class_1309> extends class_572<T> {
    public class_591(class_630 root, boolean thinArms) {
        super(root);
    }
}
