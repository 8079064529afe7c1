package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

/**
 * The fire-bow shooter's combat profile, loaded from {@code firebow_shooter.json}: attributes, the
 * fireball barrage, the lightning strike's knockback plus teleport chance, the lava burst zone, the
 * death-loot chances, the Halloween pumpkin head, spawning and the mercenary companies.
 *
 * <p>Death-loot probabilities are "1 in N" integer denominators, reduced by looting through
 * {@link OnDeath#chanceDenominator(int, int)}.
 */
public record FireBowShooterSpec(Attributes attributes, int attackRollBound, int fireballFloor, int lightningFloor,
        FireballBarrage fireballBarrage, LightningStrike lightningStrike, BendingSpec.Pool lavaBurst, OnDeath onDeath,
        Halloween halloween, CreaturesSpec.Spawn spawn, Mercenary mercenary) {

    /** Mercenary companies: their count and names, rival range, patrol and arson tuning. */
    public record Mercenary(int companies, List<String> companyNames,
                            double rivalRange, int patrolRadius, int patrolEveryTicks,
                            double arsonChance, int arsonRadius, int arsonEveryTicks) {

        /** The company's display name, wrapping around the name list, or "Company N" when no names are given. */
        public String name(int company) {
            // With no names the raw number is used, so company 5 reads "Company 5". Otherwise
            // floorMod keeps the index in range even for negative numbers: with three names,
            // company 4 maps to index 1 and company -1 maps to index 2.
            return companyNames.isEmpty() ? "Company " + company
                    : companyNames.get(Math.floorMod(company, companyNames.size()));
        }
    }

    public record Attributes(double maxHealth, double movementSpeed, double attackDamage, double followRange) {
    }

    public record FireballBarrage(int count, double angleStepDegrees, double speedMin, double speedRange,
                                  double damage, int fireSeconds, double knockbackScale) {
    }

    /**
     * The teleport chance is held as a separate numerator and denominator rather than as a single
     * fraction.
     */
    public record LightningStrike(double knockbackMin, double knockbackRange,
                                  int teleportChanceNumerator, int teleportChanceDenominator,
                                  double teleportHorizontalRange, int teleportVerticalRange) {
    }

    /**
     * Death-loot chances as "1 in N" denominators (see the class doc). {@code tokenAlmightyCountMax}
     * is the largest count of Almighty tokens dropped.
     */
    public record OnDeath(int enchantedBookBase, int randomItemBase,
                          int tokenAlmightyBase, int tokenAlmightyCountMax) {

        /** Each looting level shaves one off the denominator, never below 1 (certain). */
        public static int chanceDenominator(int base, int lootingLevel) {
            // Example: base 10 at looting 3 gives 1 in 7, and base 2 at looting 5 clamps to 1. A
            // base of 0 or below also yields 1.
            return Math.max(base - lootingLevel, 1);
        }
    }

    /** The Halloween pumpkin-head tuning: the date and the chances of a pumpkin or jack o'lantern. */
    public record Halloween(int month, int day, double chance, double jackOLanternChance) {
    }

    /**
     * Only the mercenary block and the lava burst's two block ids have fallbacks. Every other key
     * here is read without a default.
     */
    public static FireBowShooterSpec fromJson(JsonNode root) {
        JsonNode a = root.get("attributes");
        Attributes attrs = new Attributes(a.get("max_health").asDouble(), a.get("movement_speed").asDouble(),
                a.get("attack_damage").asDouble(), a.get("follow_range").asDouble());
        JsonNode fbb = root.get("fireball_barrage");
        FireballBarrage barrage = new FireballBarrage(fbb.get("count").asInt(), fbb.get("angle_step_degrees").asDouble(),
                fbb.get("speed_min").asDouble(), fbb.get("speed_range").asDouble(),
                fbb.get("damage").asDouble(), fbb.get("fire_seconds").asInt(), fbb.get("knockback_scale").asDouble());
        JsonNode ls = root.get("lightning_strike");
        LightningStrike lightning = new LightningStrike(ls.get("knockback_min").asDouble(),
                ls.get("knockback_range").asDouble(), ls.get("teleport_chance_numerator").asInt(),
                ls.get("teleport_chance_denominator").asInt(), ls.get("teleport_horizontal_range").asDouble(),
                ls.get("teleport_vertical_range").asInt());
        JsonNode lb = root.get("lava_burst");
        List<EffectSpec> fx = new ArrayList<>();
        for (JsonNode e : lb.get("effects").list()) {
            fx.add(EffectSpec.fromJson(e));
        }
        // leaves_block falls back to null and ignite_to_block to minecraft:lava. The effects keep
        // file order and are stored as an unmodifiable copy.
        BendingSpec.Pool lavaBurst = new BendingSpec.Pool(lb.get("radius").asInt(), lb.get("duration").asInt(),
                lb.get("ignite_at_tick").asInt(), List.copyOf(fx),
                lb.get("restore_blocks").asBoolean(), lb.get("leaves_block").asString(null),
                lb.get("ignite_to_block").asString("minecraft:lava"));
        JsonNode od = root.get("on_death");
        // Each chance sits under the "base" key of its own object. token_almighty also carries
        // count_max.
        OnDeath onDeath = new OnDeath(od.get("enchanted_book").get("base").asInt(),
                od.get("random_item").get("base").asInt(),
                od.get("token_almighty").get("base").asInt(),
                od.get("token_almighty").get("count_max").asInt());
        JsonNode hw = root.get("halloween_pumpkin_head");
        Halloween halloween = new Halloween(hw.get("month").asInt(),
                hw.get("day").asInt(), hw.get("chance").asDouble(),
                hw.get("jack_o_lantern_chance").asDouble());
        JsonNode m = root.get("mercenary");
        // company_names is optional. Without it the list is empty, so Mercenary.name gives every
        // company its numbered name.
        Mercenary merc = new Mercenary(m.get("companies").asInt(4),
                m.has("company_names") ? m.get("company_names").asStringList() : List.of(),
                m.get("rival_range").asDouble(24.0), m.get("patrol_radius").asInt(40),
                m.get("patrol_every_ticks").asInt(300), m.get("arson_chance").asDouble(0.35),
                m.get("arson_radius").asInt(6), m.get("arson_every_ticks").asInt(120));
        return new FireBowShooterSpec(attrs, root.get("attack_roll_bound").asInt(),
                root.get("fireball_floor").asInt(), root.get("lightning_floor").asInt(),
                barrage, lightning, lavaBurst, onDeath, halloween, CreaturesSpec.Spawn.of(root.get("spawn")), merc);
    }
}
