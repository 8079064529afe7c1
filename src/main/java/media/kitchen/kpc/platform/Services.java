package media.kitchen.kpc.platform;

import java.util.ServiceLoader;

import media.kitchen.kpc.platform.services.IKpcPlatform;

/** The loader's implementation of the platform services, found through {@link ServiceLoader}. */
public final class Services {

    private Services() {}

    public static final IKpcPlatform PLATFORM = load(IKpcPlatform.class);

    private static <T> T load(Class<T> type) {
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("no service for " + type.getName()));
    }
}
