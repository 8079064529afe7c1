/*
 * Implements a bending cast that spawns a LavaPoolEntity a fixed reach ahead of the player's feet
 * along the look direction, with the windup ticks passed to BendingCastItem. canCast resolves the
 * ground and sneak gates from a preference and the spec, then lets BendingRules.canWield combine
 * them with air-below, sneaking and cooldown state.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.entity.LavaPoolEntity;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;

/**
 * Lava Wielder — places a lava pool at a point in front of the caster.
 *
 * <p>{@link media.kitchen.rules.kpc.bending.BendingRules#canWield} gates the cast (block under
 * foot and/or sneak, both config knobs). The {@code scorched_earth} enchantment is passed on to
 * the resulting pool.
 */
public class LavaWielderItem extends BendingCastItem {

	public LavaWielderItem(class_1792.class_1793 props) {
		super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(),
				spec().castWindupTicks(), class_2398.field_11239, 0.7f, props);
	}

	private static BendingSpec.LavaWielder spec() {
		return KpcSpecHolder.get().bending().lavaWielder();
	}

	@Override
	protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
		BendingSpec.LavaWielder s = spec();
		// Reads the block one below the player's block position, so standing over air counts as
		// ungrounded.
		boolean airBelow = level.method_8320(player.method_24515().method_10074()).method_26215();
		return BendingRules.canWield(
				KpcPrefs.gate(KpcPrefs.requireGround, s.requiresGround()),
				KpcPrefs.gate(KpcPrefs.requireSneak, s.requiresSneak()),
				airBelow, player.method_5715(),
				player.method_7357().method_7904(this));
	}

	@Override
	protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
		BendingSpec.LavaWielder s = spec();
		// Cooldown is set before the client check so both sides see it; wear and the spawn happen
		// only on the server.
		player.method_7357().method_7906(this, cooldownTicks(s.cooldown()));
		if (level.field_9236) return;
		wear(stack, s.durabilityCost(), player, hand);

		boolean scorched = McEnchants.level(stack, McEnchants.SCORCHED_EARTH) > 0;
		// The pool lands reach blocks from the feet along the normalized look, so reach 4 looking
		// straight down places it 4 below the feet.
		class_243 at = player.method_19538().method_1019(player.method_5720().method_1029().method_1021(s.reach()));
		level.method_8649(LavaPoolEntity.create(
				level, at.field_1352, at.field_1351, at.field_1350, scorched));
	}
}
