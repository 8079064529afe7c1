/*
 * Drives the tide forge through its jobs. Stacks go in by using the block with them held, work
 * starts with an empty-handed use, and ticks run the job. The job is chosen from what sits in the
 * forge's three slots and reported as a message key. A blade, a material and prismarine crystals
 * make a new blade, two blades breed a child, and a shell blends. A heart of the sea rerolls, and
 * an emerald sockets a trait. With no water above and on the four sides, work is refused.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.rules.kpc.blades.ItemBrainRules;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The Tide Forge: items go in, sea water powers the work, and a finished job leaves its blade. */
class TideForgeTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 pos = new class_2338(0, 50, 0);
    private final TideForgeBlock block = (TideForgeBlock) KpcBlocks.ALL.get("tide_forge").get();
    /**
     * Length of one job in ticks, taken from the spec; the tests tick exactly this many to finish
     * a job.
     */
    private final int workTicks = KpcSpecHolder.get().sentinelBlade().forge().workTicks();

    private TideForgeBlockEntity forge(boolean wet) {
        host.world.method_8652(pos, block.method_9564(), 3);
        if (wet) {
            host.world.method_8652(pos.method_10084(), class_2246.field_10382.method_9564(), 3);
            // Water fills the four horizontal neighbours as well as the block above.
            for (class_2350 d : class_2350.class_2353.field_11062) {
                host.world.method_8652(pos.method_10093(d), class_2246.field_10382.method_9564(), 3);
            }
        }
        return (TideForgeBlockEntity) host.world.method_8321(pos);
    }

    private static class_1799 item(String id) {
        // Looks items up by their full namespaced id.
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)));
    }

    /** A forged blade, as a blade becomes on its first tick in an inventory. */
    private class_1799 blade() {
        class_1799 blade = new class_1799(KpcItems.get("sentinel_blade"));
        // Runs one inventory tick in slot 0, so the stack carries its forged component before the
        // tests read or compare it.
        blade.method_7909().method_7888(blade, host.world, host.player, 0, false);
        return blade;
    }

    /** Right-click with the stack, as the game hands a use on the block to it. */
    private boolean insert(class_1799 held) {
        // The stack is put in the main hand as well as passed to the use, as it would be in a real
        // use.
        host.player.method_6122(class_1268.field_5808, held);
        return block.method_55765(held, host.world.method_8320(pos), host.world, pos, host.player,
                class_1268.field_5808, null) == net.minecraft.class_9062.field_47728;
    }

    private void work() {
        block.method_55766(host.world.method_8320(pos), host.world, pos, host.player, null);
    }

    private String lastMessage() {
        List<?> messages = host.player.messages();
        // The tests compare this text whole against a key, so it must equal the key exactly.
        return messages.get(messages.size() - 1).toString();
    }

    @Test
    void aSparkAndAMaterialForgeANewBladeBesideTheOldOne() {
        TideForgeBlockEntity forge = forge(true);
        class_1799 blade = blade();
        class_1799 ingots = item("minecraft:iron_ingot");
        // Three ingots, so the one taken by the forge shows up as a count of 2.
        ingots.method_7939(3);
        insert(blade);
        insert(ingots);
        insert(item("minecraft:prismarine_crystals"));
        assertEquals(2, ingots.method_7947());
        // One tick runs before checking that the wet, loaded forge is lit.
        host.tick(1);
        assertTrue(host.world.method_8320(pos).method_11654(TideForgeBlock.LIT));

        work();
        assertEquals("kpc.tide_forge.working.new", lastMessage());
        // One tick short of the full job the crystals are still in slot 2; the next tick finishes
        // the job.
        host.tick(workTicks - 1);
        assertTrue(forge.slot(2).method_31574(item("minecraft:prismarine_crystals").method_7909()));
        host.tick(1);
        // The old blade in slot 0 keeps its forged data, and the new blade sits in slot 1 with
        // iron as its material.
        assertEquals(blade.method_57824(KpcComponents.FORGED.get()), forge.slot(0).method_57824(KpcComponents.FORGED.get()));
        KpcComponents.ForgedBlade made = forge.slot(1).method_57824(KpcComponents.FORGED.get());
        assertEquals("iron", made.material());
        // Finishing the job uses up the crystals.
        assertTrue(forge.slot(2).method_7960());
    }

    @Test
    void twoBladesBreedAChildAndABlendUsesUpItsShell() {
        TideForgeBlockEntity forge = forge(true);
        class_1799 a = blade();
        class_1799 b = blade();
        // The parents carry damage 7 and 4.
        a.method_7974(7);
        b.method_7974(4);
        insert(a);
        insert(b);
        work();
        assertEquals("kpc.tide_forge.working.breed", lastMessage());
        host.tick(workTicks);
        class_1799 child = forge.slot(0);
        assertTrue(child.method_7909() instanceof SentinelBladeItem);
        // The child takes blade a's element.
        assertEquals(a.method_57824(KpcComponents.FORGED.get()).element(),
                child.method_57824(KpcComponents.FORGED.get()).element());
        // The expected 5 equals the parents' damage 7 and 4 averaged with integer division.
        assertEquals(5, child.method_7919());
        // Breeding uses up the second parent.
        assertTrue(forge.slot(1).method_7960());

        // A fresh blade joins the child still in slot 0, and the shell makes the job a blend.
        insert(blade());
        insert(item("minecraft:nautilus_shell"));
        work();
        assertEquals("kpc.tide_forge.working.blend", lastMessage());
        host.tick(workTicks);
        // The blend uses up both the second blade and the shell.
        assertTrue(forge.slot(1).method_7960() && forge.slot(2).method_7960());
    }

    @Test
    void aRerollRewritesTheBladeAndAGemSocketsItsTrait() {
        TideForgeBlockEntity forge = forge(true);
        class_1799 blade = blade();
        KpcComponents.ForgedBlade before = blade.method_57824(KpcComponents.FORGED.get());
        insert(blade);
        insert(item("minecraft:heart_of_the_sea"));
        work();
        host.tick(workTicks);
        KpcComponents.ForgedBlade rerolled = forge.slot(0).method_57824(KpcComponents.FORGED.get());
        // A reroll changes the seed but keeps the element.
        assertNotEquals(before.seed(), rerolled.seed());
        assertEquals(before.element(), rerolled.element());

        // The genes are read before socketing, so the expected result can be computed from them.
        ItemBrainRules.Genes genes = SentinelBladeItem.genes(forge.slot(0));
        insert(item("minecraft:emerald"));
        work();
        assertEquals("kpc.tide_forge.working.socket", lastMessage());
        host.tick(workTicks);
        // The socket job must give exactly what the rules' socket step yields for the old genes
        // and the acuity trait.
        assertEquals(ItemBrainRules.socket(KpcSpecHolder.get().sentinelBlade().genes(), genes, "acuity"),
                SentinelBladeItem.genes(forge.slot(0)));
        // Socketing leaves the forged component exactly as the reroll made it.
        assertEquals(rerolled, forge.slot(0).method_57824(KpcComponents.FORGED.get()));
    }

    @Test
    void sneakingTakesEverythingBackAndCancelsTheWork() {
        TideForgeBlockEntity forge = forge(true);
        insert(blade());
        insert(item("minecraft:heart_of_the_sea"));
        work();
        // A sneaking use takes everything back and cancels the job.
        host.player.method_5660(true);
        work();
        // A full job length then passes, but no job completes.
        host.tick(workTicks);
        assertTrue(forge.slot(0).method_7960() && forge.slot(2).method_7960());
        long blades = host.player.method_31548().field_7547.stream()
                .filter(s -> s.method_7909() instanceof SentinelBladeItem).count();
        // Exactly one blade is in the player's main inventory: the one returned.
        assertEquals(1, blades);
    }

    @Test
    void aBrokenForgeSpillsItsContents() {
        forge(false);
        insert(blade());
        insert(item("minecraft:emerald"));
        // Replacing the forge with air breaks it.
        host.world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        // Searches a box grown by 80 around the player for item entities; exactly the two inserted
        // stacks must have spilled.
        assertEquals(2, host.world.method_8390(class_1542.class, host.player.method_5829().method_1014(80), e -> true).size());
    }

    @Test
    void aDryOrIdleForgeRefusesWorkAndAFullSlotRefusesAnItem() {
        TideForgeBlockEntity forge = forge(false);
        insert(blade());
        insert(item("minecraft:emerald"));
        work();
        // Without water, the forge answers with the dry message.
        assertEquals("kpc.tide_forge.dry", lastMessage());
        host.tick(workTicks);
        // The emerald is still in slot 2 after a full job length, so no job ran.
        assertTrue(forge.slot(2).method_31574(item("minecraft:emerald").method_7909()));

        class_1799 second = item("minecraft:diamond");
        // Slot 2 already holds the emerald, so the diamond is refused and the held stack keeps its
        // count of 1.
        assertFalse(insert(second));
        assertEquals(1, second.method_7947());

        // Places the forge again with water around it and hands everything back to the player; a
        // lone diamond then gives the nothing message.
        forge(true).takeAll(host.player);
        insert(item("minecraft:diamond"));
        work();
        assertEquals("kpc.tide_forge.nothing", lastMessage());
    }
}
