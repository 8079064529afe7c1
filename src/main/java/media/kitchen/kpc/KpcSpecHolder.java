/*
 * Caches the rules spec and the climate spec; each is loaded lazily on first request from the
 * classpath source named kitchen_spec and reused after that.
 */
package media.kitchen.kpc;

import media.kitchen.rules.climate.ClimateSpec;
import media.kitchen.rules.spec.KpcSpec;
import media.kitchen.rules.spec.SpecSource;

public final class KpcSpecHolder {
    private static KpcSpec spec;
    private static ClimateSpec climate;

    private KpcSpecHolder() {}

    public static KpcSpec get() {
        // The spec loads only on the first call, and that call logs the number of parkour grippers
        // and content items.
        if (spec == null) {
            spec = KpcSpec.load(SpecSource.ofClasspath(KpcSpecHolder.class.getClassLoader(), "kitchen_spec"));
            Constants.LOG.info("[kpc] rules spec loaded: {} grippers, {} items",
                    spec.parkour().grippers().size(), spec.content().items().size());
        }
        return spec;
    }

    /** The climate spec, loaded lazily from the same classpath spec. */
    public static ClimateSpec climate() {
        if (climate == null) {
            climate = ClimateSpec.load(SpecSource.ofClasspath(KpcSpecHolder.class.getClassLoader(), "kitchen_spec"));
        }
        return climate;
    }
}
