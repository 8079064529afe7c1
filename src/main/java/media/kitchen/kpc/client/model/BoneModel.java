package media.kitchen.kpc.client.model;

import net.minecraft.class_1297;
import net.minecraft.class_5597;
import net.minecraft.class_630;

/**
 * Small base for the mod's hand-rolled entity models: resolves bones by their
 * exported names once, at construction, so a typo fails fast at first model
 * creation instead of silently animating air, and gives poses a one-line way to
 * return to rest.
 */
public abstract class BoneModel<T extends class_1297> extends class_5597<T> {
    /** One degree in radians. */
    protected static final float DEG = 0.017453292f;

    /**
     * Stored before any subclass field initializer runs, which is when bone() is first called.
     */
    private final class_630 root;

    protected BoneModel(class_630 root) {
        this.root = root;
    }

    @Override
    public class_630 method_32008() {
        return root;
    }

    /**
     * Throws IllegalStateException naming the missing bone instead of returning an empty result.
     */
    protected class_630 bone(String name) {
        return method_41909(name)
                .orElseThrow(() -> new IllegalStateException("model has no bone '" + name + "'"));
    }

    /** Reset every bone of the subtree to its default transform. */
    protected void resetAll() {
        root.method_32088().forEach(class_630::method_41923);
    }
}
