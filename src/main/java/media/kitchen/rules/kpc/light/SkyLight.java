package media.kitchen.rules.kpc.light;

/** Resolves the light level the armor rules see from the sky and block light at a spot. */
public final class SkyLight {

    private SkyLight() {}

    /**
     * The brighter of sunlight and block light, 0..15. Sunlight is the sky light less the
     * world's ambient darkness, scaled by how high the sun stands: full at noon (sky angle 0),
     * nothing from sunset (0.25) through midnight (0.5) to sunrise (0.75).
     */
    public static int value(int skyLight, int ambientDarkness, float skyAngle, int blockLight) {
        // Sky 15 with no darkness at angle 0.125 (mid-afternoon) gives round(15 * 0.707) = 11.
        double height = Math.cos(skyAngle * Math.PI * 2.0);
        int sun = (int) Math.round(Math.max(0, skyLight - ambientDarkness) * Math.max(0.0, height));
        return Math.max(0, Math.min(15, Math.max(sun, blockLight)));
    }
}
