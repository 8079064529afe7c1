package media.kitchen.kpc.adapter;

import media.kitchen.rules.kpc.light.SkyLight;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;

/** Light level for the armor rules, computed by the shared {@link SkyLight} resolver. */
public final class McLight {
    private McLight() {}

    /** Combines sky and block light at the given position via {@link SkyLight#value}. */
    public static int sunLight(final class_1937 level, final class_2338 pos) {
        // Both light layers are sampled at the same position; how they are mixed is decided in
        // SkyLight.value, not here.
        final int sky = level.method_8314(class_1944.field_9284, pos);
        final int block = level.method_8314(class_1944.field_9282, pos);
        return SkyLight.value(sky, level.method_8594(), level.method_8442(1f), block);
    }
}
