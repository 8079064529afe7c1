/*
 * Builds and registers one item for every block and every item entry in the loaded content spec,
 * collecting the platform's suppliers in an ordered map keyed by id. Block entries wrap the
 * matching KpcBlocks supplier's value in class_1747. Item entries are turned into concrete item
 * classes by create, which dispatches on the entry's kind and, for most kinds, resolves the
 * entry's ref. All construction happens inside suppliers, so an unknown kind, ref or block
 * surfaces when the platform invokes them, not during init.
 */
package media.kitchen.kpc.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.kpc.item.AncestorStaffItem;
import media.kitchen.kpc.item.AreaPickItem;
import media.kitchen.kpc.item.EarthWielderItem;
import media.kitchen.kpc.item.FireBowItem;
import media.kitchen.kpc.item.FireStaffItem;
import media.kitchen.kpc.item.GripperItem;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.item.LavaStaffItem;
import media.kitchen.kpc.item.LavaWielderItem;
import media.kitchen.kpc.item.LightningStaffItem;
import media.kitchen.kpc.item.QuestItem;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.kpc.item.SpawnBladeItem;
import media.kitchen.kpc.item.TokenItem;
import media.kitchen.kpc.item.WaterWielderAoeItem;
import media.kitchen.kpc.item.WaterWielderItem;
import static media.kitchen.kpc.platform.Services.PLATFORM;
import media.kitchen.rules.spec.ContentSpec;
import media.kitchen.rules.spec.KpcSpec;

import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1814;

/** the registry bridge + the data -> item factory. */
public final class KpcItems {
    private KpcItems() {}

    /**
     * Insertion order is kept: block ids come first, in the spec's block order, then item ids. A
     * repeated id replaces the earlier map entry, though registerItem is still called for both.
     */
    public static final Map<String, Supplier<class_1792>> ALL = new LinkedHashMap<>();

    /**
     * Reads the spec once, and the item lambdas capture this same instance for create. The block
     * loop needs KpcBlocks.ALL to hold a supplier for each block id by the time the item supplier
     * runs; a missing one fails with a NullPointerException at that point.
     */
    public static void init() {
        KpcSpec spec = KpcSpecHolder.get();
        ContentSpec content = spec.content();
        for (String blockId : content.blocks().keySet()) {
            ALL.put(blockId, PLATFORM.registerItem(blockId,
                    () -> new class_1747(KpcBlocks.ALL.get(blockId).get(), new class_1792.class_1793())));
        }
        for (ContentSpec.Item it : content.items().values()) {
            ALL.put(it.id(), PLATFORM.registerItem(it.id(), () -> create(spec, it)));
        }
    }

    /**
     * Unknown ids fail fast with IllegalArgumentException, and before init every id is unknown.
     * Known ids resolve through their stored supplier.
     */
    public static class_1792 get(String id) {
        Supplier<class_1792> s = ALL.get(id);
        if (s == null) throw new IllegalArgumentException("no item " + id);
        return s.get();
    }

    /**
     * Each call builds a fresh props object, so settings applied in one branch never leak into
     * another item. Only plain items take their stack size from the spec; ancestor_staff,
     * sentinel_blade and relic pass 1 to the same method, and other kinds keep the props defaults.
     * For spec-backed kinds, ref selects the entry: kind quest with ref r passes
     * spec.quests().chain(r) to QuestItem.
     */
    private static class_1792 create(KpcSpec spec, ContentSpec.Item it) {
        class_1792.class_1793 props = new class_1792.class_1793();
        return switch (it.kind()) {
            case "plain" -> new class_1792(props.method_7889(it.stackSize()));
            case "quest" -> new QuestItem(spec.quests().chain(it.ref()), props);
            case "gripper" -> new GripperItem(spec.parkour().gripper(it.ref()), props);
            case "token" -> new TokenItem(spec.tokens().type(it.ref()), props);
            case "armor" -> new KpcArmorItem(spec.armor().material(it.ref()), armorType(it.slot()), props);
            case "area_pick" -> new AreaPickItem(spec.tools().areaPick(it.ref()), props);
            // Here ref names the concrete class instead of a spec entry. Any ref outside these
            // seven throws when the supplier runs.
            case "bending" -> switch (it.ref()) {
                case "lava_wielder" -> new LavaWielderItem(props);
                case "earth_wielder" -> new EarthWielderItem(props);
                case "fire_staff" -> new FireStaffItem(props);
                case "water_wielder" -> new WaterWielderItem(props);
                case "water_wielder_aoe" -> new WaterWielderAoeItem(props);
                case "lava_staff" -> new LavaStaffItem(props);
                case "lightning_staff" -> new LightningStaffItem(props);
                default -> throw new IllegalArgumentException("unknown bending item " + it.ref());
            };
            // These three kinds each add method_7894 with a class_1814 constant, and relic also
            // calls method_24359 after it.
            case "ancestor_staff" -> new AncestorStaffItem(props.method_7889(1).method_7894(class_1814.field_8903));
            case "sentinel_blade" -> new SentinelBladeItem(props.method_7889(1).method_7894(class_1814.field_8904));
            case "spawn_blade" -> new SpawnBladeItem(spec.summons().blade(it.ref()), props);
            case "fire_bow" -> new FireBowItem(props);
            case "relic" -> new AncestorRelicItem(
                    props.method_7889(1).method_7894(class_1814.field_8904).method_24359());
            // The entity is passed as a lambda over a KpcEntities field, so KpcEntities.init must
            // have run before the egg invokes it, not necessarily before this item is built. Each
            // mob gets its own fixed pair of integer arguments.
            case "spawn_egg" -> switch (it.ref()) {
                case "ancestor" -> PLATFORM.createSpawnEgg(() -> KpcEntities.ANCESTOR.get(),
                        13737548, 15255385, props);
                case "fire_bow_shooter" -> PLATFORM.createSpawnEgg(
                        () -> KpcEntities.FIRE_BOW_SHOOTER.get(),
                        2891812, 16747550, props);
                case "drake" -> PLATFORM.createSpawnEgg(() -> KpcEntities.DRAKE.get(),
                        9315358, 16750120, props);
                case "lauscher" -> PLATFORM.createSpawnEgg(() -> KpcEntities.LAUSCHER.get(),
                        9872014, 7923440, props);
                case "wendigo" -> PLATFORM.createSpawnEgg(() -> KpcEntities.WENDIGO.get(),
                        11055806, 11200767, props);
                default -> throw new IllegalArgumentException("unknown mob " + it.ref());
            };
            default -> throw new IllegalArgumentException("unknown item kind " + it.kind());
        };
    }

    /**
     * Only the exact strings head, chest and legs map to their own constants; anything else,
     * including a misspelling, falls to field_41937. A null slot throws a NullPointerException, as
     * a string switch does on null.
     */
    private static class_1738.class_8051 armorType(String slot) {
        return switch (slot) {
            case "head" -> class_1738.class_8051.field_41934;
            case "chest" -> class_1738.class_8051.field_41935;
            case "legs" -> class_1738.class_8051.field_41936;
            default -> class_1738.class_8051.field_41937;
        };
    }
}
