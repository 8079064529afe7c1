/*
 * Registers every custom entity type through the platform service and keeps the returned suppliers
 * in public static fields for the rest of the mod to read. Each registration passes a lambda that
 * runs a chained builder only when the platform invokes it. The same string serves both as the
 * registry id and as the builder's final method_5905 argument. Six of the mobs also get an
 * attribute factory, registered right after their type with a lambda that reads the static field
 * at call time. init must run before any field is read, since every field starts out null.
 */
package media.kitchen.kpc.content;

import java.util.function.Supplier;

import media.kitchen.kpc.entity.AncestorBoltEntity;
import media.kitchen.kpc.entity.AncestorEntity;
import media.kitchen.kpc.entity.DonarEntity;
import media.kitchen.kpc.entity.DrakeEntity;
import media.kitchen.kpc.entity.DriftIsletEntity;
import media.kitchen.kpc.entity.FireBowShooterEntity;
import media.kitchen.kpc.entity.FireBowShooterFireballEntity;
import media.kitchen.kpc.entity.FlameDragonEntity;
import media.kitchen.kpc.entity.IsletColumnEntity;
import media.kitchen.kpc.entity.LauscherEntity;
import media.kitchen.kpc.entity.LavaPoolEntity;
import media.kitchen.kpc.entity.SentinelBladeEntity;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.kpc.entity.WaterAoeEntity;
import media.kitchen.kpc.entity.WendigoEntity;
import static media.kitchen.kpc.platform.Services.PLATFORM;

import net.minecraft.class_1299;
import net.minecraft.class_1311;

public final class KpcEntities {
    private KpcEntities() {}

    /**
     * Each field stays null until init assigns it, so calling get() on one before init throws a
     * NullPointerException rather than reporting a missing entry.
     */
    public static Supplier<class_1299<LavaPoolEntity>> LAVA_POOL;
    public static Supplier<class_1299<FlameDragonEntity>> FLAME_DRAGON;
    public static Supplier<class_1299<WaterAoeEntity>> WATER_AOE;
    public static Supplier<class_1299<FireBowShooterEntity>> FIRE_BOW_SHOOTER;
    public static Supplier<class_1299<FireBowShooterFireballEntity>> FIRE_BOW_SHOOTER_FIREBALL;
    public static Supplier<class_1299<LauscherEntity>> LAUSCHER;
    public static Supplier<class_1299<WendigoEntity>> WENDIGO;
    public static Supplier<class_1299<DrakeEntity>> DRAKE;
    public static Supplier<class_1299<AncestorEntity>> ANCESTOR;
    public static Supplier<class_1299<AncestorBoltEntity>> ANCESTOR_BOLT;
    public static Supplier<class_1299<SentinelBladeEntity>> SENTINEL_BLADE;
    public static Supplier<class_1299<DriftIsletEntity>> DRIFT_ISLET;
    public static Supplier<class_1299<IsletColumnEntity>> ISLET_COLUMN;
    public static Supplier<class_1299<VineEntity>> VINE;
    public static Supplier<class_1299<DonarEntity>> DONAR;

