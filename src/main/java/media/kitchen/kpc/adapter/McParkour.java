package media.kitchen.kpc.adapter;

import media.kitchen.rules.core.Facing;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.parkour.ParkourRules;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Adapts the live Minecraft player to the pure-Java parkour physics in
 * {@code rules.kpc.parkour.ParkourRules}: it snapshots the player into a
 * {@code LeapSituation}/{@code TickSituation} for the rules, and writes the rules' answer back onto
 * the player's motion. The decisions themselves stay in the rules; this class is the thin glue.
 */
public final class McParkour {

    private McParkour() {}

    /** The cell holding the player's feet, sampled slightly below their position. */
    public static class_2338 feet(class_1657 player) {
        // The 0.2f offset puts a player standing exactly on a block top inside the block below.
        // For example, feet at Y 64.0 sample 63.8.
        return new class_2338(
                class_3532.method_15357(player.method_23317()),
                class_3532.method_15357(player.method_23318() - 0.20000000298023224),
                class_3532.method_15357(player.method_23321()));
    }

    /** Lets the rules probe the blocks around the player's feet for solid walls. */
    public static ParkourRules.WallScan scanWalls(class_1937 level, class_1657 player) {
        // The feet cell is taken once and captured, so every probe of this scan is relative to the
        // same cell even if the player moves before the rules call it.
        final class_2338 feet = feet(player);
        return ParkourRules.scanWalls((dx, dy, dz) ->
                level.method_8320(feet.method_10069(dx, dy, dz)).method_51367());
    }

    /** The player's full look direction, as the pure rules see it. */
    public static Vec3 look(class_1657 player) {
        return Vec3.fromPitchYaw(player.method_36455(), player.method_36454());
    }

    /** The player's facing, in the parkour vocabulary. */
    public static Facing facing(class_1657 player) {
        return facing(player.method_5735());
    }

    /**
     * Only three constants are matched. Every other direction, including any vertical one, maps to
     * EAST.
     */
    public static Facing facing(class_2350 d) {
        return switch (d) {
            case field_11043 -> Facing.NORTH;
            case field_11035 -> Facing.SOUTH;
            case field_11039 -> Facing.WEST;
            default -> Facing.EAST;
        };
    }

    /** Snapshots the player into a {@link ParkourRules.LeapSituation}. */
    public static ParkourRules.LeapSituation leapSituation(class_1937 level, class_1657 player, boolean hasItemCooldown) {
        // Arguments are positional and several adjacent ones are booleans, so a swapped order
        // still compiles; keep it in step with LeapSituation's components.
        return new ParkourRules.LeapSituation(
                look(player),
                player.method_24828(),
                player.method_5799(),
                player.method_31549().field_7479,
                player.method_6128(),
                hasItemCooldown,
                scanWalls(level, player),
                player.method_5669(),
                player.method_5748());
    }

    /** Snapshots the player into a {@link ParkourRules.TickSituation}. */
    public static ParkourRules.TickSituation tickSituation(class_1937 level, class_1657 player, boolean selected) {
        final class_2338 feet = feet(player);
        final class_243 velocity = player.method_18798();
        // Same positional rule as leapSituation. Velocity is copied into the rules' own Vec3 so
        // the rules never hold a Minecraft type.
        return new ParkourRules.TickSituation(
                selected,
                player.method_24828(),
                player.method_6101(),
                level.method_8320(feet).method_51367(),
                player.method_5799(),
                player.method_5715(),
                look(player),
                facing(player),
                new Vec3(velocity.field_1352, velocity.field_1351, velocity.field_1350),
                player.field_6017,
                scanWalls(level, player));
    }

    /** Writes the rules' verdict back onto the player: motion change plus any fall-distance change. */
    public static void apply(class_1657 player, ParkourRules.TickEffects fx) {
        // A zero push is skipped, so a no-op verdict makes no motion call.
        if (!fx.add().isZero()) {
            player.method_5762(fx.add().dx(), fx.add().dy(), fx.add().dz());
        }
        // A null setY leaves vertical motion alone. It runs after the push, so a set Y overrides
        // whatever the push added on Y.
        if (fx.setY() != null) {
            final class_243 motion = player.method_18798();
            player.method_18800(motion.field_1352, fx.setY(), motion.field_1350);
        }
        if (fx.fallDistanceDelta() != 0.0) {
            // Clamped at zero, so a large negative delta cannot leave a negative fall distance.
            // For example, 1.5 + (-3.0) stores 0.
            player.field_6017 = (float) Math.max(0.0, player.field_6017 + fx.fallDistanceDelta());
        }
    }
}
