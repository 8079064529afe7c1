/*
 * Drives a gathering altar through one full cycle. A use on the altar spawns a single boss aimed
 * at the player and lights the altar, and a second use while that boss lives only reports it.
 * Killing the boss unlights the altar and drops one relic. The helpers rescan the world around the
 * altar on each call, so boss and relic counts match the world at that moment. A second boss bound
 * to the same altar is then spawned and killed to check that it adds no relic.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.entity.AncestorEntity;
import media.kitchen.kpc.item.AncestorRelicItem;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1542;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** The gathering altar calls its ancestor's boss; the boss's fall rests the altar and leaves one relic. */
class GatheringAltarTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 pos = new class_2338(4, 60, 4);
    private final GatheringAltarBlock block = (GatheringAltarBlock) KpcBlocks.ALL.get("gathering_altar").get();

    private void click() {
        block.method_55766(host.world.method_8320(pos), host.world, pos, host.player, null);
    }

    private String lastMessage() {
        // Takes the newest message, so it throws if the player has received none yet.
        return host.player.messages().get(host.player.messages().size() - 1).getString();
    }

    private List<AncestorEntity> bosses() {
        // Lists only living bosses in a box grown by 16 around the altar, so a slain boss drops
        // out of the list.
        return host.world.method_8390(AncestorEntity.class, new class_238(pos).method_1014(16), AncestorEntity::method_5805);
    }

    private List<class_1542> relics() {
        return host.world.method_8390(class_1542.class, new class_238(pos).method_1014(4),
                e -> e.method_6983().method_7909() instanceof AncestorRelicItem);
    }

    private void slay(AncestorEntity boss) {
        // Hits with 1000 player-sourced damage until the boss dies, capped at 100 hits so a boss
        // that will not die fails the later checks instead of hanging the test.
        for (int i = 0; i < 100 && boss.method_5805(); i++) boss.method_5643(host.world.method_48963().method_48802(host.player), 1000f);
    }

    @Test
    void aCallBringsTheBossAndItsFallRestsTheAltarAndDropsOneRelic() {
        // The altar starts in its default, unlit state before the first use.
        host.world.method_8652(pos, block.method_9564(), 3);
        click();
        List<AncestorEntity> called = bosses();
        assertEquals(1, called.size());
        AncestorEntity boss = called.get(0);
        // The boss must be targeting the player who called it.
        assertSame(host.player, boss.method_5968());
        assertTrue(host.world.method_8320(pos).method_11654(GatheringAltarBlock.LIT));
        assertTrue(lastMessage().startsWith("kpc.gathering.answers"));
        // A second use while the boss lives must not spawn another boss; it answers with the
        // present message instead.
        click();
        assertTrue(lastMessage().startsWith("kpc.gathering.present"));
        assertEquals(1, bosses().size());

        slay(boss);
        // No tick runs after the kill, so the altar must be unlit during the damage call itself.
        assertFalse(host.world.method_8320(pos).method_11654(GatheringAltarBlock.LIT));
        assertEquals(1, relics().size());
        // The relic records which ancestor it came from, here goldenmane.
        assertEquals("goldenmane", AncestorRelicItem.ancestorId(relics().get(0).method_6983()));
        click();
        assertTrue(lastMessage().startsWith("kpc.gathering.resting"));
        assertTrue(bosses().isEmpty());

        // Another boss of this altar falling later leaves no second relic.
        AncestorEntity again = KpcEntities.ANCESTOR.get().method_5883(host.world);
        again.setAncestor("goldenmane", false);
        // This boss is tied to the altar only by being given its position by hand, not by a use of
        // the altar.
        again.setAltar(pos);
        host.world.method_8649(again);
        slay(again);
        // The count stays at one, so this second kill of a boss tied to the resting altar yields
        // no relic.
        assertEquals(1, relics().size());
    }
}
