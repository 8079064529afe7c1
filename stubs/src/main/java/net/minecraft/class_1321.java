// Stand-in for Minecraft's TameableEntity (intermediary class_1321), written from this mod's calls.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 {
    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    public abstract class_1924 method_48926();

    private UUID ownerUuid;

    public boolean method_6181() {
        return tamed;
    }

    public UUID method_6139() {
        return ownerUuid;
    }

    private boolean tamed;

    private boolean sitting;

    public void method_6173(boolean tamed, boolean updateAttributes) {
        this.tamed = tamed;
    }

    public void method_6174(UUID uuid) {
        this.ownerUuid = uuid;
    }

    public void method_6170(class_1657 player) {
        method_6173(true, true);
        method_6174(player.method_5667());
    }

    /** The owner, when it is a player in this world. */
    public class_1309 method_35057() {
        return ownerUuid == null || method_37908() == null ? null : method_37908().method_18470(ownerUuid);
    }

    public boolean method_6171(class_1309 entity) {
        return entity != null && entity == method_35057();
    }

    public boolean method_24345() {
        return sitting;
    }

    public void method_24346(boolean sitting) {
        this.sitting = sitting;
    }

    /** isInSittingPose: the stand-in runs no sitting goal, so never. */
    public boolean method_6172() {
        return false;
    }

    public boolean method_6178(class_1309 target, class_1309 owner) {
        return true;
    }
}
