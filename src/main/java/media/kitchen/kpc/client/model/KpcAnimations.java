/*
 * Builds six keyframe clips once, as static constants that every model playing them shares. Each
 * clip comes from the same builder chain: method_41818 sets the clip length in seconds, each
 * method_41820 call attaches one channel to a bone by its name, and method_41821 finishes the
 * clip. The bone names must match bones in the loaded geometry; in WENDIGO_POUNCE the "body" bone
 * gets two channels, one built with position and one with rotation. In every channel the first
 * keyframe sits at time 0 and the last at the clip length, both with all-zero values, and keyframe
 * times rise in between.
 */
package media.kitchen.kpc.client.model;

import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

/**
 * Keyframed animation clips for the mobs, played through {@code method_43781} in the models.
 * All keyframes use linear interpolation.
 */
public final class KpcAnimations {
	private KpcAnimations() {}

	/**
	 * Makes one keyframe at t seconds whose value comes from method_41829 applied to the three
	 * per-axis numbers. For example, rot(0.25f, -18, 0, 0) sets the drake neck to -18 on the first
	 * axis a quarter second in. It differs from pos only in that vector factory, so rot frames
	 * belong in rotation channels.
	 */
	private static class_7186 rot(float t, float x, float y, float z) {
		return new class_7186(t, class_7187.method_41829(x, y, z), class_7179.class_7181.field_37885);
	}

	/**
	 * Same as rot, but the value is built through method_41823 instead. For example, pos(0.45f, 0,
	 * 0, -2) puts the drake body at -2 on the third axis at 0.45s, between +1.5 at 0.25s and 0 at
	 * the end.
	 */
	private static class_7186 pos(float t, float x, float y, float z) {
		return new class_7186(t, class_7187.method_41823(x, y, z), class_7179.class_7181.field_37885);
	}

	/**
	 * Wraps the given frames in a channel whose target is field_37887. Every caller passes only
	 * rot frames here and lists them by rising time, ending at the clip length.
	 */
	private static class_7179 rotation(class_7186... frames) {
		return new class_7179(class_7179.class_7183.field_37887, frames);
	}

	/**
	 * Same as rotation, but the channel target is field_37886, and every caller passes only pos
	 * frames. Pairing a frame list with the wrong wrapper would apply its values to the other
	 * target.
	 */
	private static class_7179 position(class_7186... frames) {
		return new class_7179(class_7179.class_7183.field_37886, frames);
	}

	/** Drake cast: a 0.9s neck-rear/bite/snap with a wing flare. */
	public static final class_7184 DRAKE_CAST = class_7184.class_7185.method_41818(0.9F)
		.method_41820("neck", rotation(rot(0f, 0, 0, 0), rot(0.25f, -18, 0, 0), rot(0.45f, 12, 0, 0), rot(0.9f, 0, 0, 0)))
		.method_41820("head", rotation(rot(0f, 0, 0, 0), rot(0.25f, -28, 0, 0), rot(0.45f, 20, 0, 0), rot(0.9f, 0, 0, 0)))
		.method_41820("jaw", rotation(rot(0f, 0, 0, 0), rot(0.3f, 0, 0, 0), rot(0.45f, 38, 0, 0), rot(0.75f, 34, 0, 0), rot(0.9f, 0, 0, 0)))
		.method_41820("body", position(pos(0f, 0, 0, 0), pos(0.25f, 0, 0, 1.5f), pos(0.45f, 0, 0, -2), pos(0.9f, 0, 0, 0)))
		.method_41820("wing_l", rotation(rot(0f, 0, 0, 0), rot(0.25f, 0, 0, -25), rot(0.5f, 0, 0, 15), rot(0.9f, 0, 0, 0)))
		.method_41820("wing_r", rotation(rot(0f, 0, 0, 0), rot(0.25f, 0, 0, 25), rot(0.5f, 0, 0, -15), rot(0.9f, 0, 0, 0)))
		.method_41821();

