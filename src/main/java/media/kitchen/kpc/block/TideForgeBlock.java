/*
 * Block side of the Tide Forge. Each block carries a LIT property that its TideForgeBlockEntity
 * keeps equal to the submersion test in submerged, which the entity also uses to gate work. A held
 * item is offered to the entity's insert, while an empty-hand click starts work, or takes every
 * slot back when sneaking. When the block is replaced by a different block, the stored items are
 * dropped.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3612;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/** The Tide Forge: feed it a blade to re-roll/socket/breed, set it in the sea to power the work. */
public class TideForgeBlock extends class_2248 implements class_2343 {

  /**
   * Shows whether the forge is currently submerged; it is written only by the entity's tick, never
   * by player clicks.
   */
  public static final class_2746 LIT = class_2741.field_12548;

  public TideForgeBlock(class_4970.class_2251 props) {
    super(props);
    // A freshly placed forge starts unlit until its first server tick checks the water around it.
    method_9590(field_10647.method_11664().method_11657(LIT, false));
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(LIT);
  }

  /** True when water is above and at least {@code minWaterNeighbours} horizontal neighbours are water. */
  public static boolean submerged(class_1936 level, class_2338 pos, int minWaterNeighbours) {
    // Water directly above is required first, so no count of side water can make up for a dry top.
    if (!level.method_8316(pos.method_10084()).method_39360(class_3612.field_15910)) {
      return false;
    }
    int wet = 0;
    // Only the horizontal sides are counted, so with minWaterNeighbours 3, three of the four sides
    // being water passes and two fails.
    for (class_2350 d : class_2350.class_2353.field_11062) {
      if (level.method_8316(pos.method_10093(d)).method_39360(class_3612.field_15910)) {
        wet++;
      }
    }
    return wet >= minWaterNeighbours;
  }

  @Nullable
  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new TideForgeBlockEntity(pos, state);
  }

  @Nullable
  @Override
  public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                           class_2591<T> type) {
    if (level.field_9236) {
      return null;
    }
    return type == KpcBlockEntities.TIDE_FORGE.get()
        ? (lvl, pos, st, be) -> ((TideForgeBlockEntity) be).serverTick(lvl, pos, st)
        : null;
  }

  @Override
  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                    class_1657 player, class_1268 hand, class_3965 hit) {
    // Without a forge entity at this position, the click gets the same result as a refused insert.
    if (!(level.method_8321(pos) instanceof TideForgeBlockEntity forge)) {
      return class_9062.field_47731;
    }
    // The client reports success without touching the slots, and the server makes the real insert.
    if (level.field_9236) {
      return class_9062.field_47728;
    }
    return forge.insert(player, hand, stack) ? class_9062.field_47728 : class_9062.field_47731;
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                    class_3965 hit) {
    if (!(level.method_8321(pos) instanceof TideForgeBlockEntity forge)) {
      return class_1269.field_5811;
    }
    if (level.field_9236) {
      return class_1269.field_5812;
    }
    // Sneaking empties the forge into the player's inventory and cancels any job, while a plain
    // click tries to start one.
    if (player.method_5715()) {
      forge.takeAll(player);
    } else {
      forge.work(player);
    }
    return class_1269.field_21466;
  }

  @Override
  protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
    // Comparing blocks rather than states keeps the LIT toggles made by the entity's tick from
    // dropping the items, since those replace the state but keep the block.
    if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof TideForgeBlockEntity forge) {
      forge.dropAll();
    }
    super.method_9536(state, level, pos, newState, moved);
  }
}
