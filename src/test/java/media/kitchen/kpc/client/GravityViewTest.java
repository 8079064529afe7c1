package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.Arrays;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.block.GravityCoreBlockEntity;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.fabric.mixin.CameraMixin;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gravity on the client: on a walkable planetoid the local player walks by the sphere rules and the
 * camera turns to planet-up; in a field that pulls sideways the camera rolls toward it.
 */
class GravityViewTest {

    static {
        StandInHost.start();
    }

    /**
     * CameraMixin's handler, woven into the camera as the mixin would be (the stand-in host applies
     * no mixins): the same code, run as a member of the camera's nest on the camera passed first.
     */
    private static final Method HANDLER = weave(CameraMixin.class, class_4184.class, "kpc$gravityRoll");

    private final class_310 client = StandInHost.startClient();
    private final class_638 world = client.field_1687;
    private final class_746 player = client.field_1724;
    private final class_2338 core = new class_2338(0, 100, 0);

    @AfterEach
    void leaveThePlanet() {
        StandInHost.startClient();
        StandInHost.tickClient(1);
    }

    /** A gravity core here, sized as a planetoid of the radius (0 for a plain anomaly), published by its client ticks. */
    private void gravityCore(double planetRadius) {
        world.method_8652(core, KpcBlocks.ALL.get("gravity_core").get().method_9564(), 3);
        ((GravityCoreBlockEntity) world.method_8321(core)).configure(28.0, 1.0, planetRadius);
    }

    /** The camera set up for this frame, then the handler at the tail of the setup, as the camera calls it. */
    private class_4184 camera() throws Exception {
        class_4184 camera = new class_4184();
        camera.method_19321(world, player, false, false, 1f);
        HANDLER.invoke(null, camera, world, player, false, false, 1f, new CallbackInfo("method_19321", false));
        return camera;
    }

    private static Vector3f up(class_4184 camera) {
        return new Vector3f(0, 1, 0).rotate(camera.method_23767());
    }

    @Test
    void onAPlanetoidThePlayerWalksTheSphereAndTheCameraTurnsToPlanetUp() throws Exception {
        gravityCore(16.0);
        // On the planet's east side, 16.5 from its centre: planet-up is east.
        player.method_5814(17.0, 100.5, 0.5);
        StandInHost.tickClient(3);
        assertTrue(SphereWalk.active());
        assertTrue(player.method_23317() < 17.0, "pulled toward the centre");
        assertEquals(100.5, player.method_23318(), 1e-6);
        assertTrue(player.field_5960);
        assertEquals(class_243.field_1353, player.method_18798());

        class_4184 camera = camera();
        Vector3f up = up(camera);
        assertEquals(1.0, up.x, 1e-4);
        assertEquals(player.method_23317() + player.method_5751(), camera.method_19326().field_1352, 1e-4);
        assertEquals(100.5, camera.method_19326().field_1351, 1e-4);
    }

    @Test
    void withTheSphereWalkPrefOffThePlayerIsLeftAlone() {
        gravityCore(16.0);
        player.method_5814(17.0, 100.5, 0.5);
        boolean pref = KpcPrefs.sphereWalk;
        KpcPrefs.sphereWalk = false;
        try {
            StandInHost.tickClient(3);
        } finally {
            KpcPrefs.sphereWalk = pref;
        }
        assertFalse(SphereWalk.active());
        assertEquals(17.0, player.method_23317());
    }

    @Test
    void aPlanetoidTooSmallToWalkIsNotWalked() {
        gravityCore(14.0);
        player.method_5814(15.0, 100.5, 0.5);
        StandInHost.tickClient(3);
        assertFalse(SphereWalk.active());
    }

    @Test
    void aSidewaysPullRollsTheCameraTowardIt() throws Exception {
        gravityCore(0.0);
        world.setReceivedPower(core, 15);
        // East of the core, looking south: gravity leans west, to the camera's right.
        player.method_5814(4.5, 100.5, 0.5);
        StandInHost.tickClient(1);
        class_4184 camera = null;
        for (int frame = 0; frame < 20; frame++) camera = camera();
        assertFalse(SphereWalk.active());
        // The view's up leans east, away from the pull, so its down leans toward it.
        assertTrue(up(camera).x > 0.3f, "up " + up(camera));
    }

    @Test
    void withTheTiltPrefOffTheCameraStaysLevel() throws Exception {
        gravityCore(0.0);
        world.setReceivedPower(core, 15);
        player.method_5814(4.5, 100.5, 0.5);
        StandInHost.tickClient(1);
        boolean pref = KpcPrefs.gravityTiltCamera;
        KpcPrefs.gravityTiltCamera = false;
        class_4184 camera = null;
        try {
            for (int frame = 0; frame < 20; frame++) camera = camera();
        } finally {
            KpcPrefs.gravityTiltCamera = pref;
        }
        assertEquals(0.0, up(camera).x, 1e-6);
    }

    /**
     * Weaves a mixin's handler into its target the way the mixin would land there: the handler
     * becomes a static method, taking the target first, of a hidden class in the target's nest, so
     * it reaches the target's private members (the mixin's shadows) as the woven code does.
     */
    static Method weave(Class<?> mixin, Class<?> target, String handler) {
        String from = Type.getInternalName(mixin);
        String to = Type.getInternalName(target);
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            ClassWriter out = new ClassWriter(0);
            new ClassReader(in).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, out) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    super.visit(version, Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, to + "$Woven", null, "java/lang/Object", null);
                }

                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    return null;
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    if (!name.equals(handler)) return null;
                    return super.visitMethod(access | Opcodes.ACC_STATIC, name, "(L" + to + ";" + descriptor.substring(1),
                            null, exceptions);
                }
            }, new SimpleRemapper(from, to)), 0);
            Class<?> woven = MethodHandles.privateLookupIn(target, MethodHandles.lookup())
                    .defineHiddenClass(out.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
            Method m = Arrays.stream(woven.getDeclaredMethods()).filter(d -> d.getName().equals(handler)).findFirst().orElseThrow();
            m.setAccessible(true);
            return m;
        } catch (Exception e) {
            throw new IllegalStateException("cannot weave " + mixin.getName(), e);
        }
    }
}
