/*
 * Each server tick, lifts living entities near the ore and can clear their fall damage, using the
 * field settings from the gravity part of the loaded spec. The whole pass is handed to
 * MainThread.run along with the level. For each living entity in a cube reaching the field radius
 * out from the block, the distance from the block centre feeds GravityRules, which decide the
 * upward push and whether the fall is forgiven.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class GravityOreBlockEntity extends class_2586 {
    public GravityOreBlockEntity(class_2338 pos, class_2680 state) {
        super(KpcBlockEntities.GRAVITY_ORE.get(), pos, state);
    }

    public void serverTick(class_1937 level, class_2338 pos) {
        MainThread.run(level, () -> {
            GravitySpec.Field field = KpcSpecHolder.get().gravity().field();
            double radius = field.radius();
            // The search area is a cube, so radius 6 gives a 13-block side; entities in its
            // corners lie farther than the radius from the centre, and the rules get that true
            // distance.
            class_238 area = new class_238(pos).method_1014(radius);
            class_243 center = class_243.method_24953(pos);
            for (class_1309 entity : level.method_18467(class_1309.class, area)) {
                double distance = entity.method_19538().method_1022(center);
                double push = GravityRules.upwardPush(field, distance);
                if (push > 0.0) {
                    // Velocity is raised and flagged as changed so the new motion reaches the
                    // client; a zero or negative push leaves motion untouched.
                    entity.method_18799(entity.method_18798().method_1031(0.0, push, 0.0));
                    entity.field_6037 = true;
                }
                if (GravityRules.cancelsFallDamage(field, distance)) {
                    // Zeroing the fall distance means the distance fallen so far deals no damage
                    // on landing.
                    entity.field_6017 = 0.0F;
                }
            }
        });
    }
}
