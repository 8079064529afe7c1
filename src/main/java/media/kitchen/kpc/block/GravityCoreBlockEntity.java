package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.world.GravityWorld;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * Keeps a core's base radius, strength and planet radius, and publishes the scaled values to the
 * GravityWorld index while ticking on the server.
 */
public class GravityCoreBlockEntity extends class_2586 {

    private double radius = 28.0;
    private double strength = 1.0;
    /** 0 for ordinary cores; otherwise the radius of the planet this core sits in. */
    private double planetRadius = 0.0;

    public GravityCoreBlockEntity(class_2338 pos, class_2680 state) {
        super(KpcBlockEntities.GRAVITY_CORE.get(), pos, state);
    }

    /** Sets the base radius and strength; the planet radius is left as it is. */
    public void configure(double radius, double strength) {
        this.radius = radius;
        this.strength = strength;
        method_5431();
    }

    /** Same, but also sets the radius of the planet this core sits in. */
    public void configure(double radius, double strength, double planetRadius) {
        // Set before delegating so that the one dirty mark in the two-argument overload also
        // covers the planet radius.
        this.planetRadius = planetRadius;
        configure(radius, strength);
    }

    public double planetRadius() { return planetRadius; }

    public double radius() { return radius; }
    public double strength() { return strength; }

    /** Current delivered gravity. Redstone power ramps it from the unpowered fraction
     *  to full strength, and every other core within the scan range stacks on top. */
    public double effectiveStrength(class_1937 level, class_2338 pos) {
        int power = level.method_49804(pos);
        // Power 0 gives the unpowered fraction and power 15 gives 1. With a fraction of 0.5, power
        // 6 gives 0.5 + 0.5 * 0.4 = 0.7.
        double ramp = GravityWorld.UNPOWERED_SCALE()
                + (1.0 - GravityWorld.UNPOWERED_SCALE()) * (power / 15.0);
        // The scan also counts this block, so one is taken off. Because countCores returns at
        // least 1, others is never negative.
        int others = countCores(level, pos) - 1;
        return strength * ramp * (1.0 + others * GravityWorld.COUNT_STRENGTH_BOOST());
    }

    /** Current radius. Same scaling as strength: redstone power ramps it from the
     *  unpowered fraction, and more cores make it reach further. */
    public double effectiveRadius(class_1937 level, class_2338 pos) {
        // Same core count as for strength, scaled by its own boost, so the two can grow at
        // different rates.
        int others = countCores(level, pos) - 1;
        int power = level.method_49804(pos);
        double ramp = GravityWorld.UNPOWERED_RADIUS_SCALE()
                + (1.0 - GravityWorld.UNPOWERED_RADIUS_SCALE()) * (power / 15.0);
        return radius * ramp * (1.0 + others * GravityWorld.COUNT_RADIUS_BOOST());
    }

    /**
     * Checks every block of a cube with side 2r+1, not a sphere: r = 4 means 729 lookups. Each
     * re-touch runs the scan twice.
     */
    private static int countCores(class_1937 level, class_2338 pos) {
        int n = 0;
        int r = GravityWorld.CORE_SCAN_RADIUS();
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (level.method_8320(m.method_10103(pos.method_10263() + dx, pos.method_10264() + dy,
                            pos.method_10260() + dz)).method_26204() instanceof GravityCoreBlock) {
                        n++;
                    }
                }
            }
        }
        // Floored at 1 so callers never see fewer cores than this one, even if the block here is
        // not yet a GravityCoreBlock.
        return Math.max(1, n);
    }

    /** Re-touched every 10 ticks or when missing from the index; in between it is only kept alive. */
    public void serverTick(class_1937 level, class_2338 pos) {
        // Full recompute every 10 game ticks, or at once if the entry is missing, for example
        // after it was forgotten.
        if (level.method_8510() % 10 == 0 || !GravityWorld.has(level, pos)) {
            GravityWorld.touch(level, pos, effectiveRadius(level, pos), effectiveStrength(level, pos), planetRadius);
        } else {
            GravityWorld.keep(level, pos);
        }
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // The level can be null if the entity never joined one. Otherwise it is removed from the
        // index together with the block.
        if (field_11863 != null) GravityWorld.forget(field_11863, field_11867);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The update tag carries the full saved data, so clients also receive radius, strength and
        // planet radius.
        return method_38244(registries);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10549("radius", radius);
        tag.method_10549("strength", strength);
        tag.method_10549("planet", planetRadius);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing key keeps the field's default: 28, 1 and 0.
        if (tag.method_10545("radius")) radius = tag.method_10574("radius");
        if (tag.method_10545("strength")) strength = tag.method_10574("strength");
        if (tag.method_10545("planet")) planetRadius = tag.method_10574("planet");
    }
}
