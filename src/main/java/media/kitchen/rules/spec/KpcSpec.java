/*
 * Assembles the full gameplay spec by reading each kpc JSON file through a SpecSource, parsing it
 * with Json.parse and handing the tree to the matching spec's fromJson. load holds no state and
 * builds a new KpcSpec on every call, with each record component filled from exactly one file.
 */
package media.kitchen.rules.spec;

import media.kitchen.rules.json.Json;

/**
 * The top-level gameplay spec: every {@code kpc/*.json} file decoded into its typed record.
 * {@link #load} is the entry point.
 */
public record KpcSpec(ParkourSpec parkour, TokensSpec tokens, ArmorSpec armor,
        ToolsSpec tools, BendingSpec bending,
        SummonsSpec summons, QuestsSpec quests, EnchantmentsSpec enchantments,
        WorldgenSpec worldgen, ContentSpec content, FireBowShooterSpec fireBowShooter, GravitySpec gravity,
        CreaturesSpec creatures, LivingWorldSpec livingWorld, AncestorsSpec ancestors,
        StaffsSpec staffs, SentinelBladeSpec sentinelBlade, VinesSpec vines, BiomesSpec biomes, DonarSpec donar) {

    /** Decode every gameplay spec from {@code kpc/*.json}. */
    public static KpcSpec load(SpecSource src) {
        // Java evaluates constructor arguments left to right, so files are read and decoded in the
        // listed order, parkour first and donar last. Any exception from a read, a parse or a
        // fromJson leaves load at that point, so a partially filled KpcSpec is never returned.
        return new KpcSpec(ParkourSpec.fromJson(Json.parse(src.read("kpc/parkour.json"))),
                TokensSpec.fromJson(Json.parse(src.read("kpc/tokens.json"))),
                ArmorSpec.fromJson(Json.parse(src.read("kpc/armor.json"))),
                ToolsSpec.fromJson(Json.parse(src.read("kpc/tools.json"))),
                BendingSpec.fromJson(Json.parse(src.read("kpc/bending.json"))),
                SummonsSpec.fromJson(Json.parse(src.read("kpc/summons.json"))),
                QuestsSpec.fromJson(Json.parse(src.read("kpc/quests.json"))),
                EnchantmentsSpec.fromJson(Json.parse(src.read("kpc/enchantments.json"))),
                WorldgenSpec.fromJson(Json.parse(src.read("kpc/worldgen.json"))),
                ContentSpec.fromJson(Json.parse(src.read("kpc/content.json"))),
                FireBowShooterSpec.fromJson(Json.parse(src.read("kpc/firebow_shooter.json"))),
                GravitySpec.fromJson(Json.parse(src.read("kpc/gravity.json"))),
                CreaturesSpec.fromJson(Json.parse(src.read("kpc/creatures.json"))),
                LivingWorldSpec.fromJson(Json.parse(src.read("kpc/living_world.json"))),
                AncestorsSpec.fromJson(Json.parse(src.read("kpc/ancestors.json"))),
                StaffsSpec.fromJson(Json.parse(src.read("kpc/staffs.json"))),
                SentinelBladeSpec.fromJson(Json.parse(src.read("kpc/sentinel_blade.json"))),
                VinesSpec.fromJson(Json.parse(src.read("kpc/vines.json"))),
                BiomesSpec.fromJson(Json.parse(src.read("kpc/biomes.json"))),
                DonarSpec.fromJson(Json.parse(src.read("kpc/donar.json"))));
    }
}
