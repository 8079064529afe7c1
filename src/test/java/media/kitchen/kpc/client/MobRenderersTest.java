/*
 * Builds entity renderers from the factories in EntityRendererRegistry with one shared context,
 * draws single frames into recording buffers through draw(), and checks the layers used, vertex
 * counts, last light and colour, and model part values read back through bone(). The item and
 * block renderers are fields placed in that context, so their drawn counts and last stack show
 * what the blade and islet renderers send through them. Prefs a test changes are put back in
 * finally blocks. Tests that need an entity to come from play, such as a flame cast or a thrown
 * blade, start a host and use its world and player.
 */
package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.AncestorEntity;
import media.kitchen.kpc.entity.DrakeEntity;
import media.kitchen.kpc.entity.DriftIsletEntity;
import media.kitchen.kpc.entity.FlameDragonEntity;
import media.kitchen.kpc.entity.LauscherEntity;
import media.kitchen.kpc.entity.SentinelBladeEntity;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.kpc.entity.WendigoEntity;
import media.kitchen.rules.kpc.creatures.WendigoRules;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5597;
import net.minecraft.class_5599;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_759;
import net.minecraft.class_776;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_918;
import net.minecraft.class_922;

import org.junit.jupiter.api.Test;

/**
 * Mob renderers built from their registered factories: each draws its model, posed by its state and
 * clips, in its texture (per variant), with its glow over it when the pref is on; the blade, islet
 * and vine renderers draw their own geometry.
 */
class MobRenderersTest {

    static {
        StandInHost.start();
        StandInHost.startClient();
    }

    /**
     * These renderers are kept as fields so tests can read drawnCount and lastStack after a draw;
     * JUnit builds a new test instance for each test, so the counts start at zero in every test.
     */
    private final class_918 items = new class_918();
    private final class_776 blocks = new class_776();
    private final class_5617.class_5618 ctx = new class_5617.class_5618(new class_898(), items, blocks,
            new class_759(), new class_5599());
    /**
     * The world of the client started in the static block; entities made from it are drawn without
     * being added unless a test adds them.
     */
    private final class_638 world = class_310.method_1551().field_1687;

    @SuppressWarnings("unchecked")
    private <T extends class_1297> class_897<T> renderer(class_1299<T> type) {
        // Runs the registered factory with the shared context; the unchecked cast lets callers
        // keep the entity type so they can pass typed entities to draw().
        return (class_897<T>) EntityRendererRegistry.get(type).method_32166(ctx);
    }

    /** One frame of the entity, as the dispatcher draws it, into fresh recording buffers. */
    private <T extends class_1297> class_4597.class_4598 draw(class_897<T> renderer, T entity) {
        // New buffers on each call mean layers() lists only what this one frame used, in order.
        // The 0xF000F0 light passed below is the value later checked through lastLight().
        class_4597.class_4598 buffers = class_4597.method_22991(null);
        renderer.method_3936(entity, 0f, 0f, new class_4587(), buffers, 0xF000F0);
        return buffers;
    }

    private static class_2960 texture(String name) {
        return Constants.id("textures/entity/" + name + ".png");
    }

    private static class_630 bone(class_897<?> renderer, String name) {
        // Only works for renderers whose model is a class_922 with a class_5597 model; orElseThrow
        // fails the test on an unknown part name. Part values hold whatever the last draw set, so
        // tests draw before reading a part.
        return ((class_5597<?>) ((class_922<?, ?>) renderer).method_4038()).method_41909(name).orElseThrow();
    }

