package media.kitchen.kpc.client.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7924;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ocean wave mesh the client draws after the translucent pass: a water sheet and shore foam around the camera. */
class WaveRendererTest {

    private static final class_1921 SHEET = class_1921.method_23580(class_1059.field_5275);
    private static final class_1921 FOAM = class_1921.method_23580(Constants.id("textures/block/foam.png"));

    static {
        StandInHost.start();
    }

    private final class_638 world = StandInHost.startClient().field_1687;

    @BeforeEach
    void freshScan() throws Exception {
        forgetTheLastScan();
    }

    /** A fresh world's clock starts again at 0, so the cached scan of an earlier world is dropped as a rescan would. */
    static void forgetTheLastScan() throws Exception {
        Field radius = WaveRenderer.class.getDeclaredField("radius");
        radius.setAccessible(true);
        radius.setInt(null, -1);
    }

    static class_6880<class_1959> beach() {
        var beach = new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60656("beach")), new class_1959(0.8f));
        beach.bindTag(class_6908.field_36510);
        return beach;
    }

    /** A sea west of x = 0 two blocks deep, a sand shore to the east, the surface just under sea level. */
    private void coast() {
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                boolean sea = x <= 0;
                world.method_8652(new class_2338(x, 62, z), (sea ? class_2246.field_10382 : class_2246.field_10102).method_9564(), 3);
                world.method_8652(new class_2338(x, 61, z), (sea ? class_2246.field_10382 : class_2246.field_10102).method_9564(), 3);
            }
        }
    }

    private static class_287 drawn(String source, class_1921 layer) throws Exception {
        Field f = WaveRenderer.class.getDeclaredField(source);
        f.setAccessible(true);
        class_287 buffer = ((class_4597.class_4598) f.get(null)).buffer(layer);
        return buffer != null ? buffer : new class_287();
    }

    private static int vertices(String source, class_1921 layer) throws Exception {
        return drawn(source, layer).vertexCount();
    }

    @Test
    void aBeachGetsAnAnimatedSheetAndShoreFoam() throws Exception {
        world.setBiome(beach());
        coast();
        int sheet = vertices("SHEET", SHEET);
        int foam = vertices("FOAM_BUFFERS", FOAM);
        StandInHost.tickClient(40);
        assertTrue(vertices("SHEET", SHEET) > sheet);
        assertTrue(vertices("FOAM_BUFFERS", FOAM) > foam);
        // The sheet is tinted with the water colour, and lies on the sea (west), camera-relative at the surface.
        class_287 last = drawn("SHEET", SHEET);
        assertEquals(0x3F76E4, last.lastColor() & 0xFFFFFF);
        assertTrue(last.lastPos()[0] <= 1.0f);
        assertEquals(63.0, last.lastPos()[1], 0.5);
    }

    @Test
    void inlandWaterGetsNoWaves() throws Exception {
        coast();
        int sheet = vertices("SHEET", SHEET);
        StandInHost.tickClient(20);
        assertEquals(sheet, vertices("SHEET", SHEET));
    }

    @Test
    void thePrefTurnsTheWavesOff() throws Exception {
        world.setBiome(beach());
        coast();
        int sheet = vertices("SHEET", SHEET);
        boolean pref = KpcPrefs.oceanWaves;
        KpcPrefs.oceanWaves = false;
        try {
            StandInHost.tickClient(20);
        } finally {
            KpcPrefs.oceanWaves = pref;
        }
        assertEquals(sheet, vertices("SHEET", SHEET));
    }
}
