/*
 * Calls ThermalWorld.heat and TremorWorld.quake directly on a fresh host and checks that their
 * effects fade as ticks pass. The heat test gives two stone blocks the same heat at different
 * times, so only the 400 ticks between decide which one has cooled. The tremor test raises a dirt
 * block over a gap and checks both the jolt to a grounded player and the block settling.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.spec.StaffsSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** What the bending leaves behind settles: heated blocks cool back to rest, raised ground sinks back. */
class HeatAndTremorTest {

    private final StandInHost host = StandInHost.start();

    @Test
    void aHeatedBlockCoolsBackToRest() {
        StaffsSpec.Material rock = KpcSpecHolder.get().staffs().lavaStaff().materialOf("minecraft:stone");
        // The heat that brings stone from its start temperature to 10 below softenC; with softenC
        // 800 and a start of 20 that is 770, leaving the block at 790.
        double justBelowSoftening = rock.softenC() - 10 - rock.startTemps().get("minecraft:stone");
        class_2338 cooled = new class_2338(0, 64, 0);
        class_2338 hot = new class_2338(4, 64, 0);
        host.world.method_8652(cooled, class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(hot, class_2246.field_10340.method_9564(), 3);
        ThermalWorld.heat(host.world, cooled, rock, "minecraft:stone", justBelowSoftening);
        host.tick(400);
        ThermalWorld.heat(host.world, hot, rock, "minecraft:stone", justBelowSoftening);
        // The same touch of heat again: the cooled block is back at rest, the hot one softens.
        ThermalWorld.heat(host.world, cooled, rock, "minecraft:stone", 20);
        // Another 20 takes the still-hot block from 790 to 810, past 800, so it softens, while the
        // cooled one stays stone.
        ThermalWorld.heat(host.world, hot, rock, "minecraft:stone", 20);
        assertTrue(host.world.method_8320(cooled).method_27852(class_2246.field_10340));
        assertEquals("minecraft:magma_block", id(hot));
    }

    private String id(class_2338 pos) {
        return class_7923.field_41175.method_10221(host.world.method_8320(pos).method_26204()).toString();
    }

    @Test
    void aTremorJostlesTheGroundedAndSettlesTheRaisedBlocks() {
        class_2338 raised = new class_2338(2, 66, 0);
        host.world.method_8652(new class_2338(2, 63, 0), class_2246.field_10340.method_9564(), 3);
        // Dirt at 66 with air at 64 and 65 beneath and stone at 63, so settling must drop it two
        // blocks.
        host.world.method_8652(raised, class_2246.field_10566.method_9564(), 3);
        host.player.method_5814(0.5, 64, 0.5);
        host.player.method_24830(true);
        TremorWorld.quake(host.world, new class_243(0.5, 64, 0.5), 6.0, List.of(raised), 5, 2, 2, 4);
        host.tick(1);
        // One tick after the quake the grounded player must be moving.
        assertNotEquals(0.0, host.player.method_18798().method_1027());
        // 20 ticks later the dirt has left 66 and rests at 64 on the stone, and the
        // class_3417.field_15211 sound has played.
        host.tick(20);
        assertTrue(host.world.method_8320(raised).method_26215());
        assertTrue(host.world.method_8320(new class_2338(2, 64, 0)).method_27852(class_2246.field_10566));
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == class_3417.field_15211));
    }
}
