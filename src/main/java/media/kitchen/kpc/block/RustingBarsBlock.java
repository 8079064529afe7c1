package media.kitchen.kpc.block;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.world.LivingWorld;
import media.kitchen.kpc.world.LivingWorldConfig;
import media.kitchen.rules.kpc.world.RustRules;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2389;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

/**
 * A stage of the iron-bar rust chain taken from the spec's rust table. Random ticks advance the
 * bars to the next stage when the rust rules say so, and past the last stage the bars crumble
 * (dropping the spec's crumble item, if any). Scraping with an axe moves one stage back.
 */
public class RustingBarsBlock extends class_2389 {

  /** Position in the rust chain; the next stage is looked up at {@code stage + 1}. */
  private final int stage;

  /**
   * Each block instance is fixed to one stage, so the rust chain needs one registered block per
   * stage.
   */
  public RustingBarsBlock(class_4970.class_2251 props, int stage) {
    super(props);
    this.stage = stage;
  }

  public int stage() {
    return stage;
  }

  private static LivingWorldSpec.Rust rust() {
    return KpcSpecHolder.get().livingWorld().rust();
  }

  @Override
  protected boolean method_9542(class_2680 state) {
    return true;
  }

  @Override
  protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
    // With rust turned off in the config, the bars never change on their own.
    if (!LivingWorldConfig.rust()) {
      return;
    }
    var rust = rust();
    // This is the first of two gates. Only rolls under the spec's randomTickChance reach the
    // wetness and salt check in RustRules.advances.
    if (random.method_43058() >= rust.randomTickChance()) {
      return;
    }
    if (!RustRules.advances(rust, LivingWorld.isWet(level, pos, state), LivingWorld.isSalty(level, pos), McRng.of(random))) {
      return;
    }
    // A null from blockFor means there is no stage after this one, and that is the only path that
    // removes the bars.
    String next = RustRules.blockFor(rust, stage + 1);
    if (next == null) {
      // the chain ends: the bars turn to dust
      level.method_8650(pos, false);
      level.method_8396(null, pos, KpcSounds.RUST_CRUMBLE.comp_349(), class_3419.field_15245, 0.9f,
          0.9f + random.method_43057() * 0.2f);
      level.method_20290(2001, pos, class_2248.method_9507(state));
      // The drop is optional. A spec without crumbleDrop just leaves dust and sound.
      if (rust.crumbleDrop() != null) {
        class_1792 drop = class_7923.field_41178.method_10223(Constants.parse(rust.crumbleDrop()));
        if (drop != class_1802.field_8162) {
          class_2248.method_9577(level, pos, new class_1799(drop));
        }
      }
      return;
    }
    class_2248 block = class_7923.field_41175.method_10223(Constants.parse(next));
    // If the next stage id resolves to class_2246.field_10124, the bars stay at their current
    // stage rather than being removed.
    if (block != class_2246.field_10124) {
      level.method_8652(pos, LivingWorld.withSameProperties(state, block), 3);
    }
  }

  @Override
  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
      class_1657 player, class_1268 hand, class_3965 hit) {
    var rust = rust();
    // Both the spec switch and the tag on the held stack must pass. Otherwise the interaction
    // falls through with field_47731.
    if (!rust.scrapeRestores() || !stack.method_31573(class_3489.field_42612)) {
      return class_9062.field_47731;
    }
    // scraping the rust back, one stage at a time
    String previous = RustRules.blockFor(rust, stage - 1);
    // Where blockFor has no stage before this one (for example stage 0 looks up -1), the bars
    // become class_2246.field_10576.
    class_2248 block = previous == null ? class_2246.field_10576
        : class_7923.field_41175.method_10223(Constants.parse(previous));
    // Sound and event run regardless of level.field_9236. The state change and durability cost
    // only run when it is false.
    level.method_8396(player, pos, class_3417.field_29541, class_3419.field_15245, 1f, 1f);
    level.method_8444(player, 3005, pos, 0);
    if (!level.field_9236) {
      level.method_8652(pos, LivingWorld.withSameProperties(state, block), 11);
      // a scrape costs one point of durability
      stack.method_7970(1, player, hand == class_1268.field_5808
          ? class_1304.field_6173
          : class_1304.field_6171);
    }
    return class_9062.method_55644(level.field_9236);
  }
}