    @Test
    void eachMobDrawsItsModelInItsTextureWithItsGlowOverIt() {
        // LinkedHashMap keeps the listed order, so the mobs are checked one after another in the
        // order written here.
        Map<class_1299<?>, String> mobs = new LinkedHashMap<>();
        mobs.put(KpcEntities.DRAKE.get(), "drake");
        mobs.put(KpcEntities.WENDIGO.get(), "wendigo");
        mobs.put(KpcEntities.LAUSCHER.get(), "lauscher");
        mobs.put(KpcEntities.ANCESTOR.get(), "ancestor");
        mobs.put(KpcEntities.DONAR.get(), "donar");
        mobs.put(KpcEntities.FIRE_BOW_SHOOTER.get(), "fire_bow_shooter");
        // The loop sets the glow pref both ways for each mob, so its starting value is kept for
        // the finally block.
        boolean glow = KpcPrefs.glowLayers;
        try {
            for (Map.Entry<class_1299<?>, String> mob : mobs.entrySet()) {
                String name = mob.getValue();
                class_1297 entity = mob.getKey().method_5883(world);
                @SuppressWarnings("unchecked")
                class_897<class_1297> renderer = (class_897<class_1297>) renderer(mob.getKey());
                // The skin layer is built from the texture the renderer itself picks for this
                // entity; the check is only a prefix, so a variant texture such as drake_water
                // still passes for drake.
                class_1921 skin = class_1921.method_23578(renderer.method_3931(entity));
                class_1921 glowLayer = class_1921.method_23026(texture(name + "_glow"));
                assertTrue(skin.texture().method_12832().startsWith("textures/entity/" + name), name);

                KpcPrefs.glowLayers = true;
                class_4597.class_4598 frame = draw(renderer, entity);
                // With glow on, exactly two layers in this order: skin, then glow. The glow must
                // have the same vertex count as the skin, meaning the whole model is drawn again,
                // and it must carry the light draw() passes in.
                assertEquals(List.of(skin, glowLayer), frame.layers(), name);
                assertTrue(frame.buffer(skin).vertexCount() > 0, name);
                assertEquals(frame.buffer(skin).vertexCount(), frame.buffer(glowLayer).vertexCount(), name);
                assertEquals(0xF000F0, frame.buffer(glowLayer).lastLight(), name);

                KpcPrefs.glowLayers = false;
                // With glow off the same entity uses the skin layer alone.
                assertEquals(List.of(skin), draw(renderer, entity).layers(), name);
            }
        } finally {
            KpcPrefs.glowLayers = glow;
        }
    }

    @Test
    void variantsPickTheirTextureAndGlow() {
        class_897<WendigoEntity> wendigos = renderer(KpcEntities.WENDIGO.get());
        // Each variant is loaded from saved data under "wendigoVariant" by its enum name, and the
        // texture must be "wendigo_" plus that name in lower case.
        for (WendigoRules.Variant variant : WendigoRules.Variant.values()) {
            WendigoEntity wendigo = KpcEntities.WENDIGO.get().method_5883(world);
            class_2487 saved = new class_2487();
            saved.method_10582("wendigoVariant", variant.name());
            wendigo.method_5749(saved);
            assertEquals(texture("wendigo_" + variant.name().toLowerCase()), wendigos.method_3931(wendigo));
        }

        // A water drake's texture and glow follow its element; an ancestor's follow its crest.
        DrakeEntity drake = KpcEntities.DRAKE.get().method_5883(world);
        class_2487 saved = new class_2487();
        // The element goes in through saved data under "DrakeElement"; the glow buffer's last
        // colour is compared on its low 24 bits only, with the top byte masked off.
        saved.method_10582("DrakeElement", "water");
        drake.method_5749(saved);
        class_4597.class_4598 frame = draw(renderer(KpcEntities.DRAKE.get()), drake);
        assertEquals(texture("drake_water"), frame.layers().get(0).texture());
        assertEquals(0x78DEFF, frame.buffer(class_1921.method_23026(texture("drake_glow"))).lastColor() & 0xFFFFFF);

        AncestorEntity ancestor = KpcEntities.ANCESTOR.get().method_5883(world);
        ancestor.setAncestor("stonehide", false);
        class_897<AncestorEntity> ancestors = renderer(KpcEntities.ANCESTOR.get());
        frame = draw(ancestors, ancestor);
        assertEquals(texture("ancestor_stonehide"), frame.layers().get(0).texture());
        // The glow is tinted with stonehide's crest from the spec, and for this ancestor the flag
        // read on the model parts is true for "plates" and false for "mane".
        assertEquals(KpcSpecHolder.get().ancestors().get("stonehide").crest(),
                frame.buffer(class_1921.method_23026(texture("ancestor_glow"))).lastColor() & 0xFFFFFF);
        assertTrue(bone(ancestors, "plates").field_3665);
        assertFalse(bone(ancestors, "mane").field_3665);

        // A lauscher's ears take its genome's size and its glow the genome's ear colour.
        LauscherEntity lauscher = KpcEntities.LAUSCHER.get().method_5883(world);
        class_897<LauscherEntity> lauschers = renderer(KpcEntities.LAUSCHER.get());
        frame = draw(lauschers, lauscher);
        // The left ear part's value must equal the genome's earSize as a float.
        assertEquals((float) lauscher.genome().earSize(), bone(lauschers, "ear_l").field_37938, 1e-6);
        // The genome's earColor picks a row of channel fractions from the spec; the glow's red and
        // blue bytes must equal fraction times 255, rounded, within 1, e.g. 0.5 gives
        // Math.round(127.5) = 128. Green is not checked.
        double[] ear = KpcSpecHolder.get().creatures().lauscher().genetics().earColors().get(lauscher.genome().earColor());
        int color = frame.buffer(class_1921.method_23026(texture("lauscher_glow"))).lastColor();
        assertEquals(Math.round(ear[0] * 255), (color >> 16) & 0xFF, 1);
        assertEquals(Math.round(ear[2] * 255), color & 0xFF, 1);
    }

