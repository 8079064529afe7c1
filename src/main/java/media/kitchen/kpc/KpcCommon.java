/*
 * Runs one-time shared startup. It logs the mod name with the platform name, forces the rules spec
 * to load and reads the user preferences. It then calls each content registry's init in a fixed
 * sequence: sounds, components and tiers first, then blocks, entities, spawns, armor materials and
 * items, and finally tabs and features.
 */
package media.kitchen.kpc;

import media.kitchen.kpc.content.KpcArmorMaterials;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.content.KpcSpawns;
import media.kitchen.kpc.content.KpcTabs;
import media.kitchen.kpc.content.KpcTiers;
import media.kitchen.kpc.platform.Services;

/**
 * Common initialization: loads the rules spec and preferences, then registers content.
 */
public final class KpcCommon {

    private KpcCommon() {}

    public static void init() {
        Constants.LOG.info("[kpc] {} on {}", Constants.MOD_NAME, Services.PLATFORM.getPlatformName());
        KpcSpecHolder.get();                // load the rules spec up front
        // The prefs file is read here once; any later load call returns at once because the loaded
        // flag is already set.
        KpcPrefs.load();
        KpcSounds.init();
        KpcComponents.init();
        KpcTiers.init();
        KpcBlocks.init();
        KpcBlockEntities.init();
        KpcEntities.init();
        KpcSpawns.init();
        KpcArmorMaterials.init();
        KpcItems.init();
        KpcTabs.init();
        KpcFeatures.init();
    }
}
