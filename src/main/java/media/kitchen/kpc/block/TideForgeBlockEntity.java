/*
 * Holds the Tide Forge's three slots and its one running job. The insert method fills the slots,
 * and work checks submersion, picks a job name with jobFor and starts a tick countdown. Each
 * server tick syncs the block's LIT property, counts down, and at zero calls finish, which applies
 * the named job to the slots and clears the job. The slots, countdown and job name are shared by
 * all of these, saved with the block, and pushed to clients whenever the entity is marked changed.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.rules.kpc.blades.ItemBrainRules;
import media.kitchen.rules.spec.SentinelBladeSpec;

import net.minecraft.class_1262;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/** The forge's brain: three inventory slots, submersion-gated work, one job at a time. */
public class TideForgeBlockEntity extends class_2586 {

  /** 0 = blade/material, 1 = second blade/material, 2 = the spark/reroll item/gem. */
  private final class_2371<class_1799> slots = class_2371.method_10213(3, class_1799.field_8037);
  /**
   * Ticks left on the current job, 0 when idle; work sets it to the spec's workTicks and
   * serverTick counts it down.
   */
  private int working;
  /**
   * Job name chosen by jobFor and read by finish, reset to empty when a job completes or the forge
   * is emptied.
   */
  private String job = "";

  public TideForgeBlockEntity(class_2338 pos, class_2680 state) {
    super(KpcBlockEntities.TIDE_FORGE.get(), pos, state);
  }

  private static SentinelBladeSpec spec() {
    return KpcSpecHolder.get().sentinelBlade();
  }

  private static String id(class_1799 s) {
    return class_7923.field_41178.method_10221(s.method_7909()).toString();
  }

  private static boolean isBlade(class_1799 s) {
    return s.method_7909() instanceof SentinelBladeItem;
  }

  public class_1799 slot(int i) {
    return slots.get(i);
  }

  public boolean insert(class_1657 player, class_1268 hand, class_1799 held) {
    if (held.method_7960()) {
      return false;
    }
    int target;
    if (isBlade(held)) {
      // blades fill slot 0, then slot 1
      target = slots.get(0).method_7960() ? 0 : slots.get(1).method_7960() ? 1 : -1;
    } else if (spec().genes().materialItems().containsKey(id(held)) && slots.get(1).method_7960()
        && !slots.get(0).method_7960()) {
      // A material goes to slot 1 only when slot 0 is already filled and slot 1 is empty;
      // otherwise it falls through to slot 2 like any other item.
      target = 1; // a material beside whatever sits in slot 0
    } else {
      // With slot 0 full and slot 1 empty a blade lands in slot 1, and with both full it is
      // refused.
      target = slots.get(2).method_7960() ? 2 : -1; // everything else goes into the last slot
    }
    if (target < 0) {
      return false;
    }
    // A single item is stored, and the held stack shrinks only when player.method_7337() is false.
    class_1799 one = held.method_46651(1);
    slots.set(target, one);
    if (!player.method_7337()) {
      held.method_7934(1);
    }
    method_5431();
    if (field_11863 != null) {
      field_11863.method_8396(null, field_11867, class_3417.field_14667, class_3419.field_15245, 0.8f, 1.1f);
    }
    return true;
  }

  public void takeAll(class_1657 player) {
    for (int i = 0; i < slots.size(); i++) {
      if (!slots.get(i).method_7960()) {
        // A stack that does not fit in the player's inventory is dropped at the player instead.
        if (!player.method_31548().method_7394(slots.get(i))) {
          player.method_7328(slots.get(i), false);
        }
        slots.set(i, class_1799.field_8037);
      }
    }
    // Clearing the countdown with the slots means finish can never run on a forge that was just
    // emptied.
    working = 0;
    job = "";
    method_5431();
  }

  /**
   * Spawns each stored stack one block above the forge's centre without clearing the slots; the
   * block calls it on removal.
   */
  public void dropAll() {
    if (field_11863 == null) {
      return;
    }
    for (class_1799 s : slots) {
      if (!s.method_7960()) {
        field_11863.method_8649(new class_1542(field_11863,
            field_11867.method_10263() + 0.5, field_11867.method_10264() + 1, field_11867.method_10260() + 0.5, s));
      }
    }
  }

