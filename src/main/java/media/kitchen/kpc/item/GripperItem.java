/*
 * Carries out what ParkourRules decides for a gripper defined by a ParkourSpec.Gripper, and
 * extends class_1829. method_7836 reads the player's ParkourState and builds a leap situation from
 * McParkour. It then asks ParkourRules.use for an outcome and applies, in order, the cooldown,
 * impulse, swimming flag, air refill, sound, bubbles and item damage. method_7888 does the same
 * kind of work through ParkourRules.tick and hands the resulting effects to McParkour.apply. The
 * gripper spec is fixed at construction, but shared tuning is read again from KpcSpecHolder on
 * each shared() call.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McParkour;
import media.kitchen.kpc.adapter.ParkourStates;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.content.KpcTiers;
import media.kitchen.rules.core.SoundCue;
import media.kitchen.rules.kpc.parkour.ParkourRules;
import media.kitchen.rules.kpc.parkour.ParkourState;
import media.kitchen.rules.spec.ParkourSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public class GripperItem extends class_1829 {

  /**
   * Fixed per item; rule calls, the tooltip and the static aqua checks all read it, the static
   * checks through the g and h pattern variables.
   */
  private final ParkourSpec.Gripper gripper;

  public GripperItem(ParkourSpec.Gripper gripper, class_1792.class_1793 props) {
    // The tier is looked up twice from the shared spec, once for the superclass and once inside
    // method_57394. The int cast truncates attackBonus, so 2.9 becomes 2. props gets the gripper's
    // durability and 1 through method_7889.
    super(KpcTiers.of(KpcSpecHolder.get().parkour().shared().tier()),
          props.method_7895(gripper.durability()).method_7889(1)
              .method_57348(class_1829.method_57394(KpcTiers.of(KpcSpecHolder.get().parkour().shared().tier()),
                                                    (int) gripper.attackBonus(),
                                                    (float) KpcSpecHolder.get().parkour().shared().attackSpeedOffset())));
    this.gripper = gripper;
  }

  public ParkourSpec.Gripper gripper() {
    return gripper;
  }

  /**
   * Not cached: each call goes back to KpcSpecHolder.get(), so whatever the holder returns at that
   * moment is used.
   */
  private ParkourSpec.Shared shared() {
    return KpcSpecHolder.get().parkour().shared();
  }

  public void method_54465(class_1799 stack, class_1937 level, class_1657 player) {
    // Volume is 1 and the pitch spread is 0.2, so the pitch lands between 0.8 and 1.2 for a random
    // value in [0,1).
    level.method_8396(null, player.method_24515(), KpcSounds.GRIPPER_READY.comp_349(),
                      class_3419.field_15248, 1f, jitter(level, 0.2f));
  }

  /**
   * Maps a value r from method_43057 to 1 - h + 2hr, where h is halfWidth. With h 0.2, r 0 gives
   * 0.8, r 0.5 gives 1.0 and r near 1 gives close to 1.2.
   */
  private static float jitter(class_1937 level, float halfWidth) {
    return 1f + level.field_9229.method_43057() * 2f * halfWidth - halfWidth;
  }

  /**
   * A null cue is skipped, so optional outcome sounds can be passed straight in. A positive
   * pitchJitter replaces the cue's fixed pitch() with a jittered pitch around 1. The sound itself
   * is resolved by id through KpcSounds.byId.
   */
  private static void play(class_1937 level, class_1657 player, SoundCue cue) {
    if (cue == null) return;
    level.method_8396(null, player.method_24515(), KpcSounds.byId(cue.id()),
                      class_3419.field_15248, cue.volume(),
                      cue.pitchJitter() > 0 ? jitter(level, cue.pitchJitter()) : cue.pitch());
  }

  public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    // The cooldown flag passed to the leap situation comes from the same method_7357 object that
    // the outcome's cooldown is written to below.
    ParkourState state = ParkourStates.get(player, shared(), gripper);
    var outcome = ParkourRules.use(shared(), gripper, state, McParkour.leapSituation(level, player,
                                                                                   player.method_7357().method_7904(this)));
    // Both early returns come before any effect, so an unhandled outcome or NOTHING sets no
    // cooldown, plays no sound and deals no damage. NOTHING is matched by identity.
    if (!outcome.handled()) return class_1271.method_22431(stack);
    if (outcome == ParkourRules.UseOutcome.NOTHING) return class_1271.method_22430(stack);

    // A zero or negative cooldown leaves any existing cooldown unchanged.
    if (outcome.itemCooldown() > 0) player.method_7357().method_7906(this, outcome.itemCooldown());
    if (outcome.impulse() != null) {
      player.method_5762(outcome.impulse().dx(), outcome.impulse().dy(), outcome.impulse().dz());
      player.field_6007 = true;
    }
    if (outcome.setSwimming()) player.method_5796(true);
    // Refilled air is capped at method_5748. For example, max 300, current 250 and refill 100
    // gives min(300, 350) = 300.
    if (outcome.airRefill() > 0)
      player.method_5855(Math.min(player.method_5748(), player.method_5669() + outcome.airRefill()));

    play(level, player, outcome.sound());
    // Only AQUA leaps emit bubbles here, with spread 0.6, wider than the 0.35 that method_7888
    // uses.
    if (outcome.kind() == ParkourRules.LeapKind.AQUA) {
      bubbles(level, player, shared().aqua().dashBubbles(), 0.6);
    }
    // Damage is applied only when field_9236 is false and the player is a class_3222. The slot is
    // field_6173 for field_5808 and field_6171 for any other hand.
    if (outcome.itemDamage() > 0 && !level.field_9236 && player instanceof class_3222) {
      stack.method_7970(outcome.itemDamage(), player,
                        hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }
    return class_1271.method_29237(stack, level.field_9236);
  }

  public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
    if (!(entity instanceof class_1657 player)) return;
    // Compares by identity, so the stack counts as held when its slot is selected or when it is
    // the exact object returned by method_6079.
    boolean held = selected || stack == player.method_6079();
    ParkourState state = ParkourStates.get(player, shared(), gripper);
    var situation = McParkour.tickSituation(level, player, held).withFallFlying(player.method_6128());
    ParkourRules.TickEffects effects = ParkourRules.tick(shared(), gripper, state, situation);

    // The chime cue is built on each call with a fixed id, volume 1 and jitter 0.2, and it plays
    // before any sound from the effects.
    if (effects.readyChime()) play(level, player,
        SoundCue.jittered("kitchenparkour:item.parkour_gripper_ready", 1f, 0.2f));
    if (effects.sound() != null) play(level, player, effects.sound());
    if (effects.bubbles() > 0) bubbles(level, player, effects.bubbles(), 0.35);
    McParkour.apply(player, effects);
  }

  private static void bubbles(class_1937 level, class_1657 player, int count, double spread) {
    // Nothing spawns when count is zero or less, or when level is not a class_3218.
    if (count <= 0 || !(level instanceof class_3218 server)) return;
    class_243 vel = player.method_18798();
    // The first burst is centred at half of method_17682 above method_23318, with a vertical
    // spread of 0.8 times the horizontal spread.
    server.method_14199(class_2398.field_11247,
                        player.method_23317(), player.method_23318() + player.method_17682() * 0.5,
                        player.method_23321(), count, spread, spread * 0.8, spread, 0.05);
    // The second burst sits one velocity step behind the player and 0.4 higher. It uses a quarter
    // of count with a minimum of 1, so 10 gives 2 and 3 gives 1.
    server.method_14199(class_2398.field_11238,
                        player.method_23317() - vel.field_1352,
                        player.method_23318() + 0.4 - vel.field_1351,
                        player.method_23321() - vel.field_1350,
                        Math.max(1, count / 4), 0.2, 0.2, 0.2, 0.02);
  }

  public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                          class_1836 flag) {
    // aqua takes priority over elytraFlyer when both are set; the generic key is used only when
    // neither is.
    String key = gripper.aqua() ? "item.kitchenparkour.blue_fins.desc"
                                : gripper.elytraFlyer() ? "item.kitchenparkour.gods_wings.desc"
                                                        : "item.kitchenparkour.parkour_gripper.desc";
    tooltip.add(class_2561.method_43471(key));
  }

  public boolean method_7878(class_1799 stack, class_1799 repair) {
    // The repair item id from shared() is parsed and looked up in field_41178 on every call.
    return repair.method_31574(class_7923.field_41178
        .method_10223(class_2960.method_60654(shared().repairItem())));
  }

  /** True while the player holds an aqua gripper in either hand. */
  public static boolean isAquaHeld(class_1657 player) {
    // Each hand is checked on its own, so a non-gripper in one hand does not stop a match in the
    // other.
    return (player.method_6047().method_7909() instanceof GripperItem g && g.gripper.aqua())
        || (player.method_6079().method_7909() instanceof GripperItem h && h.gripper.aqua());
  }

  /** Whether a held aqua gripper cancels damage, given whether the player is in water. */
  public static boolean aquaCancelsDamage(class_1657 player) {
    // The rule inputs use the spec registered as blue_fins, not the held item's own spec. true is
    // passed for held because isAquaHeld has already checked it.
    ParkourSpec spec = KpcSpecHolder.get().parkour();
    return isAquaHeld(player)
        && ParkourRules.aquaCancelsDamage(
        spec.shared(), spec.gripper("blue_fins"), true, player.method_5799());
  }

  /** While holding an aqua gripper, fully refill air when the rules call for it. */
  public static void aquaTick(class_1657 player) {
    // When the rule returns true, air is set straight to method_5748 rather than raised by a fixed
    // amount.
    ParkourSpec spec = KpcSpecHolder.get().parkour();
    if (isAquaHeld(player)
        && ParkourRules.aquaRefillsAir(
            spec.shared(), spec.gripper("blue_fins"), true,
            player.method_5799(), player.field_6012, player.method_5669(), player.method_5748())) {
      player.method_5855(player.method_5748());
    }
  }
}
