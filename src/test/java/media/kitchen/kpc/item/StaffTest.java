/*
 * Tests the fire staff, lava staff, lightning staff and fire bow as a player uses them, driving
 * each use with the Use helper's start, hold, finish and release steps. hold() puts the player at
 * a fixed spot facing +z with the item in the main hand. set and at write and read blocks, and
 * standing() joins a second player further along +z as a target. Each test lays blocks and targets
 * along the aim line, then checks health, burning, effects, blocks, cooldowns and lightning bolts
 * against the bending and staffs spec.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.FlameDragonEntity;
import media.kitchen.rules.kpc.bending.FlameRules;
import media.kitchen.rules.spec.BendingSpec;
import media.kitchen.rules.spec.StaffsSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The held staves and the fire bow, used as a player uses them. */
class StaffTest {

    private final StandInHost host = StandInHost.start();
    /**
     * Every test acts through this host player, so positions and health checks refer to it unless
     * a target is named.
     */
    private final class_3222 player = host.player;
    private final BendingSpec.FireStaff fire = KpcSpecHolder.get().bending().fireStaff();
    private final StaffsSpec.LavaStaff lava = KpcSpecHolder.get().staffs().lavaStaff();
    private final StaffsSpec.LightningStaff lightning = KpcSpecHolder.get().staffs().lightningStaff();

    /** The staff in the main hand of a player standing at (0.5, 64, 0.5), facing +z (eyes at y 65.5). */
    private class_1792 hold(String itemId) {
        // Position and rotation are reset on every call, so each test aims from the same place.
        player.method_5808(0.5, 64, 0.5, 0, 0);
        class_1792 item = KpcItems.get(itemId);
        player.method_6122(class_1268.field_5808, new class_1799(item));
        return item;
    }

