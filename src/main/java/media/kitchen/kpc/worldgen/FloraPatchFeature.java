/*
 * Scatters one plant species around the origin during world generation: the config's species name
 * is looked up in the current spec, resolved to a registered plant block, and then each of up to
 * `tries` random spots is nudged out of solid blocks and down onto ground before a young or grown
 * plant is placed there. Returns true when at least one plant was placed.
 */
package media.kitchen.kpc.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.PrehistoricPlantBlock;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/** Scatters a patch of one prehistoric plant species, looked up in the spec, around the origin. */
public class FloraPatchFeature extends class_3031<FloraPatchFeature.Config> {

  public FloraPatchFeature() {
    super(Config.CODEC);
  }

  public record Config(String species, int tries, int xzSpread, int ySpread, float matureChance)
      implements class_3037 {
    /**
     * With the defaults, xz_spread 6 gives horizontal offsets from -6 to 6 (nextInt(13) - 6), and
     * y_spread 2 gives vertical offsets from -2 to 2.
     */
    public static final Codec<Config> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("species").forGetter(Config::species),
        Codec.INT.optionalFieldOf("tries", 24).forGetter(Config::tries),
        Codec.INT.optionalFieldOf("xz_spread", 6).forGetter(Config::xzSpread),
        Codec.INT.optionalFieldOf("y_spread", 2).forGetter(Config::ySpread),
        Codec.FLOAT.optionalFieldOf("mature_chance", 0.55F).forGetter(Config::matureChance))
        .apply(i, Config::new));
  }

  @Override
  public boolean method_13151(class_5821<Config> ctx) {
    LivingWorldSpec.Flora flora = KpcSpecHolder.get().livingWorld().flora();
    LivingWorldSpec.FloraSpecies species = flora.species().get(ctx.method_33656().species());
    // An unknown species name or an unregistered block id places nothing.
    if (species == null || !KpcBlocks.ALL.containsKey(species.id())) {
      return false;
    }
    class_2248 block = KpcBlocks.ALL.get(species.id()).get();
    // Only a PrehistoricPlantBlock supplies the young, grown and upper states used below.
    if (!(block instanceof PrehistoricPlantBlock plant)) {
      return false;
    }
    class_5281 level = ctx.method_33652();
    class_5819 random = ctx.method_33654();
    class_2338 origin = ctx.method_33655();
    Config c = ctx.method_33656();

    int placed = 0;
    class_2338.class_2339 p = new class_2338.class_2339();
    for (int t = 0; t < c.tries(); t++) {
      p.method_25504(origin,
          random.method_43048(c.xzSpread() * 2 + 1) - c.xzSpread(),
          random.method_43048(c.ySpread() * 2 + 1) - c.ySpread(),
          random.method_43048(c.xzSpread() * 2 + 1) - c.xzSpread());
      // Walk to a plausible home: out of blocks upward, then down onto ground.
      for (int i = 0; i < 4 && !level.method_8320(p).method_26215(); i++) {
        p.method_10100(0, 1, 0);
      }
      // Each walk takes at most four steps, so a spot deeper in solid blocks or higher above
      // ground can still end on a non-air block and is skipped below.
      for (int i = 0; i < 4 && level.method_8320(p.method_10074()).method_26215(); i++) {
        p.method_10100(0, -1, 0);
      }
      // Needs air at the spot and the young state's placement check to pass there.
      if (!level.method_8320(p).method_26215() || !plant.young().method_26184(level, p)) {
        continue;
      }
      boolean mature = random.method_43057() < c.matureChance();
      if (mature && species.twoTall() && !level.method_8320(p.method_10084()).method_26215()) {
        // Tall plants do not grow into ceilings.
        mature = false;
      }
      level.method_8652(p, mature ? plant.grown() : plant.young(), 2);
      // The block above is known to be air here, because the check above demoted any mature
      // two-tall plant that had no room.
      if (mature && species.twoTall()) {
        level.method_8652(p.method_10084(), plant.upper(), 2);
      }
      placed++;
    }
    return placed > 0;
  }
}
