package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.util.MainThread;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3858;
import net.minecraft.class_3956;

/** The solar furnace itself: a vanilla furnace that only works when the sun is up. */
public class SolarFurnaceBlockEntity extends class_2609 {

  public SolarFurnaceBlockEntity(class_2338 pos, class_2680 state) {
    super(KpcBlockEntities.SOLAR_FURNACE.get(), pos, state, class_3956.field_17546);
  }

  @Override
  protected class_2561 method_17823() {
    return class_2561.method_43471("container.solar_furnace");
  }

  @Override
  protected class_1703 method_5465(int id, class_1661 inventory) {
    return new class_3858(id, inventory, this, this.field_17374);
  }

  /**
   * The whole mechanic: a vanilla furnace tick, gated on daytime, no rain and open sky above.
   * Everything else (cook times, fuel burn, recipes) is the vanilla furnace logic, untouched.
   */
  public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, SolarFurnaceBlockEntity blockEntity) {
    // the furnace work is handed to the main thread
    MainThread.run(level, () -> {
      // All three checks must hold on the same tick. When any fails, the furnace tick is not
      // called at all, so cook progress and burn state hold where they were.
      if (level.method_8530() && !level.method_8419() && level.method_8311(pos.method_10084())) {
        class_2609.method_31651(level, pos, state, blockEntity);
      }
    });
  }
}
