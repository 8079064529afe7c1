package media.kitchen.kpc.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.bending.FlameRules;
import media.kitchen.rules.kpc.bending.StormstrikeRules;
import media.kitchen.rules.spec.StaffsSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1831;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6880;

/**
 * Lightning Staff — stormstrike. Lightning arcs from the staff across the conductors along your
 * line of sight.
 *
 * <p><b>Cast</b> — {@link #method_7836} stamps the look direction when the cast starts;
 * {@link #cast} consumes it and builds the plan. Sneaking casts a precise strike with its own
 * cone, link count and damage multiplier.
 *
 * <p><b>Arc</b> — {@link media.kitchen.rules.kpc.bending.StormstrikeRules#route} chains from the
 * staff tip through the conductors within range, hop by hop. Your aim is a <i>cone</i>, not a ray:
 * a first link that strays from the committed aim still lands, just at reduced strength
 * ({@code mispredict_damage_loss}); a plan that grounds on the caster shocks the caster.
 *
 * <p><b>Conductivity</b> — every entity carries a 0..1 figure from the spec's
 * {@code lightning_staff.conductance} block (wet, metal armor pieces, a metal-tier tool in hand,
 * rain under open sky).
 *
 * <p><b>Rain</b> — wet targets take {@code wet_bonus_mult} per link.
 *
 * <p><b>Blind strike</b> — when the plan would ground on the caster and {@code afterTicks} have
 * passed since the last landed hit, the bolt instead falls at a point along the aim up to
 * {@code distance} blocks ahead, stopping where the view meets terrain, with an optional blast.
 */
public class LightningStaffItem extends BendingCastItem {

	/** Committed look vectors for charging casters (server-authoritative, keyed by uuid). */
	private static final Map<UUID, Vec3> COMMITTED = new HashMap<>();
	/** Game-time of the caster's last landed bolt link — the blind-strike charge clock. */
	private static final Map<UUID, Long> LAST_HIT = new HashMap<>();

