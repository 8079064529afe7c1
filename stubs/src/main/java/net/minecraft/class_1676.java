// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676), written from this mod's calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    private class_1297 owner;

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }

    /** Dispatches a hit to the block or entity handler; the stand-in moves no projectile, so only a caller hits. */
    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            method_7454(entityHit);
        } else if (hit instanceof class_3965 blockHit && hit.method_17783() == class_239.class_240.field_1332) {
            method_24920(blockHit);
        }
    }

    protected void method_7454(class_3966 hit) {
    }

    protected void method_24920(class_3965 hit) {
    }
}
