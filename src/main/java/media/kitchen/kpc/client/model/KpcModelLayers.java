package media.kitchen.kpc.client.model;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import media.kitchen.kpc.Constants;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

/** Our mobs' model layers + registration. Geometry is Blockbench .geo.json loaded by
 *  {@link JsonGeometry}. */
public final class KpcModelLayers {
    private KpcModelLayers() {}

    /**
     * Each layer id needs a matching models/entity/<name>.geo.json and an entry in registerAll.
     */
    public static final class_5601 DRAKE = new class_5601(Constants.id("drake"), "main");
    public static final class_5601 LAUSCHER = new class_5601(Constants.id("lauscher"), "main");
    public static final class_5601 WENDIGO = new class_5601(Constants.id("wendigo"), "main");
    public static final class_5601 FIRE_BOW_SHOOTER = new class_5601(Constants.id("fire_bow_shooter"), "main");
    public static final class_5601 ANCESTOR = new class_5601(Constants.id("ancestor"), "main");

    public static final class_5601 FLAME_DRAGON = new class_5601(Constants.id("flame_dragon"), "main");
    public static final class_5601 DONAR = new class_5601(Constants.id("donar"), "main");

    /**
     * Registers every model layer with its geometry supplier.
     *
     * @param register accepts a {@link class_5601} and a supplier of its {@link class_5607}.
     */
    public static void registerAll(BiConsumer<class_5601, Supplier<class_5607>> register) {
        // Each supplier is a lambda, so a geo.json is read only when the consumer calls get. A
        // missing file or a bone listed before its parent fails then, not during registration.
        register.accept(FLAME_DRAGON, () -> JsonGeometry.load("flame_dragon"));
        register.accept(DONAR, () -> JsonGeometry.load("donar"));
        register.accept(DRAKE, () -> JsonGeometry.load("drake"));
        register.accept(LAUSCHER, () -> JsonGeometry.load("lauscher"));
        register.accept(WENDIGO, () -> JsonGeometry.load("wendigo"));
        register.accept(FIRE_BOW_SHOOTER, () -> JsonGeometry.load("fire_bow_shooter"));
        register.accept(ANCESTOR, () -> JsonGeometry.load("ancestor"));
    }
}