    @Test
    void aDrakesBonesFollowItsStateAndItsCastClip() {
        DrakeEntity drake = KpcEntities.DRAKE.get().method_5883(world);
        world.method_8649(drake);
        class_897<DrakeEntity> renderer = renderer(KpcEntities.DRAKE.get());

        // Airborne it spreads its wings; on the ground it folds them; resting sits it down.
        draw(renderer, drake);
        // The first draw is before the ground flag is set; the folded wing value must then be more
        // than 0.5 below this one.
        float flying = bone(renderer, "wing_l").field_3674;
        drake.method_24830(true);
        draw(renderer, drake);
        float folded = bone(renderer, "wing_l").field_3674;
        float standing = bone(renderer, "body").field_3656;
        assertTrue(folded < flying - 0.5f);
        class_2487 saved = new class_2487();
        // Resting is set through saved data under "DrakeResting"; after it, the body part's value
        // must exceed its standing value by more than 2.5.
        saved.method_10556("DrakeResting", true);
        drake.method_5749(saved);
        draw(renderer, drake);
        assertTrue(bone(renderer, "body").field_3656 > standing + 2.5f);

        // The cast status starts the clip: 9 ticks (0.45 s) in, the jaw has snapped open 38 degrees.
        float jaw = bone(renderer, "jaw").field_3654;
        drake.method_5711(DrakeEntity.EVENT_CAST);
        // The cast event starts the clip; 9 client ticks run before the frame is drawn.
        StandInHost.tickClient(9);
        draw(renderer, drake);
        assertEquals(jaw + Math.toRadians(38), bone(renderer, "jaw").field_3654, 1e-4);
    }

    @Test
    void theFireStaffsFlameDrawsItsHeadFullBrightWithItsGlow() {
        // A host gives a world and player to cast in; host.tick advances that world between use
        // calls.
        StandInHost host = StandInHost.start();
        class_1792 staff = KpcItems.get("fire_staff");
        class_1799 stack = new class_1799(staff);
        host.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        host.player.method_6122(class_1268.field_5808, stack);
        staff.method_7836(host.world, host.player, class_1268.field_5808);
        // After the use starts, each of six steps calls method_7852 with a remaining count that
        // starts at method_7881's value and drops by one, then ticks once, so the staff is held as
        // in play and its flame extends past 0.01.
        for (int left = staff.method_7881(stack, host.player), i = 0; i < 6; i++, left--) {
            staff.method_7852(host.world, host.player, stack, left);
            host.tick(1);
        }
        // The first flame within 16 of the player's box; get(0) fails the test if none spawned.
        FlameDragonEntity flame = host.world.method_8390(FlameDragonEntity.class,
                host.player.method_5829().method_1014(16), e -> true).get(0);
        assertTrue(flame.extension() > 0.01f);

        class_4597.class_4598 frame = draw(renderer(KpcEntities.FLAME_DRAGON.get()), flame);
        // The head uses a different layer from method_42600 over the flame_dragon texture. Its
        // last light, 15728880, is the same number as the 0xF000F0 draw() passes, and its glow
        // must have the same vertex count.
        class_287 head = frame.buffer(class_1921.method_42600(texture("flame_dragon")));
        assertTrue(head.vertexCount() > 0);
        assertEquals(15728880, head.lastLight());
        assertEquals(head.vertexCount(), frame.buffer(class_1921.method_23026(texture("flame_dragon_glow"))).vertexCount());
    }

