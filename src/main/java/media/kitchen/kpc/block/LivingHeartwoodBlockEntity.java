/*
 * Stores the species, growth seed and stage of a heartwood and writes them to and reads them from
 * block NBT. set replaces all three at once and marks the block entity dirty so the change is
 * saved.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/** Persists a heartwood's tree species, seed and stage. */
public class LivingHeartwoodBlockEntity extends class_2586 {

    /**
     * Stays oak until set or loaded from a tag that has a species.
     */
    private String species = "oak";
    private long seed;
    private int stage;

    public LivingHeartwoodBlockEntity(class_2338 pos, class_2680 state) {
        super(KpcBlockEntities.LIVING_HEARTWOOD.get(), pos, state);
    }

    public String species() {
        return species;
    }

    public long seed() {
        return seed;
    }

    public int stage() {
        return stage;
    }

    public void set(String species, long seed, int stage) {
        this.species = species;
        this.seed = seed;
        this.stage = stage;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10582("species", species);
        tag.method_10544("seed", seed);
        tag.method_10569("stage", stage);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        if (tag.method_10545("species")) {
            species = tag.method_10558("species");
        }
        // Unlike species, seed and stage are read without a presence check; the standard tag
        // getters return 0 for a missing key, so such a tag loads at seed 0 and stage 0.
        seed = tag.method_10537("seed");
        stage = tag.method_10550("stage");
    }
}
