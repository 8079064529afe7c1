// Stand-in for Minecraft's AbstractFireballEntity (intermediary class_3855), written from this mod's calls.
package net.minecraft;

/**
 * Fireball base whose owner constructor sets the owner, copies the owner's position and rotation,
 * and sets the velocity.
 */
public abstract class class_3855 extends class_1676 {
    public class_3855(class_1299<? extends class_3855> type, class_1937 world) {
        super(type, world);
    }

    public class_3855(class_1299<? extends class_3855> type, class_1309 owner, class_243 velocity, class_1937 world) {
        super(type, world);
        method_7432(owner);
        method_5808(owner.method_23317(), owner.method_23318(), owner.method_23321(), owner.method_36454(),
                owner.method_36455());
        method_18799(velocity);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }
}