    @Test
    void theBladeIsletAndVineDrawTheirOwnGeometry() {
        StandInHost host = StandInHost.start();
        // A thrown blade draws its own stack through the item renderer.
        class_1799 blade = new class_1799(KpcItems.get("sentinel_blade"));
        // The blade sits in the first slot of the inventory list and is passed through method_7888
        // for that slot before the use that throws it.
        host.player.method_31548().field_7547.set(0, blade);
        blade.method_7909().method_7888(blade, host.world, host.player, 0, true);
        blade.method_7909().method_7836(host.world, host.player, class_1268.field_5808);
        SentinelBladeEntity flying = host.world.method_8390(SentinelBladeEntity.class,
                host.player.method_5829().method_1014(16), e -> true).get(0);
        draw(renderer(KpcEntities.SENTINEL_BLADE.get()), flying);
        // Exactly one item is drawn, and the stack the item renderer last received equals the
        // flying entity's item().
        assertEquals(1, items.drawnCount());
        assertEquals(flying.item(), items.lastStack());

        // An islet draws each of its blocks.
        DriftIsletEntity islet = DriftIsletEntity.create(host.world, new class_243(0, 100, 0), 20, 0, 4, 1L);
        draw(renderer(KpcEntities.DRIFT_ISLET.get()), islet);
        // Each block the islet holds goes through the block renderer once.
        assertEquals(islet.blocks().size(), blocks.drawnCount());

        // A vine draws two crossed strips per rope segment, plus a quad per leaf.
        class_2338 anchor = new class_2338(0, 70, 0);
        host.world.method_8652(anchor, class_2246.field_10340.method_9564(), 3);
        VineEntity.hang(host.world, anchor, 6, 7L);
        VineEntity vine = host.world.method_8390(VineEntity.class, new class_238(anchor).method_1014(2), e -> true).get(0);
        class_287 strands = draw(renderer(KpcEntities.VINE.get()), vine).buffer(class_1921.method_23578(texture("vine")));
        // Nodes minus one gives the rope segments, each drawn as two crossed strips of 4 vertices,
        // so 8 per segment; what is left must be whole leaf quads. With 5 nodes: 4 segments, at
        // least 32 vertices; 44 passes (three leaves), 42 fails.
        int segments = vine.chain().nodes() - 1;
        assertTrue(segments > 1);
        assertTrue(strands.vertexCount() >= 8 * segments);
        assertEquals(0, (strands.vertexCount() - 8 * segments) % 4);
    }

    @Test
    void anEmptyIsletOrBladeDrawsNothing() {
        StandInHost host = StandInHost.start();
        // An islet made straight from its entity type, not through create(), holds no blocks, so
        // its frame must touch no layer at all.
        DriftIsletEntity islet = KpcEntities.DRIFT_ISLET.get().method_5883(host.world);
        assertTrue(draw(renderer(KpcEntities.DRIFT_ISLET.get()), islet).layers().isEmpty());
        SentinelBladeEntity blade = KpcEntities.SENTINEL_BLADE.get().method_5883(host.world);
        draw(renderer(KpcEntities.SENTINEL_BLADE.get()), blade);
        // An unthrown blade entity has no stack to draw, so neither the block nor the item
        // renderer counts a draw in this test.
        assertEquals(0, blocks.drawnCount());
        assertEquals(0, items.drawnCount());
    }
}
