/*
 * Turns a quest chain into a single stack whose damage value tracks quest progress. On each server
 * inventory tick, an inactive stack asks QuestRules whether to activate. Activation either
 * completes at once, or starts the quest by setting damage one below maximum and flagging
 * QUEST_ACTIVE. Once active, each hit a player lands turns the target's max health into points,
 * and QuestRules folds those points into the damage. When QuestRules reports completion, the stack
 * is emptied and replaced by the chain's result item.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.kpc.quests.QuestRules;
import media.kitchen.rules.spec.QuestsSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public class QuestItem extends class_1792 {
    private final QuestsSpec.Chain chain;

    public QuestItem(QuestsSpec.Chain chain, class_1792.class_1793 props) {
        // Max damage is the chain's charge from the quest spec, and the stack size is fixed at 1
        // because progress lives on each stack.
        super(props.method_7895(QuestRules.charge(KpcSpecHolder.get().quests(), chain)).method_7889(1));
        this.chain = chain;
    }

    public QuestsSpec.Chain chain() { return chain; }

    private static boolean active(class_1799 s) {
        return Boolean.TRUE.equals(s.method_57824(KpcComponents.QUEST_ACTIVE.get()));
    }

    private void complete(class_1799 s, class_1657 player) {
        // Looks up the reward item by the chain's result id and zeroes the quest stack so it
        // disappears. The reward goes into the inventory, or is dropped when the inventory can't
        // take it.
        class_1792 result = class_7923.field_41178.method_10223(class_2960.method_60654(chain.result()));
        class_1799 out = new class_1799(result);
        s.method_7939(0);
        if (!player.method_31548().method_7394(out)) player.method_7328(out, true);
    }

    @Override
    public void method_7888(class_1799 s, class_1937 level, class_1297 entity, int slot, boolean selected) {
        // Acts only on the server, only for a player holder, and only while inactive, so an active
        // stack skips the activation roll.
        if (level.field_9236 || !(entity instanceof class_1657 player) || active(s)) return;
        boolean mainHand = player.method_6047() == s;
        switch (QuestRules.activate(chain, false, mainHand,
                McRng.of(level.field_9229))) {
            case INSTANT -> {
                // Pitch is 1 plus a random float in [0,1) times 0.4, minus 0.2, so it lands
                // between 0.8 and 1.2.
                level.method_8396(null, player.method_24515(),
                        KpcSounds.QUEST_COMPLETE.comp_349(),
                        class_3419.field_15248, 1f, 1f + level.field_9229.method_43057() * 0.4f - 0.2f);
                complete(s, player);
            }
            case START -> {
                // Starting sets damage one short of maximum, which is the value later hits count
                // from.
                s.method_7974(s.method_7936() - 1);
                s.method_57379(KpcComponents.QUEST_ACTIVE.get(), true);
                level.method_8396(null, player.method_24515(),
                        KpcSounds.QUEST_COMPLETE.comp_349(),
                        class_3419.field_15248, 1f, 1f + level.field_9229.method_43057() * 0.4f - 0.2f);
            }
            default -> { }
        }
    }

    @Override
    public boolean method_7873(class_1799 s, class_1309 target, class_1309 attacker) {
        if (attacker.method_37908().field_9236 || !(attacker instanceof class_1657 player) || !active(s)) {
            return false;
        }
        int points = QuestRules.pointsPerHit(KpcSpecHolder.get().quests(), target.method_6063());
        // afterHit combines the current damage with the points from the target's max health to
        // give the new damage, and complete() judges that value.
        int damage = QuestRules.afterHit(s.method_7919(), points);
        s.method_7974(damage);
        if (QuestRules.complete(damage)) {
            attacker.method_37908().method_8396(null, player.method_24515(),
                    KpcSounds.QUEST_COMPLETE.comp_349(),
                    class_3419.field_15248, 1f, 1f);
            complete(s, player);
        }
        return false;
    }

    @Override
    public boolean method_7870(class_1799 s) { return false; }
}