  public void work(class_1657 player) {
    if (field_11863 == null) {
      return;
    }
    var s = spec();
    // When the spec does not require submersion, the forge works on dry land too.
    if (s.forge().submergedRequired() && !TideForgeBlock.submerged(field_11863, field_11867, s.forge().minWaterNeighbours())) {
      player.method_7353(class_2561.method_43471("kpc.tide_forge.dry"), true);
      return;
    }
    String j = jobFor(s);
    if (j == null) {
      player.method_7353(class_2561.method_43471("kpc.tide_forge.nothing"), true);
      return;
    }
    // Starting work while a job is running replaces that job and restarts the countdown.
    job = j;
    working = s.forge().workTicks();
    player.method_7353(class_2561.method_43471("kpc.tide_forge.working." + j), true);
    field_11863.method_8396(null, field_11867, KpcSounds.byId("kitchenparkour:block.tide_forge"), class_3419.field_15245, 1.0f, 0.9f);
    method_5431();
  }

  private String jobFor(SentinelBladeSpec s) {
    class_1799 a = slots.get(0);
    class_1799 b = slots.get(1);
    class_1799 r = slots.get(2);
    // Checks run in this order and the first match wins, so two blades always give blend or breed,
    // even with a reroll item or gem in slot 2.
    if (isBlade(a) && isBlade(b)) {
      // Anything in slot 2 other than the blend item, including nothing, makes this a breed.
      return id(r).equals(s.forge().blendItem()) ? "blend" : "breed";
    }
    if (isBlade(a) && s.genes().materialItems().containsKey(id(b)) && id(r).equals(s.forge().sparkItem())) {
      return "new";
    }
    // This is the mirror of "new": a material in slot 0 with no blade there.
    if (!isBlade(a) && s.genes().materialItems().containsKey(id(a)) && id(r).equals(s.forge().sparkItem())) {
      return "new_from_a";
    }
    if (isBlade(a) && id(r).equals(s.forge().rerollItem())) {
      return "reroll";
    }
    if (isBlade(a) && s.genes().gems().containsKey(id(r))) {
      return "socket";
    }
    return null;
  }

  /** Called every server tick by the block's ticker. */
  public void serverTick(class_1937 level, class_2338 pos, class_2680 state) {
    var s = spec();
    // The LIT property follows the water every tick, but the countdown is not gated on it, so a
    // running job still finishes if the water drains.
    boolean wet = TideForgeBlock.submerged(level, pos, s.forge().minWaterNeighbours());
    if (state.method_11654(TideForgeBlock.LIT) != wet) {
      level.method_8652(pos, state.method_11657(TideForgeBlock.LIT, wet), 3);
    }
    if (working <= 0) {
      return;
    }
    // Work particles are spawned only on every fourth game tick.
    if (level instanceof class_3218 sl && level.method_8510() % 4L == 0L) {
      sl.method_14199(class_2398.field_11247, pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5, 4, 0.3, 0.1, 0.3, 0.02);
    }
    // With workTicks 40, work sets 40 and finish runs on the 40th following tick, when the counter
    // reaches 0.
    if (--working > 0) {
      return;
    }
    finish(level, s);
  }

