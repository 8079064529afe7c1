// Stand-in for Minecraft's World (intermediary class_1937), written from this mod's calls.
package net.minecraft;

public abstract class class_1937 implements class_1936 {
    /** True on the client copy of a world. */
    public final boolean field_9236;

    public final class_5819 field_9229 = class_5819.method_43047();

    /** Block states by position; a position not in the map holds air. */
    private final java.util.Map<class_2338, class_2680> blocks = new java.util.HashMap<>();

    /** The light each light-giving block gives, by position. */
    private final java.util.Map<class_2338, Integer> lights = new java.util.HashMap<>();

    private final java.util.Map<class_2338, class_2586> blockEntities = new java.util.HashMap<>();

    /** Spawned entities in spawn order; removed ones are dropped on the next query. */
    private final java.util.List<class_1297> entities = new java.util.ArrayList<>();

    private long time;

    private long timeOfDay;

    private float rainGradient;

    private float thunderGradient;

    private final class_8109 damageSources;

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
        this.damageSources = new class_8109(method_30349());
    }

    /** The registries this world's data fills. */
    private final class_5455 registryManager = new class_5455();

    /** getRegistryManager. */
    public class_5455 method_30349() {
        return registryManager;
    }

    /** getServer: none for a plain world; a server world has its server. */
    public net.minecraft.server.MinecraftServer method_8503() {
        return null;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    @Override
    public class_5819 method_8409() {
        return field_9229;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos.method_10062());
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /**
     * Sets the state; the flags are ignored. Air clears the position. The old block hears
     * onStateReplaced (on the server); a block entity stays only while its block stays, and a block
     * that provides one gets a fresh one.
     */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (state.method_26215()) blocks.remove(key);
        else blocks.put(key, state);
        if (state.method_26213() > 0) lights.put(key, state.method_26213());
        else lights.remove(key);
        if (!field_9236 && old != state) old.method_26204().method_9536(old, this, key, state, false);
        if (old.method_26204() != state.method_26204()) {
            class_2586 gone = blockEntities.remove(key);
            if (gone != null) gone.method_11012();
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 made = provider.method_10123(key, state);
                if (made != null) {
                    made.method_31662(this);
                    blockEntities.put(key, made);
                }
            }
        } else if (blockEntities.get(key) != null) {
            blockEntities.get(key).method_31664(state);
        }
        return true;
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.method_10062());
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Adds the entity to the world. */
    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity == null || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** The live entities, in spawn order. */
    protected java.util.List<class_1297> liveEntities() {
        entities.removeIf(class_1297::method_31481);
        return java.util.List.copyOf(entities);
    }

    public class_1297 method_8469(int id) {
        for (class_1297 e : liveEntities()) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    @Override
    public <T extends class_1297> java.util.List<T> method_8390(Class<T> type, class_238 box,
            java.util.function.Predicate<? super T> predicate) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (class_1297 e : liveEntities()) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    @Override
    public java.util.List<class_1297> method_8333(class_1297 except, class_238 box,
            java.util.function.Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
    }

    @Override
    public <T extends class_1297> java.util.List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !(e instanceof class_1657 p && p.method_7325()));
    }

    @Override
    public java.util.List<? extends class_1657> method_18456() {
        java.util.List<class_1657> out = new java.util.ArrayList<>();
        for (class_1297 e : liveEntities()) {
            if (e instanceof class_1657 p) out.add(p);
        }
        return out;
    }

    @Override
    public class_1657 method_18470(java.util.UUID uuid) {
        for (class_1657 p : method_18456()) {
            if (p.method_5667().equals(uuid)) return p;
        }
        return null;
    }

    /** The nearest non-spectator player within the distance (any distance when negative). */
    @Override
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1657 p : method_18456()) {
            if (p.method_7325()) continue;
            double d = p.method_5858(entity);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    @Override
    public boolean method_18458(double x, double y, double z, double range) {
        for (class_1657 p : method_18456()) {
            if (!p.method_7325() && p.method_5649(x, y, z) < range * range) return true;
        }
        return false;
    }

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public float method_8430(float tickDelta) {
        return rainGradient;
    }

    public float method_8478(float tickDelta) {
        return thunderGradient;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    /** A particle added to this world, as recorded by the stand-in. */
    public record AddedParticle(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** Particles added, in order. */
    private final java.util.List<class_1937.AddedParticle> particles = new java.util.ArrayList<>();

    /** addParticle: recorded; nothing is shown. */
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new class_1937.AddedParticle(particle, x, y, z, vx, vy, vz));
    }

    /** The particles added in this world, in order (for the host's report and tests). */
    public java.util.List<class_1937.AddedParticle> particles() {
        return java.util.Collections.unmodifiableList(particles);
    }

    /** Records the sound at the block's centre. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
            float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                sound, category, volume, pitch);
    }

    public void method_8421(class_1297 entity, byte status) {
    }

    /** Stand-in for Minecraft's World.ExplosionSourceType (intermediary class_1937.class_7867). */
    public enum class_7867 {
        field_40888,
        field_40890;
    }

    /** A sound played in this world, as recorded by the stand-in. */
    public record PlayedSound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }

    /** Sounds played, in order. */
    private final java.util.List<class_1937.PlayedSound> playedSounds = new java.util.ArrayList<>();

    /** The dimension this world is: the overworld. */
    private final class_5321<class_1937> registryKey = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));

    private final class_2874 dimension = new class_2874(true);

    private final class_1928 gameRules = new class_1928();

    /** Records the sound; nothing is heard. */
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
        playedSounds.add(new class_1937.PlayedSound(sound, category, x, y, z, volume, pitch));
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public void method_20290(int eventId, class_2338 pos, int data) {
    }

    public boolean method_8419() {
        return method_8430(1.0f) > 0.2f;
    }

    /** True when no block stands above the position. */
    public boolean method_8311(class_2338 pos) {
        for (class_2338 p : blocks.keySet()) {
            if (p.method_10263() == pos.method_10263() && p.method_10260() == pos.method_10260()
                    && p.method_10264() > pos.method_10264()) {
                return false;
            }
        }
        return true;
    }

    public class_2874 method_8597() {
        return dimension;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    /** No explosion happens in the stand-in. */
    public void method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire,
            class_1937.class_7867 sourceType) {
    }

    public class_1266 method_8404(class_2338 pos) {
        return new class_1266();
    }

    /** The one biome of the stand-in world; the host may change it. */
    private class_6880<class_1959> biome = class_1959.PLAINS;

    /** Sets the biome every position reports (the host's world setup). */
    public void setBiome(class_6880<class_1959> biome) {
        this.biome = biome;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biome;
    }

    /**
     * getLightLevel: sky light is 15 under open sky, else 0. Block light is the brightest of the
     * light-giving blocks, one level less per block of distance (taxicab); walls don't stop it.
     */
    public int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9284) return method_8311(pos) ? 15 : 0;
        int light = 0;
        for (java.util.Map.Entry<class_2338, Integer> e : lights.entrySet()) {
            class_2338 p = e.getKey();
            int distance = Math.abs(p.method_10263() - pos.method_10263()) + Math.abs(p.method_10264() - pos.method_10264())
                    + Math.abs(p.method_10260() - pos.method_10260());
            light = Math.max(light, e.getValue() - distance);
        }
        return light;
    }

    /** getLightLevel: the sky light less the darkness of the time of day, or the block light if brighter. */
    public int method_22339(class_2338 pos) {
        return method_22335(pos, method_8594());
    }

    public boolean method_8546() {
        return method_8478(1.0f) > 0.9f;
    }

    /** Night by the time of day (ticks 13000 to 23000 of each day). */
    public boolean method_23886() {
        long t = Math.floorMod(method_8532(), 24000L);
        return t >= 13000L && t < 23000L;
    }

    /**
     * The y just above the highest block at the column that the heightmap counts, or the bottom of
     * the world for a column with none.
     */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        int top = method_31607();
        for (java.util.Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (p.method_10263() == x && p.method_10260() == z && heightmap.counts(e.getValue())) {
                top = Math.max(top, p.method_10264() + 1);
            }
        }
        return top;
    }

    /** Replaces the block with air; the stand-in drops nothing. */
    public boolean method_30093(class_2338 pos, boolean drop, class_1297 breakingEntity, int maxUpdateDepth) {
        if (method_8320(pos).method_26215()) return false;
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** isDay: the first half of each day (ticks 0 to 12000 of the time of day). */
    public boolean method_8530() {
        return Math.floorMod(method_8532(), 24000L) < 12000L;
    }

    /** hasRain: raining, under open sky, in a biome where it rains rather than snows. */
    public boolean method_8520(class_2338 pos) {
        return method_8419() && method_8311(pos)
                && method_23753(pos).comp_349().method_48162(pos) == class_1959.class_1963.field_9382;
    }

    /** getAmbientDarkness: 0 at noon up to 11 at night, deepened by rain and thunder. */
    public int method_8594() {
        double f = 0.5 + 2.0 * Math.clamp(Math.cos(method_8442(1.0f) * 2.0 * Math.PI), -0.25, 0.25);
        return (int) ((1.0 - f * (1.0 - rainGradient * 5.0 / 16.0) * (1.0 - thunderGradient * 5.0 / 16.0)) * 11.0);
    }

    /**
     * getSkyAngle: the sun's turn as a fraction of a day, 0 at noon (time 6000), 0.5 at midnight,
     * eased so that the day outlasts the night.
     */
    public float method_8442(float tickDelta) {
        double d = Math.floorMod(method_8532() - 6000L, 24000L) / 24000.0;
        return (float) ((d * 2.0 + 0.5 - Math.cos(d * Math.PI) / 2.0) / 3.0);
    }

    /** Redstone power by position, as the host set it: the stand-in has no redstone wiring. */
    private final java.util.Map<class_2338, Integer> power = new java.util.HashMap<>();

    /** Powers the position (the host's world setup): 0 to 15. */
    public void setReceivedPower(class_2338 pos, int level) {
        power.put(pos.method_10062(), level);
    }

    /** getReceivedRedstonePower: what the host set at the position, else 0. */
    public int method_49804(class_2338 pos) {
        return power.getOrDefault(pos.method_10062(), 0);
    }

    /** setRainGradient. */
    public void method_8519(float rainGradient) {
        this.rainGradient = rainGradient;
    }

    /** setThunderGradient. */
    public void method_8496(float thunderGradient) {
        this.thunderGradient = thunderGradient;
    }

    /** Scheduled block ticks: kept so they can be asked back; the host's world tick runs those due. */
    private final class_6755<class_2248> blockTicks = new class_6755<>();

    /** getBlockTickScheduler. */
    public class_6755<class_2248> method_8397() {
        return blockTicks;
    }

    /** scheduleBlockTick. */
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        blockTicks.schedule(pos, block, time + delay);
    }

    /** breakBlock: replaces the block with air, dropping nothing. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        return method_30093(pos, drop, null, 512);
    }

    /** playSound at a point (the client's form): recorded like any other sound. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume,
            float pitch, boolean useDistance) {
        method_43128(null, x, y, z, sound, category, volume, pitch);
    }

    /** updateListeners: the stand-in has no clients to send the change to. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** getChunk: a view of this world's blocks in the chunk. */
    @Override
    public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
        return new class_2791(new class_1923(chunkX, chunkZ), this) {
        };
    }

    /** Positions of the block entities inside the chunk. */
    java.util.Set<class_2338> blockEntityPositionsIn(class_1923 chunk) {
        java.util.Set<class_2338> out = new java.util.LinkedHashSet<>();
        for (class_2338 p : blockEntities.keySet()) {
            if (p.method_10263() >> 4 == chunk.field_9181 && p.method_10260() >> 4 == chunk.field_9180) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * The stand-in host's world tick: time moves on; each live entity keeps its previous position,
     * ages a tick and ticks; then the block entity tickers run, the due scheduled block ticks run
     * and a few blocks get a random tick.
     */
    public void tickWorld() {
        time++;
        timeOfDay++;
        for (class_1297 e : liveEntities()) {
            e.field_6014 = e.method_23317();
            e.field_6036 = e.method_23318();
            e.field_5969 = e.method_23321();
            e.field_6012++;
            e.method_5773();
        }
        method_18471();
        if (this instanceof class_3218 server) {
            blockTicks.runDue(time, (pos, block) -> {
                class_2680 state = method_8320(pos);
                if (state.method_27852(block)) block.method_9588(state, server, pos, field_9229);
            });
            randomTicks(server);
        }
    }

    /** Random ticks each world tick: the game's default random tick speed. */
    private static final int RANDOM_TICKS = 3;

    /**
     * The stand-in host's random ticks: a few blocks picked at random among those that tick
     * randomly, each at most once a tick, reach the block's random tick.
     */
    private void randomTicks(class_3218 server) {
        java.util.List<class_2338> ticking = new java.util.ArrayList<>();
        for (java.util.Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            if (e.getValue().method_26204().method_9542(e.getValue())) ticking.add(e.getKey());
        }
        for (int i = 0; i < RANDOM_TICKS && i < ticking.size(); i++) {
            java.util.Collections.swap(ticking, i, i + field_9229.method_43048(ticking.size() - i));
            class_2338 pos = ticking.get(i);
            class_2680 state = method_8320(pos);
            if (state.method_26204().method_9542(state)) state.method_26204().method_9514(state, server, pos, field_9229);
        }
    }

    /** Sets the time of day (the stand-in host's and tests' way to pick day or night). */
    public void setTimeOfDay(long ticks) {
        timeOfDay = ticks;
    }

    /**
     * tickBlockEntities: runs the ticker that each block entity's block hands out for it (the
     * stand-in host's part of a world tick).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_18471() {
        for (class_2586 be : java.util.List.copyOf(blockEntities.values())) {
            if (be.method_11015()) continue;
            class_2680 state = method_8320(be.method_11016());
            if (state.method_26204() instanceof class_2343 provider) {
                class_5558 ticker = provider.method_31645(this, state, (class_2591) be.method_11017());
                if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
            }
        }
    }

    /** getClosestEntity: the nearest entity of the class in the box that passes the predicate. */
    public <T extends class_1309> T method_21726(Class<? extends T> entityClass, class_4051 targetPredicate,
            class_1309 entity, double x, double y, double z, class_238 box) {
        T best = null;
        double bestSq = Double.MAX_VALUE;
        for (T candidate : method_8390(entityClass, box, e -> targetPredicate.method_18419(entity, e))) {
            double d = candidate.method_5649(x, y, z);
            if (d < bestSq) {
                best = candidate;
                bestSq = d;
            }
        }
        return best;
    }

    /** The sounds played in this world, in order (for the host's report). */
    public java.util.List<class_1937.PlayedSound> playedSounds() {
        return java.util.Collections.unmodifiableList(playedSounds);
    }

    /** createCommandRegistryWrapper: the game's own registry of that kind, else the world's. */
    @SuppressWarnings("unchecked")
    public <T> class_7225<T> method_45448(class_5321<? extends class_2378<? extends T>> key) {
        for (java.lang.reflect.Field f : class_7923.class.getFields()) {
            try {
                if (f.get(null) instanceof class_2378<?> r && r.method_30517().equals(key)) {
                    return (class_7225<T>) r.method_46771();
                }
            } catch (IllegalAccessException unreadable) {
                throw new IllegalStateException(unreadable);
            }
        }
        return (class_7225<T>) method_30349().method_30530(key).method_46771();
    }
}
