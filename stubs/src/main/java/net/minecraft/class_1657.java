// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), written from this mod's calls.
package net.minecraft;

import java.util.List;
import java.util.ArrayList;

public abstract class class_1657 extends class_1309 {
    /** A player built without a type (the host's join) has the players' type. */
    protected class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type != null ? type : class_1299.field_6097, world);
    }

    private final class_1661 inventory = new class_1661(this);

    private final class_1796 itemCooldownManager = new class_1796();

    /** Messages sent to this player, in order. */
    private final List<class_2561> messages = new ArrayList<>();

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public boolean method_7325() {
        return false;
    }

    /** isCreative: the abilities' creative flag. */
    public boolean method_7337() {
        return abilities.field_7477;
    }

    /** Hands come from the inventory (selected hotbar slot, off-hand slot), armour from the equipment. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.field_7547.get(inventory.field_7545);
        if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
        return super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.field_7547.set(inventory.field_7545, stack);
        else if (slot == class_1304.field_6171) inventory.field_7544.set(0, stack);
        else super.method_5673(slot, stack);
    }

    /** Spawns the stack as an item entity at the player's feet. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23318(), method_23321(), stack);
        method_37908().method_8649(item);
        return item;
    }

    private final class_1656 abilities = new class_1656();

    private final class_1702 hungerManager = new class_1702();

    public class_1656 method_31549() {
        return abilities;
    }

    /** addExhaustion: handed to the hunger manager. */
    public void method_7322(float exhaustion) {
        hungerManager.method_7583(exhaustion);
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    /** shouldDamagePlayer: the stand-in has no teams, so any player may hurt any other. */
    public boolean method_7256(class_1657 player) {
        return true;
    }

    /** The messages sent to this player, in order (for the host's report). */
    public List<class_2561> messages() {
        return java.util.Collections.unmodifiableList(messages);
    }

    /** One tick: as the entity, then the carried items tick, then the item cooldowns count down. */
    @Override
    public void method_5773() {
        super.method_5773();
        inventory.method_7381();
        itemCooldownManager.method_7903();
    }

    /** startFallFlying: the player starts gliding. */
    public void method_23669() {
        fallFlying = true;
    }

    /** currentScreenHandler: the screen the player has open, null when none. */
    public class_1703 field_7512;

    /** openHandledScreen: opens the factory's screen handler for the player. */
    public java.util.OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return java.util.OptionalInt.empty();
        }
        int syncId = field_7512 == null ? 1 : field_7512.field_7763 % 100 + 1;
        field_7512 = factory.method_17357(syncId, method_31548(), this);
        return field_7512 == null ? java.util.OptionalInt.empty() : java.util.OptionalInt.of(syncId);
    }

    /** incrementStat. */
    public void method_7281(class_2960 stat) {
    }

    /** isMainPlayer: only the client's own player is. */
    public boolean method_7340() {
        return false;
    }
}
