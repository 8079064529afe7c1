/*
 * A bolt whose color and fall flag are entity data entries, while damage, radius and remaining
 * life are plain fields set on creation. create places the bolt at its owner and stores these
 * settings. In each tick, the client side spawns three colored particles around it, and the server
 * side counts life down and discards the bolt at zero. Hitting a block, or any entity other than
 * the owner, calls burst, which on the server damages nearby living entities and emits particles
 * before discarding the bolt.
 */
package media.kitchen.kpc.entity;

import media.kitchen.kpc.content.KpcEntities;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1682;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.joml.Vector3f;

/** Color-coded bolt that may fall slightly and bursts on block or entity hit, damaging nearby living entities. */
public class AncestorBoltEntity extends class_1682 {
    /**
     * Color and the fall flag are entity data, which lets the client branch of the tick read them.
     * Damage, radius and life exist only on the instance where they were set.
     */
    private static final class_2940<Integer> DATA_COLOR =
            class_2945.method_12791(AncestorBoltEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> DATA_FALLS =
            class_2945.method_12791(AncestorBoltEntity.class, class_2943.field_13323);

    private float damage = 4.0f;
    private double radius = 1.0;
    private int life = 120; // server-side lifetime in ticks

    public AncestorBoltEntity(class_1299<? extends AncestorBoltEntity> type, class_1937 level) {
        super(type, level);
    }

    public static AncestorBoltEntity create(class_1937 level, class_1309 owner, int color, float damage,
                                            double radius, boolean falls) {
        AncestorBoltEntity bolt = new AncestorBoltEntity(KpcEntities.ANCESTOR_BOLT.get(), level);
        bolt.method_7432(owner);
        bolt.method_5814(owner.method_23317(), owner.method_23320() - 0.2, owner.method_23321());
        bolt.field_6011.method_12778(DATA_COLOR, color);
        bolt.field_6011.method_12778(DATA_FALLS, falls);
        bolt.damage = damage;
        bolt.radius = radius;
        return bolt;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The defaults are white and not falling, and create overwrites both.
        builder.method_56912(DATA_COLOR, 0xFFFFFF);
        builder.method_56912(DATA_FALLS, false);
    }

    @Override
    protected double method_7490() {
        // Falling bolts return 0.04 and all others return 0, so a bolt created with falls false
        // gets no pull from this value.
        return field_6011.method_12789(DATA_FALLS) ? 0.04 : 0;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            int c = field_6011.method_12789(DATA_COLOR);
            // Unpacks a 0xRRGGBB int into floats from 0 to 1. For example, 0xFF8000 gives 1.0,
            // about 0.502, and 0.0.
            var color = new Vector3f(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f);
            for (int i = 0; i < 3; i++) {
                // The (value - 0.5) * 0.3 offsets scatter each particle within 0.15 of the bolt on
                // every axis, for random values between 0 and 1.
                method_37908().method_8406(new class_2390(color, 1.4f),
                        method_23317() + (field_5974.method_43058() - 0.5) * 0.3,
                        method_23318() + (field_5974.method_43058() - 0.5) * 0.3,
                        method_23321() + (field_5974.method_43058() - 0.5) * 0.3, 0, 0, 0);
            }
        } else if (--life <= 0) {
            method_31472();
        }
    }

    @Override
    protected void method_7454(class_3966 result) {
        super.method_7454(result);
        // A hit on the bolt's own owner is ignored: there is no burst, and the bolt is not
        // discarded by this hit.
        if (result.method_17782() == method_24921()) return;
        burst();
    }

    @Override
    protected void method_24920(class_3965 result) {
        super.method_24920(result);
        burst();
    }

    @Override
    protected void method_7488(class_239 result) {
        super.method_7488(result);
    }

    private void burst() {
        // Damage and the particle burst need the server level, so on a client, burst does nothing
        // and the bolt is not discarded.
        if (!(method_37908() instanceof class_3218 sl)) return;
        // The search box is the bolt's box grown by radius in each direction. The owner and every
        // AncestorEntity are excluded from it.
        for (class_1309 e : sl.method_8390(class_1309.class, method_5829().method_1014(radius),
                e -> e != method_24921() && !(e instanceof AncestorEntity))) {
            // When the owner is a living entity, the damage source credits both the bolt and the
            // owner; otherwise another source is used.
            e.method_5643(method_24921() instanceof class_1309 o ? method_48923().method_48800(this, o)
                    : method_48923().method_48831(), damage);
        }
        int c = field_6011.method_12789(DATA_COLOR);
        var color = new Vector3f(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f);
        // Sends 24 particles, spread by half the radius on each axis.
        sl.method_14199(new class_2390(color, 2.0f), method_23317(), method_23318(), method_23321(), 24,
                radius * 0.5, radius * 0.5, radius * 0.5, 0.05);
        // Discarding right after the burst keeps a bolt from bursting more than once.
        method_31472();
    }
}
