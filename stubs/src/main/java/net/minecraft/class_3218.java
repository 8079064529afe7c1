// Stand-in for Minecraft's ServerWorld (intermediary class_3218), written from this mod's calls.
package net.minecraft;

public class class_3218 extends class_1937 implements class_5281 {

    public class_3218() {
        super(false);
    }

    /** The server this world belongs to; set when the server adds the world. */
    private net.minecraft.server.MinecraftServer server;

    @Override
    public net.minecraft.server.MinecraftServer method_8503() {
        return server;
    }

    /** Joins the world to its server (MinecraftServer.addWorld calls this). */
    public void setServer(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }

    @Override
    public class_3218 method_8410() {
        return this;
    }

    /**
     * Sends particles to nearby clients: the stand-in records them once per call, with the spread as
     * the velocity, and has no clients, so it reports 0 sent.
     */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        method_8406(particle, x, y, z, dx, dy, dz);
        return 0;
    }

    /** The live entity with the UUID, or null. */
    public class_1297 method_14190(java.util.UUID uuid) {
        for (class_1297 e : liveEntities()) {
            if (e.method_5667().equals(uuid)) return e;
        }
        return null;
    }

    private long seed;

    /** The world's seed: 0 unless the host sets one. */
    public long method_8412() {
        return seed;
    }

    /** The players in this world, all of them server players in a server world. */
    @Override
    public java.util.List<class_3222> method_18456() {
        java.util.List<class_3222> out = new java.util.ArrayList<>();
        for (class_1297 e : liveEntities()) {
            if (e instanceof class_3222 p) out.add(p);
        }
        return out;
    }

    public <T extends class_1297> java.util.List<? extends T> method_18198(class_5575<class_1297, T> filter,
            java.util.function.Predicate<? super T> predicate) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (class_1297 e : liveEntities()) {
            T t = filter.method_31796(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    private final class_26 persistentStates = new class_26();

    /** getPersistentStateManager: the world's saved data, kept in memory. */
    public class_26 method_17983() {
        return persistentStates;
    }

    private final class_3485 structureTemplates = new class_3485();

    /** getStructureTemplateManager. */
    public class_3485 method_14183() {
        return structureTemplates;
    }

    /** A configured feature placed in this world, as the stand-in records it (it generates nothing). */
    public record PlacedFeature(class_2960 feature, class_2338 pos) {
    }

    private final java.util.List<class_3218.PlacedFeature> placedFeatures = new java.util.ArrayList<>();

    /** Records the configured feature placed at the position. */
    public void placeFeature(class_2960 feature, class_2338 pos) {
        placedFeatures.add(new class_3218.PlacedFeature(feature, pos.method_10062()));
    }

    /** The configured features placed in this world, in order (for the host's report). */
    public java.util.List<class_3218.PlacedFeature> placedFeatures() {
        return java.util.Collections.unmodifiableList(placedFeatures);
    }

    /** setWeather: clear or rain, with or without thunder; the durations are not kept. */
    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        method_8519(raining ? 1.0F : 0.0F);
        method_8496(raining && thundering ? 1.0F : 0.0F);
    }
}
