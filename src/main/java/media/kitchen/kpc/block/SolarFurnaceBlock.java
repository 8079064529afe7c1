/*
 * Block side of the solar furnace. Each placed block gets a SolarFurnaceBlockEntity, the server
 * gets a ticker that calls SolarFurnaceBlockEntity.serverTick, and a use click on the server opens
 * that entity's menu.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3468;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** The sun-powered furnace: right-click to open, sky light to cook. */
public class SolarFurnaceBlock extends class_2248 implements class_2343 {

  public SolarFurnaceBlock(class_4970.class_2251 props) {
    super(props);
  }

  @Nullable
  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new SolarFurnaceBlockEntity(pos, state);
  }

  @Nullable
  @Override
  public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                           class_2591<T> type) {
    // No ticker is returned on the client, so the gated furnace tick only runs on the server.
    if (level.field_9236) {
      return null;
    }
    // The type check guards the cast inside the lambda, and any other block entity type gets no
    // ticker.
    return type == KpcBlockEntities.SOLAR_FURNACE.get()
        ? (lvl, pos, st, be) -> SolarFurnaceBlockEntity.serverTick(lvl, pos, st, (SolarFurnaceBlockEntity) be)
        : null;
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                    class_3965 hit) {
    if (!level.field_9236) {
      class_2586 be = level.method_8321(pos);
      // The menu opens only when the entity at this position provides one, and each opening also
      // bumps a player statistic.
      if (be instanceof class_3908 provider) {
        player.method_17355(provider);
        player.method_7281(class_3468.field_15379);
      }
    }
    return class_1269.field_21466;
  }
}