	/** Lauscher screech (0.8s): head and body rear back, ears clamp, arms lift. */
	public static final class_7184 LAUSCHER_SCREECH = class_7184.class_7185.method_41818(0.8F)
		.method_41820("head", rotation(rot(0f, 0, 0, 0), rot(0.2f, -35, 0, 0), rot(0.6f, -30, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41820("ear_l", rotation(rot(0f, 0, 0, 0), rot(0.2f, 0, -20, 45), rot(0.6f, 0, -15, 40), rot(0.8f, 0, 0, 0)))
		.method_41820("ear_r", rotation(rot(0f, 0, 0, 0), rot(0.2f, 0, 20, -45), rot(0.6f, 0, 15, -40), rot(0.8f, 0, 0, 0)))
		.method_41820("arm_l", rotation(rot(0f, 0, 0, 0), rot(0.2f, -70, 0, 25), rot(0.6f, -60, 0, 20), rot(0.8f, 0, 0, 0)))
		.method_41820("arm_r", rotation(rot(0f, 0, 0, 0), rot(0.2f, -70, 0, -25), rot(0.6f, -60, 0, -20), rot(0.8f, 0, 0, 0)))
		.method_41820("body", rotation(rot(0f, 0, 0, 0), rot(0.2f, -15, 0, 0), rot(0.6f, -12, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41821();

	/** Wendigo trap (0.9s): arms raised high and brought down, head and jaw snap, body dips. */
	public static final class_7184 WENDIGO_TRAP = class_7184.class_7185.method_41818(0.9F)
		.method_41820("arm_l", rotation(rot(0f, 0, 0, 0), rot(0.3f, -155, 0, 18), rot(0.5f, -25, 0, 8), rot(0.9f, 0, 0, 0)))
		.method_41820("arm_r", rotation(rot(0f, 0, 0, 0), rot(0.3f, -155, 0, -18), rot(0.5f, -25, 0, -8), rot(0.9f, 0, 0, 0)))
		.method_41820("head", rotation(rot(0f, 0, 0, 0), rot(0.3f, -22, 0, 0), rot(0.5f, 28, 0, 0), rot(0.9f, 0, 0, 0)))
		.method_41820("jaw", rotation(rot(0f, 0, 0, 0), rot(0.45f, 0, 0, 0), rot(0.55f, 30, 0, 0), rot(0.9f, 0, 0, 0)))
		.method_41820("body", position(pos(0f, 0, 0, 0), pos(0.3f, 0, 1.0f, 0), pos(0.5f, 0, -2.5f, 0), pos(0.9f, 0, 0, 0)))
		.method_41821();

	/** Wendigo reach (0.7s): right arm reaches out and rakes across, body twists, jaw opens. */
	public static final class_7184 WENDIGO_REACH = class_7184.class_7185.method_41818(0.7F)
		.method_41820("arm_r", rotation(rot(0f, 0, 0, 0), rot(0.12f, -95, 0, -10), rot(0.3f, -92, 0, 28), rot(0.45f, -90, 0, -30), rot(0.7f, 0, 0, 0)))
		.method_41820("arm_r2", rotation(rot(0f, 0, 0, 0), rot(0.12f, 20, 0, 0), rot(0.45f, 15, 0, 0), rot(0.7f, 0, 0, 0)))
		.method_41820("arm_l", rotation(rot(0f, 0, 0, 0), rot(0.12f, -30, 0, 25), rot(0.7f, 0, 0, 0)))
		.method_41820("body", rotation(rot(0f, 0, 0, 0), rot(0.12f, 22, -12, 0), rot(0.45f, 20, 10, 0), rot(0.7f, 0, 0, 0)))
		.method_41820("head", rotation(rot(0f, 0, 0, 0), rot(0.12f, -18, 0, 0), rot(0.7f, 0, 0, 0)))
		.method_41820("jaw", rotation(rot(0f, 0, 0, 0), rot(0.15f, 28, 0, 0), rot(0.5f, 20, 0, 0), rot(0.7f, 0, 0, 0)))
		.method_41821();

	/** Wendigo pounce (0.8s): body crouches and springs, arms spread, legs kick back, jaw opens. */
	public static final class_7184 WENDIGO_POUNCE = class_7184.class_7185.method_41818(0.8F)
		.method_41820("body", position(pos(0f, 0, 0, 0), pos(0.1f, 0, 3, 0), pos(0.3f, 0, -2, 0), pos(0.8f, 0, 0, 0)))
		.method_41820("body", rotation(rot(0f, 0, 0, 0), rot(0.1f, 30, 0, 0), rot(0.3f, -10, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41820("arm_l", rotation(rot(0f, 0, 0, 0), rot(0.3f, -120, 0, 55), rot(0.6f, -70, 0, 25), rot(0.8f, 0, 0, 0)))
		.method_41820("arm_r", rotation(rot(0f, 0, 0, 0), rot(0.3f, -120, 0, -55), rot(0.6f, -70, 0, -25), rot(0.8f, 0, 0, 0)))
		.method_41820("leg_l", rotation(rot(0f, 0, 0, 0), rot(0.1f, -50, 0, 0), rot(0.3f, 30, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41820("leg_r", rotation(rot(0f, 0, 0, 0), rot(0.1f, -50, 0, 0), rot(0.3f, 30, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41820("jaw", rotation(rot(0f, 0, 0, 0), rot(0.3f, 35, 0, 0), rot(0.8f, 0, 0, 0)))
		.method_41821();

	// Fire bow shooter cast: arms lift into an arms-up cast pose, head tilts, body bobs.
	public static final class_7184 FBS_CAST = class_7184.class_7185.method_41818(1.0F)
		.method_41820("right_arm", rotation(rot(0f, 0, 0, 0), rot(0.3f, -165, 0, -22), rot(0.6f, -95, 0, -5), rot(1.0f, 0, 0, 0)))
		.method_41820("left_arm", rotation(rot(0f, 0, 0, 0), rot(0.3f, -125, 0, 28), rot(0.6f, -75, 0, 10), rot(1.0f, 0, 0, 0)))
		.method_41820("head", rotation(rot(0f, 0, 0, 0), rot(0.3f, -18, 0, 0), rot(0.6f, 8, 0, 0), rot(1.0f, 0, 0, 0)))
		.method_41820("body", position(pos(0f, 0, 0, 0), pos(0.3f, 0, 1.2f, 0), pos(0.6f, 0, -0.5f, 0), pos(1.0f, 0, 0, 0)))
		.method_41821();
}
