/*
 * Turns a parsed JSON rules tree into one immutable bundle of nested records for the wild
 * creatures and their shared senses, rest cycle, stature and genetics. fromJson is the only public
 * entry: it hands each top-level section to a private builder, and each builder reads its keys
 * through JsonNode getters, many of them with a fallback literal, and assembles the records
 * bottom-up. Keyed sections become LinkedHashMaps filled in dataKeys order and are returned as
 * unmodifiable views. A species' spawn record is null when its node is null. The builders hold no
 * state, so building a spec twice from the same tree gives equal values.
 */
package media.kitchen.rules.spec;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.kpc.perception.PerceptionRules;

/**
 * The wild-creature rules, in data: Lauscher, Wendigo and Drake tuning, perception, the rest
 * cycle, stature and genetics. A species' spawn block is optional; without one it has no
 * spawn rules.
 */
public record CreaturesSpec(Lauscher lauscher, Wendigo wendigo, Drake drake,
		Perception perception, RestCycle restCycle, Stature stature, Genetics genetics) {

	/** The genome: how much offspring vary, and the temperament thresholds of a bearer's mind. */
	public record Genetics(int mutationMaxPct,
			double approachRadiusBase, double approachRadiusPerCuriosity,
			double territorialAbove, double homeRadiusBase, double homeRadiusPerTerritoriality,
			double fleeBelowBase, double fleeBelowPerCaution, int fleeTicks,
			double greedyAbove, double huntChancePerGreed, int huntCheckEveryTicks, double huntRadius,
			double sociableCautionBelow, double sociableCuriosityAbove, double kinFollowRadius,
			String kinTag, boolean breeding, int breedCooldownTicks) {}

	/**
	 * Reads the shared genome section, giving every getter a fallback literal. An empty genetics
	 * object therefore yields mutationMaxPct 10, breeding on and a breed cooldown of 6000 ticks.
	 * Count fields are read as ints; radii, thresholds and chances are read as doubles.
	 */
	private static Genetics genetics(media.kitchen.rules.json.JsonNode n) {
		return new Genetics(
				n.get("mutation_max_pct").asInt(10),
				n.get("approach_radius_base").asDouble(4.0),
				n.get("approach_radius_per_curiosity").asDouble(6.0),
				n.get("territorial_above").asDouble(0.55),
				n.get("home_radius_base").asDouble(10.0),
				n.get("home_radius_per_territoriality").asDouble(22.0),
				n.get("flee_below_base").asDouble(0.1),
				n.get("flee_below_per_caution").asDouble(0.5),
				n.get("flee_ticks").asInt(120),
				n.get("greedy_above").asDouble(0.6),
				n.get("hunt_chance_per_greed").asDouble(0.03),
				n.get("hunt_check_every_ticks").asInt(200),
				n.get("hunt_radius").asDouble(16.0),
				n.get("sociable_caution_below").asDouble(0.4),
				n.get("sociable_curiosity_above").asDouble(0.5),
				n.get("kin_follow_radius").asDouble(24.0),
				n.get("kin_tag").asString("kitchenparkour:dragon_kin"),
				n.get("breeding").asBoolean(true),
				n.get("breed_cooldown_ticks").asInt(6000));
	}

	/** A creature's base attributes; flying speed defaults to 0. */
	public record Attributes(double maxHealth, double movementSpeed, double attackDamage,
			double followRange, double flyingSpeed) {
		/**
		 * The first four attributes are read without a fallback, so each species' attributes block
		 * must carry them. Only flying_speed falls back to 0, which lets a ground creature leave
		 * it out. Lauscher, Wendigo and Drake all build their attributes here.
		 */
		static Attributes of(media.kitchen.rules.json.JsonNode n) {
			return new Attributes(n.get("max_health").asDouble(), n.get("movement_speed").asDouble(),
					n.get("attack_damage").asDouble(), n.get("follow_range").asDouble(),
					n.get("flying_speed").asDouble(0));
		}
	}

	/**
	 * A wild species' natural-spawn block: category, weight, group size, biomes, placement,
	 * heightmap and habitat rule. A null node yields no spawn rules.
	 */
	public record Spawn(String category, int weight, int min, int max,
			// biomes: a tag or an explicit list
			String biomesTag, List<String> biomes,
			// placement: on_ground by default
			String placement,
			// heightmap used to find the surface
			String heightmap,
			// habitat rule and the highest spawn level
			String rule, int maxY) {

		/**
		 * Besides null, this returns a record whose defaults are category monster, a group of 1 to
		 * 1, on_ground placement, the motion_blocking_no_leaves heightmap, rule default and max_y
		 * 320. Weight and biomes_tag have no fallback. Both biomes_tag and the biomes list are
		 * always read; which one applies is left to the reader of the record.
		 */
		public static Spawn of(JsonNode n) {
			// Callers store this null straight into the species record, so Lauscher.spawn,
			// Wendigo.spawn and Drake.spawn may each be null and must be checked before use.
			if (n.isNull()) return null;
			return new Spawn(n.get("category").asString("monster"),
					n.get("weight").asInt(), n.get("min").asInt(1), n.get("max").asInt(1),
					n.get("biomes_tag").asString(), n.get("biomes").asStringList(),
					n.get("placement").asString("on_ground"),
					n.get("heightmap").asString("motion_blocking_no_leaves"),
					n.get("rule").asString("default"), n.get("max_y").asInt(320));
		}
	}

	// --- the Lauscher ---

	public record Loudness(int sneak, int walk, int sprint, int jumpOrLand, int armorPerPiece) {}

	public record Humidity(int waterBlockWeight, int mossBlockWeight, int searchRadius) {}

	/** The scream, in data: its reach, timing, and the darkness it leaves behind. */
	public record Scream(boolean enabled, double range, int rays, int delayTicks,
			int cooldownTicks, double huntMinDistance, double prowlChance,
			double minDistance, double darknessRadius, int darknessTicks) {}

	/** The ear colors a Lauscher may draw from, and the ranges of its inherited traits. */
	public record LauscherGenetics(List<double[]> earColors, double commonColorChance,
			double earSizeMin, double earSizeMax, double hearingMin, double hearingMax,
			double screamMin, double screamMax, double patienceMin, double patienceMax,
			double restlessMin, double restlessMax) {}

	/**
	 * Built by lauscher(). Here spawn may be null, but scream and genetics are never null, because
	 * their builders substitute defaults for an absent section.
	 */
	public record Lauscher(int lairMinDarkness, int lairMinHumidity, int emergeTolerance,
			int hearThreshold, int trackTicks, int lightScale, int decisionIntervalTicks,
			Loudness loudness, double falloffPerBlock,
			Attributes attributes, Humidity humidity, Spawn spawn, Scream scream,
			LauscherGenetics genetics) {}

	// --- the Wendigo ---

	public record Vine(double baseMineSeconds, Map<String, Double> toolMultiplier, String block) {}
	public record Quicksand(int slownessAmplifier, int durationTicks) {}
	public record Stonefall(int shallowCaveMaxClearance, int damageMin, int damageMax,
			int staggerMin, int staggerMax, int staggerSlownessAmplifier, String block) {}

	/** The stalker's terrain map: cell size, cache limits and sampling budget. */
	public record StalkerMap(int cellSize, int cacheMaxCells, int cacheTtlTicks,
			int samplesPerTickSelf, int samplesPerTickPrey, int sampleRadiusCells,
			int rayCap, int lurkPathMaxCells, int regionMaxCells) {}

	/** Thresholds for telling vents, chokes, hallways, rooms, open ground, cover and perches apart. */
	public record StalkerSpace(int ventMaxHeight, int ventMaxWidth,
			int chokeMaxWidth, int chokeMaxHeadroom, int chokeOpenWidth,
			int hallwayMaxWidth, int hallwayMinLength, int hallwayMaxCeiling,
			int roomMinSpan, int roomMaxCeiling, int roomMinWalls,
			int roomWallWithin, int roomMaxSkyLight, int openMinSkyLight,
			int coverMinLeaves, int coverMaxSkyLight, int perchMinDrop,
			int litBlockLight) {}

	/** How menace builds and decays, and the levels at which the stalker searches and presses. */
	public record StalkerMenace(double noiseGain, double lightGain, double warmthGain,
			double proximityGain, double proximityRadius, double seenGain,
			double decayPerTick, double hidingDecayMult, double distanceDecayRadius,
			double searchAbove, double pressAbove, int leashPressureTicks,
			int breathingRoomTicks, double keepAwayBlocks) {}

	/** Timings, distances and chances for the stalker's behaviour states. */
	public record StalkerStates(int lurkPatienceTicks, int investigateTicks,
			double investigateRadius, int ambushWaitTicks, int retreatTicks,
			int huntLoseSightTicks, int stalkLoseTicks, double stalkMinDistance,
			double stalkMaxDistance, double huntDistance, double hurtRetreatHealthFrac,
			int hurtMemoryTicks, double pounceRange, int pounceMaxDrop, int prowlHopTicks,
			int sabotageTicks, double ambushChance) {}

	/**
	 * Holds two sets of eye values: the creature's own, and a second set read from the
	 * player_-prefixed keys, each with its own field of view, range, acuity and motion gain.
	 */
	public record StalkerEye(double fovCos2, double rangeNight, double rangeDay,
			double rainRangeMult, double acuityRatio, double motionGain, int blindBlockLight,
			double dazzleDistance, double playerFovCos2, double playerRange,
			double playerAcuityRatio, double playerMotionGain) {}

	/**
	 * The seven loudness values are read from a loudness node nested under ears and flattened into
	 * this one record beside the threshold, falloff and cue memory.
	 */
	public record StalkerEars(int hearThreshold, double falloffPerBlock, int cueMemoryTicks,
			int sneak, int walk, int sprint, int jumpOrLand, int attack, int blockChange,
			int armorPerPiece) {}

	/**
	 * The blocks and never lists come from stalker(), which supplies a default tag list and a
	 * single-entry exclusion list only when the key is missing entirely.
	 */
	public record StalkerSabotage(boolean enabled, int cooldownTicks, int maxBlocksPerAct,
			double reachBlocks, double minMenace, boolean dropItems, double canopyLeavesMalus,
			List<String> blocks, List<String> never) {}

	public record StalkerReach(double range, double damageMult, int cooldownTicks,
			int holdTicks) {}

	/** Ambient sound chances and distances. */
	public record StalkerSounds(double growlChance, double growlMinDistance,
			double growlMaxDistance, double howlRelocateChance,
			double howlRelocateMinDistance, double glintChance, int glintTicks) {}

	/** Step heights and movement speeds. */
	public record StalkerNav(double stepHeight, double climbStepHeight, int climbLogRadius,
			double prowlSpeed, double stalkSpeed, double huntSpeed, double retreatSpeed) {}

	/**
	 * Assembled by stalker() from ten sub-objects of the wendigo's stalker section, one per
	 * component record, in the order they are declared.
	 */
	public record Stalker(StalkerMap map, StalkerSpace space, StalkerMenace menace,
			StalkerStates states, StalkerEye eye, StalkerEars ears,
			StalkerSabotage sabotage, StalkerReach reach,
			StalkerSounds sounds, StalkerNav nav) {}

	/**
	 * Here spawn may be null. Vine, Quicksand, Stonefall and Stalker are always constructed, so
	 * their sections are read from the node unconditionally.
	 */
	public record Wendigo(int gateMaxTempC, int gateMaxLight, int hungerThreshold,
			int releaseGraceTicks, int lightScale, double warmthPerFoodLevel,
			int decisionIntervalTicks, Attributes attributes,
			List<String> variants, Vine vine, Quicksand quicksand,
			Stonefall stonefall, Spawn spawn, Stalker stalker) {}

	// --- the Drake ---

	/**
	 * Growth stages: tick durations, body sizes per stage, stat progress per stage, size
	 * fractions between stages, and the floors for health, damage and speed.
	 */
	public record Growth(long eggTicks, long hatchlingTicks, long juvenileTicks,
			double sizeEgg, double sizeHatchling, double sizeJuvenile, double sizeAdult,
			double maturationSlow, double maturationFast,
			double statEggMax, double statHatchlingTo, double statJuvenileTo,
			double eggSizeFrac, double hatchlingSizeFrac, double juvenileSizeFrac,
			double hpFloor, double damageFloor, double speedFloor) {}

	/**
	 * The five event amounts come from a nested events object under bond, while the thresholds and
	 * timeEventEveryTicks come from bond itself.
	 */
	public record Bond(double tameThreshold, double waryAt, double bondingAt,
			double feed, double gift, double approach, double harm, double time,
			int timeEventEveryTicks) {}

	/**
	 * The id repeats the map key the element is stored under in Drake.elements, so an Element
	 * passed on alone still knows its name.
	 */
	public record Element(String id, int chargeCost, int potency, int range, int cooldown,
			String effect, int effectTicks, int effectAmplifier, int igniteSeconds, boolean strike) {}

	public record Cast(double potencyPerDamage, double maxCharge, double chargeRegenPerTick) {}

	/**
	 * The elements map keeps the order of the JSON keys and cannot be modified. Spawn may be null.
	 */
	public record Drake(Growth growth, Bond bond, Map<String, Element> elements, Cast cast,
			Attributes attributes, List<String> favouriteFoods, List<String> giftItems, Spawn spawn) {}

	// --- perception: senses as data ---

	/** One creature's eye: a preset name and its eyesight. */
	public record EyeRef(String preset, double eyesight) {}

	/** Stance visibility in permille of baseline. */
	public record StancePermille(int stand, int crouch, int prone) {}

	/**
	 * The senses, in data: eye presets (built-ins plus any from the spec), each creature's
	 * eye, stance visibility and ambient loudness.
	 */
	public record Perception(double motionRefSpeed,
			Map<String, PerceptionRules.EyeProfile> presets, Map<String, EyeRef> eyes,
			StancePermille stancePermille, Map<String, Integer> ambientLoudness,
			int ambientDefault, int localizeThreshold, double jitterRef,
			double closeNoticeBlocks) {}

	// --- the rest cycle ---

	/** One creature's way of resting: its rhythm, and whether cold affects it. */
	public record RestMob(String rhythm, boolean coldSensitive) {}

	/** Thresholds, weights and rates for fatigue and chill, and each creature's resting habits. */
	public record RestCycle(double restThreshold, double fatigueWeight, double chillWeight,
			int restMinTicks, double fatigueGainPerTickActive,
			double fatigueRecoveryPerTickResting, double injuryAsFatigue,
			double chillCStart, double chillCFull, Map<String, RestMob> mobs) {}

	/** One mob's stature: base height, bulk, density and strength. */
	public record StatureMob(double baseHeight, double bulk, double density, double strength) {}

	/** The step base and minimums used to map stature onto attributes. */
	public record AttributeMap(double mcStepBase, double moveMultMin, double stepHeightMin,
			double jumpMultMin) {}

	/** The stature section: one attribute map + the per-mob spec. */
	public record Stature(AttributeMap attributeMap, Map<String, StatureMob> mobs) {}

	/**
	 * Builds all seven sections in one call, each from the child node under its snake_case key.
	 * Only the Lauscher's scream and genetics check with has() for an absent section. Every other
	 * builder reads its node's children directly.
	 */
	public static CreaturesSpec fromJson(JsonNode root) {
		return new CreaturesSpec(
				lauscher(root.get("lauscher")), wendigo(root.get("wendigo")), drake(root.get("drake")),
				perception(root.get("perception")), restCycle(root.get("rest_cycle")),
				stature(root.get("stature")), genetics(root.get("genetics")));
	}

	/**
	 * Seeds the preset map with five built-in eye profiles before reading the spec. A spec preset
	 * with a built-in name replaces that profile through put, and a LinkedHashMap keeps a replaced
	 * key's original position. Spec presets {dino, bat} give the order fauna, aerial_hunter, dino
	 * (the spec's version), lauscher, eyeless, bat.
	 */
	private static Perception perception(JsonNode n) {
		// built-in presets first; presets from the spec add to or replace them
		Map<String, PerceptionRules.EyeProfile> presets = new java.util.LinkedHashMap<>();
		presets.put("fauna", PerceptionRules.EyeProfile.FAUNA);
		presets.put("aerial_hunter", PerceptionRules.EyeProfile.AERIAL_HUNTER);
		presets.put("dino", PerceptionRules.EyeProfile.DINO);
		presets.put("lauscher", PerceptionRules.EyeProfile.LAUSCHER);
		presets.put("eyeless", PerceptionRules.EyeProfile.EYELESS);
		JsonNode ps = n.get("presets");
		// Each spec preset must give fov_cos2, range, acuity_ratio and motion_gain, which have no
		// fallback. Only low_light falls back to 0.
		for (String k : ps.dataKeys()) {
			JsonNode p = ps.get(k);
			presets.put(k, new PerceptionRules.EyeProfile(p.get("fov_cos2").asDouble(),
					p.get("range").asDouble(), p.get("acuity_ratio").asDouble(),
					p.get("motion_gain").asDouble(), p.get("low_light").asDouble(0)));
		}
		// Each creature's eye names a preset (fauna if omitted) and an eyesight (0.5 if omitted).
		// The name is stored as given and is not checked against the presets map here.
		Map<String, EyeRef> eyes = new java.util.LinkedHashMap<>();
		JsonNode es = n.get("eyes");
		for (String k : es.dataKeys()) {
			eyes.put(k, new EyeRef(es.get(k).get("preset").asString("fauna"),
					es.get(k).get("eyesight").asDouble(0.5)));
		}
		// Stance visibility is in permille of baseline. By default standing counts fully at 1000,
		// crouching at 350 (35%) and lying prone at 150 (15%).
		JsonNode sp = n.get("stance_permille");
		StancePermille stance = new StancePermille(sp.get("stand").asInt(1000),
				sp.get("crouch").asInt(350), sp.get("prone").asInt(150));
		Map<String, Integer> ambient = new java.util.LinkedHashMap<>();
		JsonNode am = n.get("ambient_loudness");
		// The default entry is lifted out into ambientDefault (12 when missing) and skipped by the
		// loop, so it never appears as a named entry. {"default":10,"rain":20} yields the map
		// {rain=20} and a default of 10.
		int dflt = am.get("default").asInt(12);
		for (String k : am.dataKeys()) if (!k.equals("default")) ambient.put(k, am.get(k).asInt());
		// The three maps are handed out as unmodifiable views. The local LinkedHashMaps behind
		// them go out of scope here, so no other code can change them afterwards.
		return new Perception(n.get("motion_ref_speed").asDouble(4.0), Collections.unmodifiableMap(presets),
				Collections.unmodifiableMap(eyes), stance, Collections.unmodifiableMap(ambient), dflt,
				n.get("localize_threshold").asInt(30),
				n.get("jitter_ref").asDouble(50.0), n.get("close_notice_blocks").asDouble(4.0));
	}

	/**
	 * Each mob's rest habit falls back to the cathemeral rhythm and to not cold-sensitive. The
	 * cycle's thresholds, weights and rates have fallbacks too. The chill temperatures default to
	 * a start of 5.0 and a full value of -15.0, which the record stores as given.
	 */
	private static RestCycle restCycle(JsonNode n) {
		Map<String, RestMob> mobs = new java.util.LinkedHashMap<>();
		JsonNode ms = n.get("mobs");
		for (String k : ms.dataKeys()) {
			mobs.put(k, new RestMob(ms.get(k).get("rhythm").asString("cathemeral"),
					ms.get(k).get("cold_sensitive").asBoolean(false)));
		}
		return new RestCycle(n.get("rest_threshold").asDouble(0.60), n.get("fatigue_weight").asDouble(0.60),
				n.get("chill_weight").asDouble(0.50), n.get("rest_min_ticks").asInt(200),
				n.get("fatigue_gain_per_tick_active").asDouble(0.00005),
				n.get("fatigue_recovery_per_tick_resting").asDouble(0.0005),
				n.get("injury_as_fatigue").asDouble(1.0),
				n.get("chill_c_start").asDouble(5.0), n.get("chill_c_full").asDouble(-15.0),
				Collections.unmodifiableMap(mobs));
	}

	/**
	 * The attribute map's four values fall back to 0.6, 0.6, 0.6 and 1.0, so an empty
	 * attribute_map object still builds.
	 */
	private static Stature stature(JsonNode n) {
		JsonNode a = n.get("attribute_map");
		AttributeMap map = new AttributeMap(a.get("mc_step_base").asDouble(0.6),
				a.get("move_mult_min").asDouble(0.6),
				a.get("step_height_min").asDouble(0.6),
				a.get("jump_mult_min").asDouble(1.0));
		Map<String, StatureMob> mobs = new java.util.LinkedHashMap<>();
		JsonNode ms = n.get("mobs");
		for (String k : ms.dataKeys()) {
			JsonNode m = ms.get(k);
			// A mob given only a name gets a base height of 1.8 and a bulk, density and strength
			// of 1.0.
			mobs.put(k, new StatureMob(m.get("base_height").asDouble(1.8),
					m.get("bulk").asDouble(1.0), m.get("density").asDouble(1.0),
					m.get("strength").asDouble(1.0)));
		}
		return new Stature(map, Collections.unmodifiableMap(mobs));
	}

	/**
	 * Fetches the loudness and humidity sub-nodes once and reads most integer tunings without a
	 * fallback. Scream and genetics are guarded with has(), so a missing section reaches its
	 * builder as a Java null and the builder chooses defaults.
	 */
	private static Lauscher lauscher(JsonNode n) {
		JsonNode l = n.get("loudness"), h = n.get("humidity");
		return new Lauscher(n.get("lair_min_darkness").asInt(), n.get("lair_min_humidity").asInt(),
				n.get("emerge_tolerance").asInt(), n.get("hear_threshold").asInt(),
				n.get("track_ticks").asInt(), n.get("light_scale").asInt(),
				n.get("decision_interval_ticks").asInt(),
				new Loudness(l.get("sneak").asInt(), l.get("walk").asInt(), l.get("sprint").asInt(),
						l.get("jump_or_land").asInt(), l.get("armor_per_piece").asInt()),
				n.get("falloff_per_block").asDouble(),
				Attributes.of(n.get("attributes")),
				new Humidity(h.get("water_block_weight").asInt(),
						h.get("moss_block_weight").asInt(), h.get("search_radius").asInt()),
				Spawn.of(n.get("spawn")),
				scream(n.has("scream") ? n.get("scream") : null),
				lauscherGenetics(n.has("genetics") ? n.get("genetics") : null));
	}

	/**
	 * These literals repeat the per-key fallbacks below, so an absent scream section and an empty
	 * scream object produce the same record.
	 */
	private static Scream scream(media.kitchen.rules.json.JsonNode n) {
		// absent section: the defaults
		if (n == null) return new Scream(true, 24.0, 48, 12, 160, 8.0, 0.02, 3.0, 5.0, 40);
		return new Scream(n.get("enabled").asBoolean(true), n.get("range").asDouble(24.0),
				n.get("rays").asInt(48), n.get("delay_ticks").asInt(12),
				n.get("cooldown_ticks").asInt(160), n.get("hunt_min_distance").asDouble(8.0),
				n.get("prowl_chance").asDouble(0.02), n.get("min_distance").asDouble(3.0),
				n.get("darkness_radius").asDouble(5.0), n.get("darkness_ticks").asInt(40));
	}

	/**
	 * Each entry of ear_colors is read as a three-element array by index 0, 1 and 2 and stored as
	 * a double[] of length 3.
	 */
	private static LauscherGenetics lauscherGenetics(media.kitchen.rules.json.JsonNode n) {
		// each ear color is an RGB trio
		java.util.List<double[]> colors = new java.util.ArrayList<>();
		if (n != null && n.has("ear_colors")) {
			for (media.kitchen.rules.json.JsonNode c : n.get("ear_colors").list()) {
				colors.add(new double[] { c.get(0).asDouble(), c.get(1).asDouble(), c.get(2).asDouble() });
			}
		}
		// Puts the single built-in trio in place when the section, the key or the list is empty.
		// The color list is therefore never empty.
		if (colors.isEmpty()) colors.add(new double[] { 0.47, 0.90, 0.94 }); // fallback when no colors are given
		// With no genetics section, every trait range takes a built-in pair, such as ear size 0.85
		// to 1.20. When the section is present, ear_size, hearing, scream_power, patience and
		// restlessness are each read as a [min, max] pair with no fallback. Only
		// common_color_chance keeps its default of 0.55.
		if (n == null) return new LauscherGenetics(java.util.List.copyOf(colors), 0.55, 0.85,1.20, 0.75,1.30, 0.80,1.30, 0.70,1.40, 0.70,1.40);
		return new LauscherGenetics(java.util.List.copyOf(colors), n.get("common_color_chance").asDouble(0.55),
				n.get("ear_size").get(0).asDouble(), n.get("ear_size").get(1).asDouble(),
				n.get("hearing").get(0).asDouble(), n.get("hearing").get(1).asDouble(),
				n.get("scream_power").get(0).asDouble(), n.get("scream_power").get(1).asDouble(),
				n.get("patience").get(0).asDouble(), n.get("patience").get(1).asDouble(),
				n.get("restlessness").get(0).asDouble(), n.get("restlessness").get(1).asDouble());
	}

	/**
	 * Copies the vine's tool_multiplier object into a key-ordered map of doubles, fetching the
	 * tool_multiplier node again for each key. The quicksand and stonefall sub-nodes are read with
	 * no fallbacks.
	 */
	private static Wendigo wendigo(JsonNode n) {
		JsonNode v = n.get("vine");
		Map<String, Double> mult = new java.util.LinkedHashMap<>();
		for (String k : v.get("tool_multiplier").dataKeys()) mult.put(k, v.get("tool_multiplier").get(k).asDouble());
		JsonNode q = n.get("quicksand");
		JsonNode s = n.get("stonefall");
		// Apart from Attributes.of, Spawn.of and stalker(), every wendigo value is read without a
		// fallback. This includes the variant list and the vine's block string.
		return new Wendigo(n.get("gate_max_temp_c").asInt(), n.get("gate_max_light").asInt(),
				n.get("hunger_threshold").asInt(), n.get("release_grace_ticks").asInt(),
				n.get("light_scale").asInt(), n.get("warmth_per_food_level").asDouble(),
				n.get("decision_interval_ticks").asInt(), Attributes.of(n.get("attributes")),
				n.get("variants").asStringList(),
				new Vine(v.get("base_mine_seconds").asDouble(), Collections.unmodifiableMap(mult), v.get("block").asString()),
				new Quicksand(q.get("slowness_amplifier").asInt(), q.get("duration_ticks").asInt()),
				new Stonefall(s.get("shallow_cave_max_clearance").asInt(),
						s.get("damage_min").asInt(), s.get("damage_max").asInt(),
						s.get("stagger_min").asInt(), s.get("stagger_max").asInt(),
						s.get("stagger_slowness_amplifier").asInt(), s.get("block").asString()),
				Spawn.of(n.get("spawn")), stalker(n.get("stalker")));
	}

	/**
	 * Fetches all ten sub-sections up front. The ears' loudness node is nested one level deeper
	 * than the others, so ea must exist before lo can be read.
	 */
	private static Stalker stalker(media.kitchen.rules.json.JsonNode n) {
		media.kitchen.rules.json.JsonNode m = n.get("map"), sp = n.get("space"),
				me = n.get("menace"), st = n.get("states"), ey = n.get("eye"), ea = n.get("ears"),
				lo = ea.get("loudness"), sa = n.get("sabotage"), re = n.get("reach"),
				so = n.get("sounds"), nv = n.get("nav");
		// has() tells a missing key apart from a present one. An explicit empty blocks list stays
		// empty and does not fall back to the seven default tags.
		java.util.List<String> blocks = sa.has("blocks") ? sa.get("blocks").asStringList()
				: java.util.List.of("#minecraft:logs", "#minecraft:planks", "#minecraft:wooden_doors",
						"#minecraft:wooden_fences", "#minecraft:wooden_trapdoors",
						"#minecraft:fence_gates", "#minecraft:leaves");
		// The same rule holds for never: only a missing key gives the one-entry default exclusion
		// list.
		java.util.List<String> never = sa.has("never") ? sa.get("never").asStringList()
				: java.util.List.of("kitchenparkour:living_heartwood");
		// Every stalker value has a fallback literal, so each of the ten sub-sections may be an
		// empty object. The sabotage lists are the only values computed beforehand.
		return new Stalker(
				new StalkerMap(m.get("cell_size").asInt(4), m.get("cache_max_cells").asInt(4096),
						m.get("cache_ttl_ticks").asInt(2400), m.get("samples_per_tick_self").asInt(3),
						m.get("samples_per_tick_prey").asInt(2), m.get("sample_radius_cells").asInt(6),
						m.get("ray_cap").asInt(16), m.get("lurk_path_max_cells").asInt(400),
						m.get("region_max_cells").asInt(96)),
				new StalkerSpace(sp.get("vent_max_height").asInt(2), sp.get("vent_max_width").asInt(1),
						sp.get("choke_max_width").asInt(2), sp.get("choke_max_headroom").asInt(2),
						sp.get("choke_open_width").asInt(4), sp.get("hallway_max_width").asInt(3),
						sp.get("hallway_min_length").asInt(5), sp.get("hallway_max_ceiling").asInt(5),
						sp.get("room_min_span").asInt(3), sp.get("room_max_ceiling").asInt(12),
						sp.get("room_min_walls").asInt(3), sp.get("room_wall_within").asInt(6),
						sp.get("room_max_sky_light").asInt(3), sp.get("open_min_sky_light").asInt(8),
						sp.get("cover_min_leaves").asInt(4), sp.get("cover_max_sky_light").asInt(7),
						sp.get("perch_min_drop").asInt(3), sp.get("lit_block_light").asInt(11)),
				new StalkerMenace(me.get("noise_gain").asDouble(0.0025), me.get("light_gain").asDouble(0.0004),
						me.get("warmth_gain").asDouble(0.0012), me.get("proximity_gain").asDouble(0.0012),
						me.get("proximity_radius").asDouble(16), me.get("seen_gain").asDouble(0.08),
						me.get("decay_per_tick").asDouble(0.00035), me.get("hiding_decay_mult").asDouble(3.0),
						me.get("distance_decay_radius").asDouble(40), me.get("search_above").asDouble(0.25),
						me.get("press_above").asDouble(0.60), me.get("leash_pressure_ticks").asInt(700),
						me.get("breathing_room_ticks").asInt(900), me.get("keep_away_blocks").asDouble(24)),
				new StalkerStates(st.get("lurk_patience_ticks").asInt(500), st.get("investigate_ticks").asInt(400),
						st.get("investigate_radius").asDouble(6.0), st.get("ambush_wait_ticks").asInt(400),
						st.get("retreat_ticks").asInt(240), st.get("hunt_lose_sight_ticks").asInt(120),
						st.get("stalk_lose_ticks").asInt(300), st.get("stalk_min_distance").asDouble(7.0),
						st.get("stalk_max_distance").asDouble(26.0), st.get("hunt_distance").asDouble(6.0),
						st.get("hurt_retreat_health_frac").asDouble(0.35), st.get("hurt_memory_ticks").asInt(100),
						st.get("pounce_range").asDouble(7.0), st.get("pounce_max_drop").asInt(7),
						st.get("prowl_hop_ticks").asInt(240), st.get("sabotage_ticks").asInt(200),
						st.get("ambush_chance").asDouble(0.35)),
				new StalkerEye(ey.get("fov_cos2").asDouble(0.206), ey.get("range_night").asDouble(70),
						ey.get("range_day").asDouble(24), ey.get("rain_range_mult").asDouble(0.40),
						ey.get("acuity_ratio").asDouble(0.008), ey.get("motion_gain").asDouble(0.9),
						ey.get("blind_block_light").asInt(12), ey.get("dazzle_distance").asDouble(6.0),
						ey.get("player_fov_cos2").asDouble(0.25), ey.get("player_range").asDouble(64),
						ey.get("player_acuity_ratio").asDouble(0.004), ey.get("player_motion_gain").asDouble(0.5)),
				new StalkerEars(ea.get("hear_threshold").asInt(18), ea.get("falloff_per_block").asDouble(2.0),
						ea.get("cue_memory_ticks").asInt(400),
						lo.get("sneak").asInt(12), lo.get("walk").asInt(42), lo.get("sprint").asInt(78),
						lo.get("jump_or_land").asInt(62), lo.get("attack").asInt(85),
						lo.get("block_change").asInt(95), lo.get("armor_per_piece").asInt(6)),
				new StalkerSabotage(sa.get("enabled").asBoolean(true), sa.get("cooldown_ticks").asInt(160),
						sa.get("max_blocks_per_act").asInt(3), sa.get("reach_blocks").asDouble(2.6),
						sa.get("min_menace").asDouble(0.30), sa.get("drop_items").asBoolean(false),
						sa.get("canopy_leaves_malus").asDouble(6), blocks, never),
				new StalkerReach(re.get("range").asDouble(2.8), re.get("damage_mult").asDouble(0.60),
						re.get("cooldown_ticks").asInt(30), re.get("hold_ticks").asInt(160)),
				new StalkerSounds(so.get("growl_chance").asDouble(0.08), so.get("growl_min_distance").asDouble(5.0),
						so.get("growl_max_distance").asDouble(14.0), so.get("howl_relocate_chance").asDouble(0.5),
						so.get("howl_relocate_min_distance").asDouble(12.0), so.get("glint_chance").asDouble(0.15),
						so.get("glint_ticks").asInt(14)),
				new StalkerNav(nv.get("step_height").asDouble(1.0), nv.get("climb_step_height").asDouble(2.0),
						nv.get("climb_log_radius").asInt(2), nv.get("prowl_speed").asDouble(0.80),
						nv.get("stalk_speed").asDouble(0.95), nv.get("hunt_speed").asDouble(1.35),
						nv.get("retreat_speed").asDouble(1.30)));
	}

	/**
	 * Reads the growth section together with its nested size and stat_t objects. No growth value
	 * has a fallback. The three *_size_to_fraction_of_* keys fill eggSizeFrac, hatchlingSizeFrac
	 * and juvenileSizeFrac in that order.
	 */
	private static Drake drake(JsonNode n) {
		JsonNode g = n.get("growth"), sz = g.get("size"), sc = g.get("stat_t");
		Growth growth = new Growth(g.get("egg_ticks").asLong(), g.get("hatchling_ticks").asLong(),
				g.get("juvenile_ticks").asLong(), sz.get("egg").asDouble(),
				sz.get("hatchling").asDouble(), sz.get("juvenile").asDouble(), sz.get("adult").asDouble(),
				g.get("maturation_slow").asDouble(), g.get("maturation_fast").asDouble(),
				sc.get("egg_max").asDouble(), sc.get("hatchling_to").asDouble(), sc.get("juvenile_to").asDouble(),
				g.get("egg_size_to_fraction_of_hatchling").asDouble(),
				g.get("hatchling_size_to_fraction_of_juvenile").asDouble(),
				g.get("juvenile_size_to_fraction_of_adult").asDouble(),
				g.get("hp_floor").asDouble(), g.get("damage_floor").asDouble(),
				g.get("speed_floor").asDouble());
		// The bond thresholds and time_event_every_ticks come from bond. The per-event amounts
		// come from its nested events object.
		JsonNode b = n.get("bond"); JsonNode ev = b.get("events");
		Bond bond = new Bond(b.get("tame_threshold").asDouble(), b.get("wary_at").asDouble(),
				b.get("bonding_at").asDouble(), ev.get("feed").asDouble(), ev.get("gift").asDouble(),
				ev.get("approach").asDouble(), ev.get("harm").asDouble(), ev.get("time").asDouble(),
				b.get("time_event_every_ticks").asInt());
		// Elements keep the order in which the JSON lists them.
		Map<String, Element> elements = new java.util.LinkedHashMap<>();
		JsonNode es = n.get("elements");
		for (String id : es.dataKeys()) {
			JsonNode e = es.get(id);
			// The five core numbers are read without a fallback. The optional effect fields
			// default to a null effect, 0 ticks, amplifier 0, no ignite time and strike false. An
			// element that lists only its costs and range therefore builds with no side effect.
			elements.put(id, new Element(id, e.get("charge_cost").asInt(), e.get("potency").asInt(),
					e.get("range").asInt(), e.get("cooldown").asInt(), e.get("effect").asString(null),
					e.get("effect_ticks").asInt(0), e.get("effect_amplifier").asInt(0),
					e.get("ignite_seconds").asInt(0), e.get("strike").asBoolean(false)));
		}
		// Cast is read without fallbacks, so potency_per_damage, max_charge and
		// charge_regen_per_tick must each be present.
		JsonNode c = n.get("cast");
		Cast cast = new Cast(c.get("potency_per_damage").asDouble(), c.get("max_charge").asDouble(),
				c.get("charge_regen_per_tick").asDouble());
		// The food and gift lists are read as string lists. Spawn.of may leave spawn null when the
		// drake's spawn node is null.
		return new Drake(growth, bond, Collections.unmodifiableMap(elements), cast, Attributes.of(n.get("attributes")),
				n.get("favourite_foods").asStringList(), n.get("gift_items").asStringList(),
				Spawn.of(n.get("spawn")));
	}
}