  private void finish(class_1937 level, SentinelBladeSpec s) {
    class_1799 a = slots.get(0);
    class_1799 b = slots.get(1);
    class_1799 r = slots.get(2);
    // One seed feeds both the gene roll and the ForgedBlade record, so they stay tied to each
    // other.
    long seed = level.field_9229.method_43055();
    switch (job) {
      case "breed", "blend" -> {
        var child = job.equals("blend")
            ? ItemBrainRules.blend(s.genes(), SentinelBladeItem.genes(a), SentinelBladeItem.genes(b), seed)
            : ItemBrainRules.breed(s.genes(), SentinelBladeItem.genes(a), SentinelBladeItem.genes(b), seed);
        // element and material come from parent A, tier is the higher of both parents
        var fa = a.method_57824(KpcComponents.FORGED.get());
        var fb = b.method_57824(KpcComponents.FORGED.get());
        var f = new KpcComponents.ForgedBlade(seed,
            fa != null ? fa.element() : "fire",
            Math.max(fa != null ? fa.tier() : 0, fb != null ? fb.tier() : 0),
            fa != null ? fa.material() : "iron");
        class_1799 out = new class_1799(KpcItems.get("sentinel_blade"));
        SentinelBladeItem.forge(out, child, f);
        // Integer average of both parents' damage: 10 and 31 give 20.
        out.method_7974((a.method_7919() + b.method_7919()) / 2);
        slots.set(0, out);
        slots.set(1, class_1799.field_8037);
        // Breeding keeps the slot 2 item, while blending consumes it.
        if (job.equals("blend")) {
          slots.set(2, class_1799.field_8037);
        }
      }
      case "new", "new_from_a" -> {
        // The material stack is slot 1 for "new" and slot 0 for "new_from_a"; the other slot may
        // hold an element item, and without one the element is "fire".
        class_1799 stock = job.equals("new") ? b : a;
        String material = s.genes().materialItems().getOrDefault(id(stock), "iron");
        String element = "fire";
        for (class_1799 extra : new class_1799[]{job.equals("new") ? a : b}) {
          if (!extra.method_7960() && s.forge().elementItems().containsKey(id(extra))) {
            element = s.forge().elementItems().get(id(extra));
          }
        }
        // A material missing from tierByMaterial forges at tier 0.
        int tier = s.forge().tierByMaterial().getOrDefault(material, 0);
        class_1799 out = new class_1799(KpcItems.get("sentinel_blade"));
        SentinelBladeItem.forge(out, ItemBrainRules.rollMaterial(s.genes(), material, seed),
            new KpcComponents.ForgedBlade(seed, element, tier, material));
        // For "new" the blade in slot 0 stays there and the fresh blade takes slot 1.
        if (job.equals("new")) {
          slots.set(0, isBlade(a) ? a : out);
          slots.set(1, isBlade(a) ? out : class_1799.field_8037);
        } else {
          slots.set(0, out);
          // For "new_from_a" the fresh blade replaces the material in slot 0, and slot 1 is kept
          // only if it holds a blade.
          if (!isBlade(b)) {
            slots.set(1, class_1799.field_8037);
          }
        }
        slots.set(2, class_1799.field_8037);
      }
      case "reroll" -> {
        // A reroll keeps the blade's element, tier and material and rolls new genes with a new
        // seed, consuming the reroll item.
        var f = a.method_57824(KpcComponents.FORGED.get());
        String material = f != null ? f.material() : "iron";
        SentinelBladeItem.forge(a, ItemBrainRules.rollMaterial(s.genes(), material, seed),
            new KpcComponents.ForgedBlade(seed, f != null ? f.element() : "fire",
                f != null ? f.tier() : 0, material));
        slots.set(2, class_1799.field_8037);
      }
      case "socket" -> {
        String trait = s.genes().gems().get(id(r));
        var f = a.method_57824(KpcComponents.FORGED.get());
        // Socketing keeps the existing forged record, and only a blade without one gets a default
        // iron, fire, tier 0 record.
        SentinelBladeItem.forge(a, ItemBrainRules.socket(s.genes(), SentinelBladeItem.genes(a), trait),
            f != null ? f : new KpcComponents.ForgedBlade(seed, "fire", 0, "iron"));
        slots.set(2, class_1799.field_8037);
      }
      // An unknown or empty job changes no slots, but the finish sound and particles below still
      // play.
      default -> {
      }
    }
    job = "";
    level.method_8396(null, field_11867, KpcSounds.byId("kitchenparkour:block.tide_forge"), class_3419.field_15245, 1.0f, 1.3f);
    if (level instanceof class_3218 sl) {
      sl.method_14199(class_2398.field_11207, field_11867.method_10263() + 0.5, field_11867.method_10264() + 1.2,
          field_11867.method_10260() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
    }
    method_5431();
  }

  @Override
  public void method_5431() {
    // On the server, every change also sends a block update, so clients fetch the data sent by the
    // update packet below.
    super.method_5431();
    if (field_11863 != null && !field_11863.field_9236) {
      field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }
  }

  @Override
  public class_2487 method_16887(class_7225.class_7874 registries) {
    // The client copy gets the full saved data, slots included, so the forge's contents can be
    // shown there.
    return method_38244(registries);
  }

  @Override
  public class_2596<class_2602> method_38235() {
    return class_2622.method_38585(this);
  }

  @Override
  protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    super.method_11007(tag, registries);
    class_1262.method_5426(tag, slots, registries);
    tag.method_10569("working", working);
    tag.method_10582("job", job);
  }

  @Override
  protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    super.method_11014(tag, registries);
    // Clearing first means slots missing from the tag load as empty instead of keeping stale
    // stacks.
    slots.clear();
    class_1262.method_5429(tag, slots, registries);
    working = tag.method_10550("working");
    job = tag.method_10558("job");
  }
}