    private void set(int x, int y, int z, class_2248 block) {
        host.world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    private class_2248 at(int x, int y, int z) {
        return host.world.method_8320(new class_2338(x, y, z)).method_26204();
    }

    /**
     * Counts field_10477 blocks in the 7 × 7 square from x −3 to 3 and z 8 to 14 at y 65, so an
     * untouched layer gives 49.
     */
    private int snowLeft() {
        int n = 0;
        for (int x = -3; x <= 3; x++) {
            for (int z = 8; z <= 14; z++) if (at(x, 65, z) == class_2246.field_10477) n++;
        }
        return n;
    }

    private class_3222 standing(double z) {
        class_3222 other = host.join();
        // Targets stand at x 0.5 on the same line the player faces, so z alone sets their distance
        // from the caster.
        other.method_5808(0.5, 64, z, 0, 0);
        return other;
    }

    private List<class_1538> bolts() {
        // The fixed box spans x −30 to 30, y 0 to 128 and z −30 to 40, which covers every aim line
        // in these tests.
        return host.world.method_8390(class_1538.class, new class_238(-30, 0, -30, 30, 128, 40), e -> true);
    }

    private boolean told(class_3222 p, String key) {
        // Matching by prefix lets a key with bracketed arguments after it still count.
        return p.messages().stream().anyMatch(m -> m.getString().startsWith(key));
    }

    @Test
    void fireStaffFlameBurnsMeltsAndRetractsOnRelease() {
        class_1792 item = hold("fire_staff");
        // The target stands six blocks ahead, between the player and the snow.
        class_3222 target = standing(6.5);
        // Snow all round the aim point, where the flame's head circles.
        for (int x = -3; x <= 3; x++) {
            for (int z = 8; z <= 14; z++) set(x, 65, z, class_2246.field_10477);
        }
        // The use is held for 60 ticks; the cooldown and wear checks below depend on this length.
        Use use = Use.start(host, player).hold(60);

        FlameDragonEntity flame = FireStaffItem.flameOf(player);
        assertNotNull(flame);
        assertTrue(target.method_6032() < 20 && target.method_5809());
        // Fewer than the starting 49 snow blocks proves the flame melted at least one.
        assertTrue(snowLeft() < 49);
        // After 60 held ticks, the staff's damage value is exactly twice durabilityPerSecond.
        assertEquals(2 * fire.durabilityPerSecond(), player.method_6047().method_7919());

        // Release detaches the flame from the player at once, but the entity lingers while it
        // retracts.
        use.release();
        assertNull(FireStaffItem.flameOf(player));
        assertTrue(flame.isRetracting());
        host.tick(fire.flame().retractTicks() + 1);
        assertTrue(flame.method_31481());
        // Worked numbers: retractTicks + 1 ticks already passed, so this brings the total since
        // release to cooldownAfter(fire, 60) − 1, one tick short of the end.
        host.tick(FlameRules.cooldownAfter(fire, 60) - fire.flame().retractTicks() - 2);
        assertTrue(player.method_7357().method_7904(item));
        // The one remaining tick ends the cooldown exactly at cooldownAfter(fire, 60).
        host.tick(1);
        assertFalse(player.method_7357().method_7904(item));
    }

    @Test
    void sneakingLashesTheFlameAndKnocksBack() {
        hold("fire_staff");
        player.method_5660(true);
        // The target stands one block ahead, inside the short reach of the sneaking lash.
        class_3222 target = standing(1.5);
        Use.start(host, player).hold(2);
        // Two ticks of holding must deal exactly one whipDamage, not one per tick.
        assertEquals(20 - fire.flame().whipDamage(), target.method_6032(), 1e-4);
        // The knockback must lift the target by at least 0.25 and push it along +z, away from the
        // caster.
        assertTrue(target.method_18798().field_1351 >= 0.25 && target.method_18798().field_1350 > 0);
    }

    @Test
    void wetFireStaffWillNotLight() {
        hold("fire_staff");
        set(0, 64, 0, class_2246.field_10382);
        // Start must return class_1269.field_5814, leave no use running and create no flame.
        assertEquals(class_1269.field_5814, Use.start(host, player).result);
        assertFalse(player.method_6115());
        assertNull(FireStaffItem.flameOf(player));
    }

    @Test
    void lavaStaffBeamMeltsIceThenBoilsItAndBurnsWhatItCrosses() {
        class_1792 item = hold("lava_staff");
        set(0, 65, 3, class_2246.field_10295);
        class_3222 target = standing(1.5);
        Use use = Use.start(host, player).hold(1);

        // After one tick the block has become field_10382.
        assertEquals(class_2246.field_10382, at(0, 65, 3));
        assertEquals(20 - lava.entityDamage(), target.method_6032(), 1e-4);
        assertTrue(target.method_5809());
        use.hold(1);
        // After a second tick the same block is field_10124.
        assertEquals(class_2246.field_10124, at(0, 65, 3));
        use.release();
        assertTrue(player.method_7357().method_7904(item));
    }

    @Test
    void coolingBeamFreezesWaterSlowsAndPutsOutFire() {
        hold("lava_staff");
        // The sneak flag switches the lava staff to its cooling beam.
        player.method_5660(true);
        set(0, 65, 2, class_2246.field_10036);
        set(0, 65, 3, class_2246.field_10382);
        class_3222 target = standing(1.5);
        // The target is set burning so the beam has a fire to put out.
        target.method_5639(5);
        Use use = Use.start(host, player).hold(1);

        assertEquals(class_2246.field_10124, at(0, 65, 2));
        assertFalse(target.method_5809());
        assertNotNull(target.method_6112(class_1294.field_5909));
        // The cooling beam deals half of entityDamage.
        assertEquals(20 - lava.entityDamage() / 2, target.method_6032(), 1e-4);
        use.hold(1);
        // The second block, three ahead, changes to field_10295 only on the second tick.
        assertEquals(class_2246.field_10295, at(0, 65, 3));
    }

    @Test
    void lightningStaffStrikesTheMobItIsAimedAt() {
        class_1792 item = hold("lightning_staff");
        class_3222 target = standing(5.5);
        Use.start(host, player).finish();

        assertTrue(player.method_7357().method_7904(item));
        // The 0.1 tolerance leaves room for extra health loss on top of baseDamage.
        assertEquals(20 - lightning.baseDamage(), target.method_6032(), 0.1);
        assertNotNull(target.method_6112(class_1294.field_5909));
        assertEquals(1, bolts().size());
        // The single bolt lands on the target's block position, and the caster stays at full
        // health.
        assertEquals(target.method_24515(), bolts().get(0).method_24515());
        assertEquals(20, player.method_6032());
    }

    @Test
    void theChainDecaysPerLinkAndAWetLinkTakesMore() {
        hold("lightning_staff");
        class_3222 first = standing(5.5);
        class_3222 second = standing(9.5);
        set(0, 64, 9, class_2246.field_10382);
        Use.start(host, player).finish();

        double firstDamage = 20 - first.method_6032();
        // Worked example: if the first target loses 6, with linkDecay 0.5 and wetBonusMult 0.5,
        // the second loses 6 × 0.5 × 1.5 = 4.5.
        assertEquals(firstDamage * lightning.linkDecay() * (1 + lightning.wetBonusMult()), 20 - second.method_6032(), 1e-3);
    }

    @Test
    void withNothingToStrikeTheBoltFallsWhereTheAimMeetsTheGround() {
        hold("lightning_staff");
        set(0, 65, 10, class_2246.field_10340);
        Use.start(host, player).finish();

        // The bolt lands at z 10, where the aim meets the block, and a blind_strike message is
        // sent.
        assertEquals(10.0, bolts().get(0).method_23321(), 0.1);
        assertTrue(told(player, "kpc.lightning_staff.blind_strike"));
        assertEquals(20, player.method_6032());
    }

    @Test
    void aBoltWithNowhereToGoShocksTheCaster() {
        hold("lightning_staff");
        set(0, 65, 2, class_2246.field_10340);
        Use.start(host, player).finish();

        assertTrue(bolts().isEmpty());
        // The caster takes selfDamage, receives effect field_5916 and is sent the grounded
        // message.
        assertEquals(20 - lightning.selfDamage(), player.method_6032(), 1e-4);
        assertNotNull(player.method_6112(class_1294.field_5916));
        assertTrue(told(player, "kpc.lightning_staff.grounded"));
    }

    @Test
    void fireBowShootsAtTheSpecVelocityWhateverThePull() {
        FireBowItem bow = (FireBowItem) hold("fire_bow");
        // Only five ticks of pull, yet the recorded shot must still fly at the spec velocity.
        Use.start(host, player).hold(5).release();
        class_1753.Shot shot = bow.shots().get(0);
        assertEquals(KpcSpecHolder.get().bending().fireBow().velocity(), shot.speed(), 1e-6);
    }
}
