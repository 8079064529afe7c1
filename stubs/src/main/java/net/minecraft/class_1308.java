// Stand-in for Minecraft's MobEntity (intermediary class_1308), written from this mod's calls.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();

    /** Public here: the mod reaches a mob's target goals from outside (an access widener in the game). */
    public final class_1355 field_6185 = new class_1355();

    protected class_1335 field_6207;

    protected class_1408 field_6189;

    private final class_1330 lookControl;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.lookControl = new class_1330(this);
        this.field_6207 = new class_1335(this);
        this.field_6189 = method_5965(world);
        // Goals are set up on the server side only, as in the game.
        if (world != null && !world.field_9236) {
            method_5959();
        }
    }

    protected int field_6194;

    private class_1309 target;

    private boolean attacking;

    /** canMobSpawn: a natural spawn needs something that is not air to stand on. */
    public static boolean method_20636(class_1299<? extends class_1308> type, class_5425 world, class_3730 reason,
            class_2338 pos, class_5819 random) {
        return !world.method_8320(pos.method_10074()).method_26215();
    }

    public static class_5132.class_5133 method_26828() {
        return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724)
                .method_26867(class_5134.field_23725).method_26867(class_5134.field_47760)
                .method_26867(class_5134.field_47761).method_26867(class_5134.field_23728)
                .method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722);
    }

    protected class_1408 method_5965(class_1937 world) {
        return new class_1409(this, world);
    }

    public class_1408 method_5942() {
        return field_6189;
    }

    public class_1330 method_5988() {
        return lookControl;
    }

    /**
     * One tick: then, on the server, the target goals and the goals run. They run in full on every
     * other world tick, by the world's time and this mob's id; in between, only the goals that ask to
     * tick every tick do.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908() != null && !method_37908().field_9236) {
            if ((method_37908().method_8510() + method_5628()) % 2 != 0 && field_6012 > 1) {
                field_6185.tickEveryTickGoals();
                field_6201.tickEveryTickGoals();
            } else {
                field_6185.method_6275();
                field_6201.method_6275();
            }
        }
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public boolean method_5973(class_1299<?> type) {
        return true;
    }

    public void method_19540(boolean attacking) {
        this.attacking = attacking;
    }

    public boolean method_6510() {
        return attacking;
    }

    public void method_5941(class_7 nodeType, float penalty) {
    }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
        return entityData;
    }

    public void method_5971() {
    }

    public boolean method_5947() {
        return false;
    }

    public boolean method_5974(double distanceSquared) {
        return false;
    }

    public boolean method_5931() {
        return false;
    }

    protected boolean method_23734() {
        return false;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    protected class_3414 method_5994() {
        return null;
    }

    public int method_5970() {
        return 80;
    }

    public void method_5966() {
    }

    protected class_5321<class_52> method_5991() {
        return null;
    }

    protected void method_5959() {
    }

    public void method_5946(class_1304 slot, float chance) {
    }
}
