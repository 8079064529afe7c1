/*
 * Checks the parts of the mod that only run when the host's events or mixins reach them: cleanup
 * when a player leaves or a world unloads, the client's sphere-walking hooks, the body renderer
 * mixin's handlers, and the mixin config. Server tests use the instance host, while client tests
 * start a client through StandInHost and tick it separately. The renderer handlers are called by
 * reflection on a bare mixin instance with a CallbackInfo appended. The last test reads the mixin
 * config JSON and each mixin's class bytes with ASM, then checks that each injected method and
 * field target exists on its target class.
 */
package media.kitchen.kpc.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.SphereHooks;
import media.kitchen.kpc.client.SphereWalk;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.fabric.mixin.LivingEntityRendererMixin;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.world.GravityWorld;
import media.kitchen.kpc.world.ThermalWorld;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.StaffsSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The parts nothing started before: each reached from the mod's start through its event or mixin. */
class JoinedPartsTest {

    private final StandInHost host = StandInHost.start();

    @Test
    void aLeavingPlayersSolarLightAndChargeGoWithIt() {
        class_3222 player = host.player;
        // The player is placed at y 80, so the light is expected one block above, at y 81.
        player.method_5808(0.5, 80, 0.5, 0f, 0f);
        for (String piece : List.of("solar_helm", "solar_chest", "solar_legs", "solar_boots")) {
            KpcArmorItem item = (KpcArmorItem) KpcItems.get(piece);
            player.method_5673(item.method_7685(), new class_1799(item));
        }
        // The full set charges for 50 ticks at day time 6000, and then a single night tick is
        // enough to place the light.
        host.world.setTimeOfDay(6000);
        host.tick(50);
        host.world.setTimeOfDay(18000);
        host.tick(1);
        class_2338 light = new class_2338(0, 81, 0);
        assertTrue(host.world.method_8320(light).method_27852(class_2246.field_31037));

        // Leaving must both remove the light block and reset the stored charge to zero.
        host.leave(player);
        assertTrue(host.world.method_8320(light).method_26215());
        assertEquals(0.0, KpcArmorItem.solarCharge(player));
    }

    @Test
    void anUnloadedWorldsHeatCellsAreDropped() {
        StaffsSpec.Material rock = KpcSpecHolder.get().staffs().lavaStaff().materialOf("minecraft:stone");
        class_2338 pos = new class_2338(0, 64, 0);
        host.world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
        // The amount is softenC minus 10 minus the stone's start temperature, so start plus amount
        // ends 10 short of softening.
        ThermalWorld.heat(host.world, pos, rock, "minecraft:stone",
                rock.softenC() - 10 - rock.startTemps().get("minecraft:stone"));
        host.unloadWorld();
        // Without the stored heat, a last touch starts from rest and the stone stays stone.
        ThermalWorld.heat(host.world, pos, rock, "minecraft:stone", 20);
        assertTrue(host.world.method_8320(pos).method_27852(class_2246.field_10340));
    }

    @Test
    void aSphereWalkersCapturedInputMovesItWithoutVanillaPhysics() {
        class_310 mc = StandInHost.startClient();
        class_746 me = mc.field_1724;
        class_2338 core = new class_2338(0, 64, 0);
        GravityWorld.touch(mc.field_1687, core, 8, 1, 20);
        // The player starts 21.5 blocks above the core, and one client tick lets the hooks pick it
        // up as a walker.
        me.method_5808(0.5, 85.5, 0.5, 0f, 0f);
        try {
            StandInHost.tickClient(1);
            assertTrue(SphereHooks.noPhysics(me));
            assertTrue(SphereHooks.localWalker(me));
            // The keyboard input's tick ends in KeyboardInputMixin, which hands the keys over.
            me.field_3913.field_3905 = 1f;
            // captureInput returns true and clears the forward input to 0, so the vanilla physics
            // see no input. The next tick still moves z forward through the sphere walk.
            assertTrue(SphereWalk.captureInput(me.field_3913));
            assertEquals(0f, me.field_3913.field_3905);
            double z = me.method_23321();
            StandInHost.tickClient(1);
            assertTrue(me.method_23321() > z);
        } finally {
            // The finally block removes the body even when an assert fails, and the tick lets the
            // client drop the walker, as the check after it shows.
            GravityWorld.forget(mc.field_1687, core);
            StandInHost.tickClient(1);
        }
        assertFalse(SphereHooks.localWalker(me));

        // On the server the walker is whoever stands at a walkable planet, unless flying.
        GravityWorld.touch(host.world, core, 8, 1, 20);
        host.player.method_5814(0.5, 85.5, 0.5);
        assertTrue(SphereHooks.noPhysics(host.player));
        // On the server the same spot gives noPhysics but not localWalker, which only the client
        // player reports, and setting the flying flag turns noPhysics off.
        assertFalse(SphereHooks.localWalker(host.player));
        host.player.method_31549().field_7479 = true;
        assertFalse(SphereHooks.noPhysics(host.player));
    }

