// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), written from this mod's calls.
package net.minecraft;

/** The player the client plays as. */
public class class_746 extends class_742 {
    /** input: this tick's movement keys. */
    public class_744 field_3913 = new class_744();

    public class_746(class_638 world) {
        super(world);
    }

    /** isMainPlayer: the client's own player is. */
    @Override
    public boolean method_7340() {
        return true;
    }
}
