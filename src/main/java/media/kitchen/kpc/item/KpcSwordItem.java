/*
 * Builds a class_1829 from a tier id, with an int-truncated attack bonus and a float speed offset.
 * When resetHurtTime is set, each call to method_7873 zeroes the target's field_6235 and
 * field_6008 before the superclass handling runs. jitter gives subclasses a factor of 1 - h + 2hr
 * around 1.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.content.KpcTiers;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_1937;

public class KpcSwordItem extends class_1829 {

  private final boolean resetHurtTime;

  public KpcSwordItem(String tierId, double attackBonus, double attackSpeedOffset,
                      boolean resetHurtTime, class_1792.class_1793 props) {
    super(KpcTiers.of(tierId),
          props.method_57348(class_1829.method_57394(KpcTiers.of(tierId),
                                                     (int) attackBonus,
                                                     (float) attackSpeedOffset)));
    this.resetHurtTime = resetHurtTime;
  }

  public class_1832 tier() {
    return method_8022();
  }

  @Override
  public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    if (resetHurtTime) {
      // Zeroing happens before super.method_7873, so the superclass sees both fields at 0.
      target.field_6235 = 0;
      target.field_6008 = 0;
    }
    return super.method_7873(stack, target, attacker);
  }
  protected static float jitter(class_1937 level, float halfWidth) {
    return 1f + level.field_9229.method_43057() * 2f * halfWidth - halfWidth;
  }
}