	public LightningStaffItem(class_1792.class_1793 props) {
		// Tier, attack figures and windup are read once at construction and survive a spec reload.
		super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(),
				spec().castWindupTicks(), class_2398.field_29644, 1.6f, props);
	}

	private static StaffsSpec.LightningStaff spec() {
		return KpcSpecHolder.get().staffs().lightningStaff();
	}

	@Override
	protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
		return !player.method_7357().method_7904(this);
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		// The aim is stamped only on the server and only when a cast is allowed, before the base
		// item starts the windup that leads to cast.
		if (!level.field_9236 && canCast(level, player, hand)) {
			class_243 look = player.method_5720();
			COMMITTED.put(player.method_5667(), new Vec3(look.field_1352, look.field_1351, look.field_1350));
			level.method_8396(null, player.method_24515(),
					KpcSounds.byId(spec().chargeSound()), class_3419.field_15248, 0.8f, 1f);
		}
		return super.method_7836(level, player, hand);
	}

	@Override
	protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
		StaffsSpec.LightningStaff s = spec();
		player.method_7357().method_7906(this, cooldownTicks(s.cooldown()));
		if (!(level instanceof class_3218 server)) return;
		wear(stack, s.durabilityCost(), player, hand);

		boolean precise = player.method_5715();
		class_243 eye = player.method_33571();
		class_243 look = player.method_5720();
		Vec3 dir = new Vec3(look.field_1352, look.field_1351, look.field_1350);
		// Removing the stamp means each stamped aim feeds exactly one cast.
		Vec3 committed = COMMITTED.remove(player.method_5667());
		// Without a stamp the current look stands in, so the first-link stray is measured against
		// the cast-time aim.
		if (committed == null) committed = dir;

		List<StormstrikeRules.Conductor> conductors = new ArrayList<>();
		List<class_1309> entities = new ArrayList<>();
		// Spectator and creative players are excluded; the caster stays in the list, flagged as
		// self, so the route can ground on them.
		for (class_1309 e : server.method_8390(class_1309.class,
				player.method_5829().method_1014(s.range()),
				e -> e.method_5805() && !(e instanceof class_1657 p && (p.method_7325() || p.method_7337())))) {
			class_243 c = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
			// conductors and entities are filled in the same order, so each index in the plan's
			// path addresses both lists.
			conductors.add(new StormstrikeRules.Conductor(
					new Vec3(c.field_1352, c.field_1351, c.field_1350), conductance(s.conductance(), e, server), e == player));
			entities.add(e);
		}

		// A narrower cone gives a larger cosine, e.g. 30 degrees gives about 0.866.
		double coneCos = Math.cos(Math.toRadians(precise ? s.preciseConeDeg() : s.aimConeDeg()));
		StormstrikeRules.StrikePlan plan = StormstrikeRules.route(
				new Vec3(eye.field_1352, eye.field_1351, eye.field_1350),
				committed,
				conductors,
				precise ? s.preciseMaxLinks() : s.maxLinks(),
				s.maxHop(),
				coneCos);

		server.method_8396(null, player.method_24515(), KpcSounds.byId(s.strikeSound()),
				class_3419.field_15248, 1.2f, precise ? 1.3f : 1.0f);

		if (plan.groundedOnSelf()) {
			// A ready blind strike replaces the self-shock.
			if (blindStrike(server, player, s, new Vec3(eye.field_1352, eye.field_1351, eye.field_1350), committed)) return;
			player.method_5643(server.method_48963().method_48809(), s.selfDamage());
			player.method_6092(new class_1293(class_1294.field_5909, s.selfShockTicks(), 1));
			// The second effect outlasts the slowness by 40 ticks.
			player.method_6092(new class_1293(class_1294.field_5916, s.selfShockTicks() + 40, 0));
			server.method_14199(class_2398.field_29644, player.method_23317(), player.method_23318() + 1,
					player.method_23321(), 40, 0.5, 0.8, 0.5, 0.2);
			player.method_7353(class_2561.method_43471("kpc.lightning_staff.grounded"), true);
			return;
		}

		// Damage falls off with how far the first link strays from the committed aim.
		Vec3 firstPos = conductors.get(plan.path().get(0)).pos();
		Vec3 ray = FlameRules.sub(firstPos, new Vec3(eye.field_1352, eye.field_1351, eye.field_1350));
		double mispredict = StormstrikeRules.redirectCost(committed, ray);
		// For example, loss 0.5 with stray 0.4 scales damage to 0.8, then precise casts multiply
		// by their own factor.
		double dmgScale = (1.0 - s.mispredictDamageLoss() * mispredict) * (precise ? s.preciseDamageMul() : 1.0);

		// Record the landed hit for the blind-strike clock.
		LAST_HIT.put(player.method_5667(), server.method_8510());
		// Walk the arcs: each link sparks from the previous point to the conductor's body.
		Vec3 prev = new Vec3(eye.field_1352, eye.field_1351, eye.field_1350);
		for (int i = 0; i < plan.path().size(); i++) {
			class_1309 target = entities.get(plan.path().get(i));
			Vec3 at = conductors.get(plan.path().get(i)).pos();
			// Wetness is all or nothing here, 1.0 or 0.0.
			double wet = target.method_5637() ? 1.0 : 0.0;
			double dmg = StormstrikeRules.wetBonus(
					StormstrikeRules.linkDamage(s.baseDamage() * dmgScale, s.linkDecay(), i),
					wet,
					s.wetBonusMult());
			target.field_6008 = 0; // chains must not be eaten by the invuln frame
			target.method_5643(server.method_48963().method_48815(player, player), (float) dmg);
			target.method_6092(new class_1293(class_1294.field_5909, 20, 2));
			arc(server, prev, at);
			if (i == 0) {
				// A visual-only bolt on the primary target.
				class_1538 bolt = class_1299.field_6112.method_5883(server);
				if (bolt != null) {
					bolt.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
					bolt.method_29498(true);
					server.method_8649(bolt);
				}
			}
			// Each later arc starts at the previous conductor, not at the caster.
			prev = at;
		}
		server.method_8396(null, player.method_24515(), class_3417.field_14865,
				class_3419.field_15252, 0.6f, 1.4f);
	}

	/**
	 * Blind strike when armed: drops a bolt at the point along the aim chosen by
	 * {@link StormstrikeRules#blindStrikePoint}, up to {@code distance} blocks ahead or where the
	 * view meets terrain. Returns false when disabled, not ready or without a point (falls through
	 * to the ordinary grounding shock).
	 */
	private static boolean blindStrike(class_3218 server, class_1657 player, StaffsSpec.LightningStaff s,
			Vec3 eye, Vec3 aim) {
		StaffsSpec.BlindStrike bs = s.blindStrike();
		// A missing or disabled blind-strike block leaves the ordinary grounding shock in place.
		if (bs == null || !bs.enabled()) return false;
		if (!StormstrikeRules.blindStrikeReady(server.method_8510(),
				LAST_HIT.getOrDefault(player.method_5667(), -1L), bs.afterTicks())) return false;

		// Distance at which the aim ray meets terrain, or -1 when it meets nothing.
		Vec3 dir = aim.normalize();
		double maxD = bs.distance();
		class_243 f = new class_243(eye.x(), eye.y(), eye.z());
		class_243 t = f.method_1031(dir.x() * maxD, dir.y() * maxD, dir.z() * maxD);
		class_3965 hit = server.method_17742(new class_3959(
				f,
				t,
				class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348, player));
		// Only a block hit gives a clip distance; anything else is passed as -1.
		double clip = hit.method_17783() == class_239.class_240.field_1332
				? hit.method_17784().method_1022(f) : -1;
		Vec3 at = StormstrikeRules.blindStrikePoint(eye, aim, bs.distance(), clip, bs.minDistance());
		// No usable point means no blind strike, and the caller applies the self-shock instead.
		if (at == null) return false;

		arc(server, eye, at);
		class_1538 bolt = class_1299.field_6112.method_5883(server);
		if (bolt != null) {
			bolt.method_24203(at.x(), at.y(), at.z());
			// Attributing the bolt to the server player ties its effects to them.
			if (player instanceof class_3222 sp) bolt.method_6961(sp);
			server.method_8649(bolt); // a real bolt, not visual-only
		}
		// Optional explosion at the impact point; breaksBlocks decides whether it destroys terrain.
		if (bs.explosionPower() > 0f) {
			server.method_8537(player, at.x(), at.y(), at.z(), bs.explosionPower(), false,
					bs.breaksBlocks()
							? class_1937.class_7867.field_40890
							: class_1937.class_7867.field_40888);
		}
		server.method_14199(class_2398.field_29644, at.x(), at.y() + 0.5, at.z(),
				60, 1.2, 1.0, 1.2, 0.25);
		server.method_8396(null, player.method_24515(), class_3417.field_14865,
				class_3419.field_15252, 0.8f, 1.1f);
		player.method_7353(class_2561.method_43471("kpc.lightning_staff.blind_strike"), true);
		return true;
	}

	/** The conductivity formula from the spec's {@code conductance} block, 0..1. */
	private static double conductance(StaffsSpec.Conductance c, class_1309 e, class_3218 level) {
		// A wet entity takes the wet figure outright; armor, held tool and rain are not added on
		// top.
		if (e.method_5637()) return c.wet();
		double f = c.base();
		// Each of the four armor slots holding a metal piece adds the per-piece figure.
		for (class_1304 slot : new class_1304[]{
				class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
			if (e.method_6118(slot).method_7909() instanceof class_1738 a && isMetal(a)) {
				f += c.metalArmorPerPiece();
			}
		}
		if (e.method_6047().method_7909() instanceof class_1831 tool
				&& (tool.method_8022() == class_1834.field_8923 || tool.method_8022() == class_1834.field_8929
						|| tool.method_8022() == class_1834.field_22033)) {
			f += c.metalHeld();
		}
		if (level.method_8419() && level.method_8311(e.method_24515())) f += c.rainBonus();
		// The sum is capped at 1.0 but not clamped from below.
		return Math.min(1.0, f);
	}

	private static boolean isMetal(class_1738 a) {
		class_6880<class_1741> m = a.method_7686();
		return m.method_55838(class_1740.field_7892) || m.method_55838(class_1740.field_7895)
				|| m.method_55838(class_1740.field_7887) || m.method_55838(class_1740.field_21977);
	}

	/** A particle arc between two points: jittered sparks along the chord. */
	private static void arc(class_3218 level, Vec3 a, Vec3 b) {
		Vec3 ab = FlameRules.sub(b, a);
		double len = ab.length();
		// A near-zero chord is skipped so the direction is never normalized from a zero vector.
		if (len < 1e-6) return;
		Vec3 n = ab.normalize();
		// Sparks every 0.35 blocks, inclusive of zero, e.g. a 3.5-block arc gives about 11.
		for (double d = 0; d <= len; d += 0.35) {
			double jx = (level.field_9229.method_43058() - 0.5) * 0.3;
			double jy = (level.field_9229.method_43058() - 0.5) * 0.3;
			double jz = (level.field_9229.method_43058() - 0.5) * 0.3;
			level.method_14199(class_2398.field_29644,
					a.x() + n.x() * d + jx, a.y() + n.y() * d + jy, a.z() + n.z() * d + jz,
					1, 0, 0, 0, 0);
			// About one spark position in three gets a second, unjittered particle.
			if (level.field_9229.method_43048(3) == 0) {
				level.method_14199(class_2398.field_11207, a.x() + n.x() * d, a.y() + n.y() * d,
						a.z() + n.z() * d, 1, 0, 0, 0, 0);
			}
		}
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
			class_1836 flag) {
		tooltip.add(class_2561.method_43471("item.kitchenparkour.lightning_staff.desc1"));
		tooltip.add(class_2561.method_43471("item.kitchenparkour.lightning_staff.desc2"));
	}
}