    /**
     * Order matters wherever a later statement refers to an earlier field. Each registerAttributes
     * call comes after the assignment of the field its lambda reads, and that lambda dereferences
     * the field when it is invoked, not when it is created.
     */
    public static void init() {
        // The builder chain sits inside a lambda, so it runs during the platform's registration
        // rather than here. Every entry registered with category constant field_17715 is one that
        // receives no attribute registration in this method.
        LAVA_POOL = PLATFORM.registerEntity("lava_pool", () -> class_1299.class_1300.method_5903(LavaPoolEntity::new, class_1311.field_17715)
                .method_19947().method_17687(6.0F, 0.5F).method_27299(10).method_27300(Integer.MAX_VALUE).method_5905("lava_pool"));
        FLAME_DRAGON = PLATFORM.registerEntity("flame_dragon", () -> class_1299.class_1300.method_5903(FlameDragonEntity::new, class_1311.field_17715)
                .method_19947().method_5901().method_17687(0.8F, 0.8F).method_27299(10).method_27300(1).method_5905("flame_dragon"));
        WATER_AOE = PLATFORM.registerEntity("water_aoe", () -> class_1299.class_1300.method_5903(WaterAoeEntity::new, class_1311.field_17715)
                .method_17687(6.0F, 0.5F).method_27299(10).method_27300(Integer.MAX_VALUE).method_5905("water_aoe"));
        FIRE_BOW_SHOOTER = PLATFORM.registerEntity("fire_bow_shooter",
                () -> class_1299.class_1300.method_5903(FireBowShooterEntity::new, class_1311.field_6302)
                        .method_19947().method_17687(0.6F, 1.99F).method_27299(8).method_5905("fire_bow_shooter"));
        // The explicit type argument on method_5903 fixes the builder's generic type to the
        // fireball class. Every other entry leaves that type to inference from its constructor
        // reference.
        FIRE_BOW_SHOOTER_FIREBALL = PLATFORM.registerEntity("fire_bow_shooter_fireball",
                () -> class_1299.class_1300.<FireBowShooterFireballEntity>method_5903(FireBowShooterFireballEntity::new, class_1311.field_17715)
                        .method_19947().method_17687(0.3125F, 0.3125F).method_27299(4).method_27300(10).method_5905("fire_bow_shooter_fireball"));
        // The lambda re-reads FIRE_BOW_SHOOTER each time it is invoked, so it sees the supplier
        // assigned just above. Passing the resolved type here instead would force the builder to
        // run now, inside init.
        PLATFORM.registerAttributes(() -> FIRE_BOW_SHOOTER.get(), FireBowShooterEntity::createAttributes);

        // Drake is the one attribute-bearing mob registered with field_6294; the other five use
        // field_6302.
        DRAKE = PLATFORM.registerEntity("drake", () -> class_1299.class_1300.method_5903(DrakeEntity::new, class_1311.field_6294)
                .method_17687(0.9F, 1.2F).method_27299(10).method_5905("drake"));
        PLATFORM.registerAttributes(() -> DRAKE.get(), DrakeEntity::createAttributes);
        LAUSCHER = PLATFORM.registerEntity("lauscher", () -> class_1299.class_1300.method_5903(LauscherEntity::new, class_1311.field_6302)
                .method_17687(0.6F, 1.95F).method_27299(8).method_5905("lauscher"));
        PLATFORM.registerAttributes(() -> LAUSCHER.get(), LauscherEntity::createAttributes);
        WENDIGO = PLATFORM.registerEntity("wendigo", () -> class_1299.class_1300.method_5903(WendigoEntity::new, class_1311.field_6302)
                .method_17687(0.7F, 2.3F).method_27299(8).method_5905("wendigo"));
        PLATFORM.registerAttributes(() -> WENDIGO.get(), WendigoEntity::createAttributes);

        ANCESTOR = PLATFORM.registerEntity("ancestor", () -> class_1299.class_1300.method_5903(AncestorEntity::new, class_1311.field_6302)
                .method_17687(1.3F, 1.25F).method_27299(12).method_5905("ancestor"));
        PLATFORM.registerAttributes(() -> ANCESTOR.get(), AncestorEntity::createAttributes);
        // Like the earlier field_17715 entries, the bolt and the four entries after it get no
        // registerAttributes line. Giving one of them attributes means adding such a line after
        // its assignment, as is done for the mobs.
        ANCESTOR_BOLT = PLATFORM.registerEntity("ancestor_bolt", () -> class_1299.class_1300.method_5903(AncestorBoltEntity::new, class_1311.field_17715)
                .method_17687(0.4F, 0.4F).method_27299(6).method_27300(5).method_5905("ancestor_bolt"));
        SENTINEL_BLADE = PLATFORM.registerEntity("sentinel_blade",
                () -> class_1299.class_1300.method_5903(SentinelBladeEntity::new, class_1311.field_17715)
                        .method_5901().method_17687(0.5F, 0.5F).method_27299(8).method_27300(1).method_5905("sentinel_blade"));
        DRIFT_ISLET = PLATFORM.registerEntity("drift_islet",
                () -> class_1299.class_1300.method_5903(DriftIsletEntity::new, class_1311.field_17715)
                        .method_5901().method_17687(5.0F, 3.0F).method_27299(16).method_27300(1).method_5905("drift_islet"));
        // ISLET_COLUMN is the only entry whose chain also calls method_5904, placed after
        // method_5901.
        ISLET_COLUMN = PLATFORM.registerEntity("islet_column",
                () -> class_1299.class_1300.method_5903(IsletColumnEntity::new, class_1311.field_17715)
                        .method_5901().method_5904().method_17687(1.0F, 1.0F).method_27299(16).method_27300(40).method_5905("islet_column"));
        VINE = PLATFORM.registerEntity("vine",
                () -> class_1299.class_1300.method_5903(VineEntity::new, class_1311.field_17715)
                        .method_5901().method_17687(0.5F, 0.5F).method_27299(10).method_27300(2).method_5905("vine"));
        // DONAR follows the mob pattern: the type is assigned first, then its attribute factory is
        // bound to the field through a lambda.
        DONAR = PLATFORM.registerEntity("donar", () -> class_1299.class_1300.method_5903(DonarEntity::new, class_1311.field_6302)
                .method_17687(1.4F, 3.6F).method_27299(16).method_5905("donar"));
        PLATFORM.registerAttributes(() -> DONAR.get(), DonarEntity::createAttributes);
    }
}
