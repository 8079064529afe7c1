/*
 * Tests tokens, quest items and ancestor relics on the host player. Token counts are saved per
 * player through Services.PLATFORM.playerData, and running the join event again, or a respawn,
 * rebuilds the max-health modifiers from those counts. Quests start at random when ticked in the
 * selected slot, so the tests retry with fresh stacks until they get the case they need. Relics
 * grant their blessing effects on pulses, but only from the hotbar and the off hand.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.spec.AncestorsSpec;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Tokens, quest items and ancestor relics in a player's hands and inventory. */
class TokensQuestsRelicsTest {

    private final StandInHost host = StandInHost.start();

    private String lastMessage() {
        // Returns the newest message and throws if the player has none.
        return host.player.messages().get(host.player.messages().size() - 1).getString();
    }

    @Test
    void usingATokenSpendsOneRaisesTheSavedCountAndAddsItsModifiers() {
        TokenItem item = (TokenItem) KpcItems.get("token_almighty");
        // Worked numbers: 3 tokens, two uses leave 1, and the saved count becomes 2.
        class_1799 tokens = new class_1799(item, 3);
        host.player.method_6122(class_1268.field_5808, tokens);
        item.method_7836(host.world, host.player, class_1268.field_5808);
        item.method_7836(host.world, host.player, class_1268.field_5808);
        assertEquals(1, tokens.method_7947());
        assertEquals(Map.of("almighty", 2), Services.PLATFORM.playerData(host.player).tokens());
        assertEquals("kpc.token.count[Almighty, 2]", lastMessage());
        assertEquals(KpcSpecHolder.get().tokens().useSound(), host.world.playedSounds().get(0).sound().toString());
        // Max health rises by one per almighty token, so 20 + 2 = 22.
        assertEquals(22.0f, host.player.method_6063());
    }

    @Test
    void savedCountsRebuildTheModifiersOnJoinAndRespawn() {
        Services.PLATFORM.playerData(host.player).setTokens(Map.of("almighty", 3));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(host.player.field_13987, null, host.server);
        // A saved count of 3 gives a max health of 23, and running join again does not stack the
        // modifiers.
        assertEquals(23.0f, host.player.method_6063());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(host.player.field_13987, null, host.server);
        assertEquals(23.0f, host.player.method_6063());

        // A respawn makes a new player entity; its saved data comes over from the old one.
        class_3222 respawned = host.respawn(host.player);
        assertEquals(Map.of("almighty", 3), Services.PLATFORM.playerData(respawned).tokens());
        assertEquals(23.0f, respawned.method_6063());
    }

    @Test
    void aStartedQuestCountsHitsByMaxHealthAndSwapsForItsResult() {
        QuestItem item = (QuestItem) KpcItems.get("hunter_quest");
        class_1799 quest;
        // A fresh quest ticked in the selected slot may swap at once and leave an empty stack, so
        // the loop retries until one stays and starts.
        do {
            quest = new class_1799(item);
            host.player.method_31548().field_7547.set(0, quest);
            item.method_7888(quest, host.world, host.player, 0, true);
        } while (quest.method_7960());
        assertTrue(quest.method_57824(KpcComponents.QUEST_ACTIVE.get()));
        // A started quest stands at 49 damage, which is its remaining progress.
        assertEquals(49, quest.method_7919());

        class_1309 mob = KpcEntities.LAUSCHER.get().method_5883(host.world);
        // Points are max health over 10, rounded and clamped to 1..10; a mob with 20 max health
        // gives 2, taking the damage from 49 to 47.
        int points = Math.max(1, Math.min(10, Math.round(mob.method_6063() / 10f)));
        assertFalse(item.method_7873(quest, mob, host.player));
        assertEquals(49 - points, quest.method_7919());
        while (!quest.method_7960()) item.method_7873(quest, mob, host.player);
        assertTrue(host.player.method_31548().field_7547.stream()
                .anyMatch(s -> s.method_31574(KpcItems.get("token_almighty"))));
    }

