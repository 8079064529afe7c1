/*
 * Fabric entry point that connects the loader-neutral handlers in KpcEvents and related systems to
 * Fabric API events. It then registers biome features and natural spawns from the spec data.
 * onInitialize calls KpcCommon.init before anything else and reads all worldgen and spawn entries
 * from KpcSpecHolder. Damage handling inverts onLivingHurt's block result into Fabric's allow
 * flag, and player upkeep is driven by looping over every online player at the end of each server
 * tick. addSpawn turns one spawn spec into a biome spawn entry and skips absent specs.
 */
package media.kitchen.kpc.fabric;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcCommon;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.event.KpcEvents;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.item.StaffCasters;
import media.kitchen.kpc.world.ThermalWorld;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.LivingWorldSpec;
import media.kitchen.rules.spec.WorldgenSpec;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public class KpcFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Runs before every spec and registry lookup that follows in this method.
        KpcCommon.init();

        // ---------- game events ----------
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !KpcEvents.onLivingHurt(entity, source, amount));
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> {
            KpcEvents.onPlayerAttack(player, target);
            // Always PASS, so the attack carries on through other listeners and normal handling
            // even when vine grips consumed it inside KpcEvents.
            return class_1269.field_5811;
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Every online player is ticked once per server tick, after that tick's work ends.
            for (class_3222 player : server.method_3760().method_14571()) {
                KpcEvents.onPlayerTick(player);
            }
        });
        // Called once for each world at the end of that world's tick.
        ServerTickEvents.END_WORLD_TICK.register(KpcEvents::onLevelTick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> KpcEvents.onPlayerReady(handler.method_32311()));
        // A leaving player's solar light block, charge entry and staff caster go with it.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            KpcArmorItem.solarForget(handler.method_32311());
            StaffCasters.forget(handler.method_32311());
        });
        // An unloaded world's heat cells are dropped.
        ServerWorldEvents.UNLOAD.register((server, world) -> ThermalWorld.forget(world));
        // A respawn creates a new player entity, so it is synced again.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> KpcEvents.onPlayerReady(newPlayer));

        // ---------- world generation ----------
        for (WorldgenSpec.Ore ore : KpcSpecHolder.get().worldgen().ores()) {
            // The spec string is parsed as an identifier and used as a biome tag, the
            // placed-feature key is built through Constants.id, and ores go into the
            // underground-ore step.
            var biomes = class_6862.<class_1959>method_40092(class_7924.field_41236, class_2960.method_60654(ore.biomesTag()));
            class_5321<class_6796> placed = class_5321.method_29179(class_7924.field_41245, Constants.id(ore.id()));
            BiomeModifications.addFeature(BiomeSelectors.tag(biomes), class_2893.class_2895.field_13176, placed);
        }
        // Living-world trees and flora are registered from the spec data.
        for (LivingWorldSpec.TreeGen gen : KpcSpecHolder.get().livingWorld().trees().worldgen()) {
            // Trees and flora follow the same tag and key pattern but use the vegetal-decoration
            // step.
            var biomes = class_6862.<class_1959>method_40092(class_7924.field_41236, class_2960.method_60654(gen.biomesTag()));
            class_5321<class_6796> placed = class_5321.method_29179(class_7924.field_41245, Constants.id(gen.placed()));
            BiomeModifications.addFeature(BiomeSelectors.tag(biomes), class_2893.class_2895.field_13178, placed);
        }
        for (LivingWorldSpec.FloraSpecies species
                : KpcSpecHolder.get().livingWorld().flora().species().values()) {
            var biomes = class_6862.<class_1959>method_40092(class_7924.field_41236, class_2960.method_60654(species.biomesTag()));
            class_5321<class_6796> placed = class_5321.method_29179(class_7924.field_41245, Constants.id(species.placed()));
            BiomeModifications.addFeature(BiomeSelectors.tag(biomes), class_2893.class_2895.field_13178, placed);
        }

        // ---------- mob spawning ----------
        // Spawn settings come from the creatures spec.
        CreaturesSpec creatures = KpcSpecHolder.get().creatures();
        // Each creature's spawn spec goes through addSpawn, which skips a null spec.
        addSpawn(creatures.lauscher().spawn(), KpcEntities.LAUSCHER.get());
        addSpawn(creatures.wendigo().spawn(), KpcEntities.WENDIGO.get());
        addSpawn(creatures.drake().spawn(), KpcEntities.DRAKE.get());
        // The Fire-Bow Shooter only spawns naturally when its spec defines a spawn.
        addSpawn(KpcSpecHolder.get().fireBowShooter().spawn(), KpcEntities.FIRE_BOW_SHOOTER.get());
    }

    private static void addSpawn(CreaturesSpec.Spawn spawn, class_1299<?> type) {
        // A null spawn means no natural spawning is registered for that entity.
        if (spawn == null) {
            return;
        }
        var biomes = class_6862.<class_1959>method_40092(class_7924.field_41236, class_2960.method_60654(spawn.biomesTag()));
        // Only the exact string creature selects the creature category; any other value, including
        // null, falls back to the monster category.
        class_1311 category = "creature".equals(spawn.category())
                ? class_1311.field_6294
                : class_1311.field_6302;
        // Weight and group min and max are passed straight from the spec.
        BiomeModifications.addSpawn(BiomeSelectors.tag(biomes), category,
                type,
                spawn.weight(), spawn.min(), spawn.max());
    }
}
