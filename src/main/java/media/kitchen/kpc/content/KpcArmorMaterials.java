/*
 * Builds one armor material for each entry in the armor spec's materials map and registers it
 * through the platform service. The returned holders are kept in ALL, keyed by material id. init
 * needs KpcSpecHolder to already hold a spec. Construction itself is deferred: the supplier handed
 * to registerArmorMaterial calls create.
 */
package media.kitchen.kpc.content;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.spec.ArmorSpec;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Registers every ArmorMaterial from ArmorSpec.materials. */
public final class KpcArmorMaterials {
    private KpcArmorMaterials() {}

    /**
     * Keyed by each material's own id(), so a later material with the same id replaces the earlier
     * entry.
     */
    public static final Map<String, class_6880<class_1741>> ALL = new HashMap<>();

    public static void init() {
        for (ArmorSpec.Material m : KpcSpecHolder.get().armor().materials().values()) {
            ALL.put(m.id(), Services.PLATFORM.registerArmorMaterial(m.id(), () -> create(m)));
        }
    }

    private static class_1741 create(ArmorSpec.Material m) {
        // Each slot's defense comes straight from the spec. The fifth key, field_48838, has no
        // spec field of its own and reuses the chest value.
        EnumMap<class_1738.class_8051, Integer> defense = new EnumMap<>(class_1738.class_8051.class);
        defense.put(class_1738.class_8051.field_41934, m.head());
        defense.put(class_1738.class_8051.field_41935, m.chest());
        defense.put(class_1738.class_8051.field_41936, m.legs());
        defense.put(class_1738.class_8051.field_41937, m.feet());
        defense.put(class_1738.class_8051.field_48838, m.chest());
        // The repair ingredient sits behind a supplier, so repairItem is parsed and looked up in
        // the item registry only when the ingredient is first requested. The texture name is
        // turned into an id with Constants.id.
        return new class_1741(defense, m.enchantability(),
                KpcSounds.holder(m.equipSound()),
                () -> class_1856.method_8091(class_7923.field_41178.method_10223(class_2960.method_60654(m.repairItem()))),
                List.of(new class_1741.class_9196(Constants.id(m.texture()))),
                m.toughness(), m.knockbackResistance());
    }
}