    @Test
    void anInstantQuestSwapsAtOnceAndOneOutOfTheMainHandNeverStarts() {
        QuestItem item = (QuestItem) KpcItems.get("hunter_quest");
        class_1799 aside = new class_1799(item);
        host.player.method_31548().field_7547.set(5, aside);
        // A hundred ticks in slot 5 without the selected flag never start the quest.
        for (int i = 0; i < 100; i++) item.method_7888(aside, host.world, host.player, 5, false);
        assertNull(aside.method_57824(KpcComponents.QUEST_ACTIVE.get()));

        class_1799 quest;
        do {
            quest = new class_1799(item);
            host.player.method_31548().field_7547.set(0, quest);
            item.method_7888(quest, host.world, host.player, 0, true);
        } while (!quest.method_7960()); // a quest that starts instead is set aside for a fresh one
        assertTrue(host.player.method_31548().field_7547.stream()
                .anyMatch(s -> s.method_31574(KpcItems.get("token_almighty"))));
    }

    @Test
    void relicsInTheHotbarAndOffHandGrantTheirBlessingsOnEveryPulse() {
        AncestorsSpec spec = KpcSpecHolder.get().ancestors();
        var relic = KpcItems.get("ancestor_relic");
        // Hotbar slot 4 and off-hand slot 0 count; slot 20 lies past the hotbar.
        host.player.method_31548().field_7547.set(4, AncestorRelicItem.of(relic, "goldenmane"));
        host.player.method_31548().field_7544.set(0, AncestorRelicItem.of(relic, "stonehide"));
        host.player.method_31548().field_7547.set(20, AncestorRelicItem.of(relic, "frostfang"));
        // One pulse is at least 20 ticks, even if pulseTicks is smaller.
        int every = Math.max(20, spec.relic().pulseTicks());
        host.tick(every);
        for (String id : new String[] {"goldenmane", "stonehide"}) {
            String blessing = AncestorRules.blessing(spec.relic(), spec.get(id));
            assertNotNull(host.player.method_6112(McEffects.holder(blessing)), id);
        }
        // Past the hotbar a relic grants nothing.
        String frost = AncestorRules.blessing(spec.relic(), spec.get("frostfang"));
        assertNull(host.player.method_6112(McEffects.holder(frost)));
    }

    @Test
    void fewerSavedTokensTakeTheirModifiersAwayAndHealthDownWithThem() {
        Services.PLATFORM.playerData(host.player).setTokens(Map.of("almighty", 3));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(host.player.field_13987, null, host.server);
        // Health is raised to the full 23 so the drop back to 20 can be seen.
        host.player.method_6033(23.0f);
        Services.PLATFORM.playerData(host.player).setTokens(Map.of());
        // Clearing the counts and rejoining removes the modifiers and brings current health down
        // to the new max of 20.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(host.player.field_13987, null, host.server);
        assertEquals(20.0f, host.player.method_6063());
        assertEquals(20.0f, host.player.method_6032());
    }

    @Test
    void aRelicOfNoKnownAncestorIsUnclaimedAndGrantsNothing() {
        AncestorsSpec spec = KpcSpecHolder.get().ancestors();
        class_1799 relic = AncestorRelicItem.of(KpcItems.get("ancestor_relic"), "nobody");
        host.player.method_31548().field_7547.set(0, relic);
        List<class_2561> tooltip = new ArrayList<>();
        relic.method_7909().method_7851(relic, null, tooltip, null);
        // An unknown ancestor id gives a tooltip of exactly one line, the unclaimed key.
        assertEquals(List.of("item.kitchenparkour.ancestor_relic.unclaimed"),
                tooltip.stream().map(class_2561::getString).toList());
        host.tick(Math.max(20, spec.relic().pulseTicks()));
        // After a pulse, no archetype's blessing may be present.
        for (String blessing : spec.relic().blessingByArchetype().values()) {
            assertNull(host.player.method_6112(McEffects.holder(blessing)), blessing);
        }
    }
}
