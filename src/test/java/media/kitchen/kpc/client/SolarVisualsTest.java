/*
 * Checks the solar suit's client side. Ticking a player who wears all four pieces in daylight
 * builds a charge, and SolarCharge.charge reads it. The "solar" model property on the helm reports
 * the same value. Drawing the player then adds glow geometry to two extra layers, with alpha that
 * tracks the charge and pulses once the charge is full. The constructor fires the feature-renderer
 * registration event into one renderer, so every draw() call runs the same set of features.
 */
package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.content.KpcItems;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5272;
import net.minecraft.class_5599;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_776;
import net.minecraft.class_898;
import net.minecraft.class_918;

import org.junit.jupiter.api.Test;

/** The solar suit on the client: the charge it gathers in the sun, the "solar" model property and the glow on the player. */
class SolarVisualsTest {

    static {
        // The host starts in the static block, which runs before OUTER and INNER below because
        // static initialisers run in textual order, so the glow layers are built after the host
        // exists.
        StandInHost.start();
    }

    /**
     * These are the two layers the suit's glow is drawn into, keyed by the glow texture; the tests
     * look up the buffers under these keys.
     */
    private static final class_1921 OUTER =
            class_1921.method_23026(Constants.id("textures/models/armor/solar_layer_1_glow.png"));
    private static final class_1921 INNER =
            class_1921.method_23026(Constants.id("textures/models/armor/solar_layer_2_glow.png"));

    /**
     * Each test instance gets its own client, player and renderer, so time of day, worn armour and
     * ticks do not carry between tests.
     */
    private final class_310 client = StandInHost.startClient();
    private final class_746 player = client.field_1724;
    private final class_1007 renderer;

    SolarVisualsTest() {
        // Noon.
        client.field_1687.setTimeOfDay(6000);
        // The player renderer is built with the feature layers mods register for it.
        class_5617.class_5618 ctx = new class_5617.class_5618(new class_898(), new class_918(), new class_776(),
                new class_759(), new class_5599());
        // The second argument is false and is passed as it stands.
        renderer = new class_1007(ctx, false);
        // Firing the event's invoker hands the player entity type and this renderer to every
        // registered listener; without it, no mod feature is attached and nothing but the base
        // layer would be drawn.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.field_6097,
                renderer, new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
                        // The raw cast lets a feature typed for any living entity be added to this
                        // player renderer.
                        renderer.method_4046((class_3887) feature);
                    }
                }, ctx);
    }

    /**
     * Sets all four slots at once, with slot i paired to piece i in the two parallel arrays;
     * taking the suit off puts class_1799.field_8037 in each slot.
     */
    private void wear(boolean on) {
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        String[] pieces = {"solar_helm", "solar_chest", "solar_legs", "solar_boots"};
        for (int i = 0; i < 4; i++) {
            player.method_5673(slots[i], on ? new class_1799(KpcItems.get(pieces[i])) : class_1799.field_8037);
        }
    }

    private class_4597.class_4598 draw() {
        // A fresh buffer source per call, so each frame's vertices and layers are inspected in
        // isolation.
        class_4597.class_4598 buffers = class_4597.method_22991(null);
        // The packed light 0xF000F0 is 15728880 in decimal, the value the inner layer's light is
        // later compared against.
        renderer.method_3936(player, 0f, 0f, new class_4587(), buffers, 0xF000F0);
        return buffers;
    }

    private static int alpha(class_287 buffer) {
        // The unsigned shift keeps the top byte of the packed colour as a value from 0 to 255.
        return buffer.lastColor() >>> 24;
    }

    @Test
    void wornInTheSunTheSuitChargesGlowsAndPulsesWhenFull() {
        wear(true);
        StandInHost.tickClient(40);
        float charge = SolarCharge.charge(player);
        // The charge rises 0.012 per tick in the sun, so 40 ticks give 0.48.
        assertEquals(40 * 0.012f, charge, 1e-4);
        class_1799 helm = player.method_6118(class_1304.field_6169);
        assertEquals(charge, class_5272.get(helm.method_7909(), Constants.id("solar"))
                .unclampedCall(helm, client.field_1687, player, 0));

        // The glow follows the charge, full-bright in a warm tint, the leggings on the inner layer.
        class_4597.class_4598 frame = draw();
        assertTrue(frame.buffer(OUTER).vertexCount() > 0);
        assertTrue(frame.buffer(INNER).vertexCount() > 0);
        // For a charge of 0.48, the alpha is round(0.48 × 255) = round(122.4) = 122.
        assertEquals(Math.round(charge * 255), alpha(frame.buffer(OUTER)));
        assertEquals(0xFFEB99, frame.buffer(OUTER).lastColor() & 0xFFFFFF);
        // The glow keeps the packed light that draw() passes, 0xF000F0.
        assertEquals(15728880, frame.buffer(INNER).lastLight());

        // Full, it pulses between 70% and 100%.
        StandInHost.tickClient(60);
        // Another 60 ticks would reach 100 × 0.012 = 1.2, so an exact 1 shows that the charge is
        // capped.
        assertEquals(1f, SolarCharge.charge(player));
        int first = alpha(draw().buffer(OUTER));
        StandInHost.tickClient(10);
        int later = alpha(draw().buffer(OUTER));
        assertNotEquals(first, later);
        // The lower bound comes from 70% of 255, which is 178.5.
        for (int a : List.of(first, later)) assertTrue(a >= 178 && a <= 255, "alpha " + a);
    }

    @Test
    void shadeBleedsTheChargeSlowlyAndTakingTheSuitOffFaster() {
        wear(true);
        // Ninety ticks would give 1.08, so the charge starts here capped at 1.
        StandInHost.tickClient(90);
        // A roof over the player's head shades it.
        client.field_1687.method_8652(player.method_24515().method_10086(3), class_2246.field_10340.method_9564(), 3);
        StandInHost.tickClient(10);
        // In shade the charge drains 0.006 per tick: 1 − 10 × 0.006 = 0.94.
        assertEquals(1f - 10 * 0.006f, SolarCharge.charge(player), 1e-4);
        wear(false);
        StandInHost.tickClient(10);
        // Without the suit it drains 0.02 per tick on top: 0.94 − 0.2 = 0.74.
        assertEquals(1f - 10 * 0.006f - 10 * 0.02f, SolarCharge.charge(player), 1e-4);
    }

    @Test
    void noGlowWithoutChargeOrWithTheSolarGlowPrefOff() {
        wear(true);
        // With no ticks yet the charge is 0, so the frame holds only the layer built from the
        // texture that method_3931 returns for this player.
        assertEquals(List.of(class_1921.method_23578(renderer.method_3931(player))), draw().layers());
        StandInHost.tickClient(40);
        // KpcPrefs.solarGlow is static and shared with the other tests, so it is restored in
        // finally even if the assertion fails.
        boolean solarGlow = KpcPrefs.solarGlow;
        try {
            KpcPrefs.solarGlow = false;
            assertEquals(1, draw().layers().size());
        } finally {
            KpcPrefs.solarGlow = solarGlow;
        }
    }
}