    @Test
    void bodiesTiltWithGravityAndHiddenInvisiblePlayersAreNotDrawn() throws Exception {
        class_746 me = StandInHost.startClient().field_1724;
        me.method_5808(0.5, 64, 0.5, 0f, 0f);
        class_4587 pose = new class_4587();
        call("kpc$bodyTilt", me, pose, 0f, 0f, 1f, 1f);
        // With no gravity body nearby, the tilt handler leaves the pose at identity.
        assertEquals(new Matrix4f(), pose.method_23760().method_23761());
        // A body 3 blocks along x is enough for the handler to change the pose.
        GravityWorld.touch(me.method_37908(), new class_2338(3, 64, 0), 8, 4, 0);
        call("kpc$bodyTilt", me, pose, 0f, 0f, 1f, 1f);
        assertNotEquals(new Matrix4f(), pose.method_23760().method_23761());

        assertFalse(call("kpc$hidePlayer", me, 0f, 1f, pose, null, 0).isCancelled());
        me.method_6092(new class_1293(class_1294.field_5905, 100, 0));
        // Once the player carries the effect added above, the hide handler cancels the render.
        assertTrue(call("kpc$hidePlayer", me, 0f, 1f, pose, null, 0).isCancelled());
    }

    /** Calls a handler of the renderer mixin as the injected render would, on a plain instance. */
    private static CallbackInfo call(String handler, Object... args) throws Exception {
        // The first declared method with the name is taken, so overloads are not told apart.
        Method m = Arrays.stream(LivingEntityRendererMixin.class.getDeclaredMethods())
                .filter(x -> x.getName().equals(handler)).findFirst().orElseThrow();
        m.setAccessible(true);
        // The cancellable CallbackInfo goes last, the position an injector handler takes it in.
        CallbackInfo ci = new CallbackInfo(handler, true);
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        // Each call uses a fresh mixin instance, so only the arguments feed the handler.
        m.invoke(new LivingEntityRendererMixin(), all);
        return ci;
    }

    @Test
    void everyMixinIsListedAndWhatItTargetsExists() throws Exception {
        JsonNode config;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("kitchenparkour.mixins.json")) {
            config = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Common mixins run on both sides; the renderer and keyboard exist only on the client.
        assertEquals(List.of("EntityMixin", "PlayerMixin"), config.get("mixins").asStringList());
        assertEquals(List.of("CameraMixin", "KeyboardInputMixin", "LivingEntityRendererMixin"),
                config.get("client").asStringList());
        for (String name : List.of("EntityMixin", "PlayerMixin", "CameraMixin", "KeyboardInputMixin",
                "LivingEntityRendererMixin")) {
            // The config's package value joined with the simple name gives the class to load.
            Class<?> mixin = Class.forName(config.get("package").asString(null) + "." + name);
            ClassNode node = new ClassNode();
            try (InputStream in = mixin.getResourceAsStream(name + ".class")) {
                // SKIP_CODE reads signatures and annotations only, which is all the check needs.
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            // The Mixin annotation is found among the class-retained annotations by its descriptor
            // suffix.
            AnnotationNode ann = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.endsWith("/Mixin;")).findFirst().orElseThrow();
            // ASM stores annotation values as name-value pairs, so index 1 is the first
            // attribute's value, and only its first type is taken as the target.
            Class<?> target = Class.forName(((Type) ((List<?>) ann.values.get(1)).get(0)).getClassName());
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) continue;
                // Only the first method string is checked. The part from '(' must equal the ASM
                // descriptor of a same-named method declared on the target.
                String method = inject.method()[0];
                String desc = method.substring(method.indexOf('('));
                String named = method.substring(0, method.indexOf('('));
                assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(t -> t.getName().equals(named)
                        && Type.getMethodDescriptor(t).equals(desc)), name + " -> " + method);
                for (At at : inject.at()) {
                    // Only FIELD points are checked. Their target has the form owner-descriptor,
                    // semicolon, name, colon, type. getField sees only public fields and throws
                    // when the field is absent, which fails the test.
                    if (!at.value().equals("FIELD")) continue;
                    String field = at.target();
                    Class<?> owner = Class.forName(Type.getType(field.substring(0, field.indexOf(';') + 1)).getClassName());
                    assertNotNull(owner.getField(field.substring(field.indexOf(';') + 1, field.indexOf(':'))), field);
                }
            }
        }
    }
}
