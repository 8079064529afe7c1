// Stand-in for Minecraft's WorldView (intermediary class_4538), written from this mod's calls.
package net.minecraft;

public interface class_4538 extends class_1922 {

    boolean method_8608();

    /** isChunkLoaded(pos): the stand-in's worlds are loaded everywhere. */
    default boolean method_22340(class_2338 pos) {
        return true;
    }

    /** isChunkLoaded(chunkX, chunkZ). */
    default boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }

    /** isPosLoaded(x, z). */
    default boolean method_33598(int x, int z) {
        return true;
    }

    /** isPosLoaded(pos). */
    default boolean method_8477(class_2338 pos) {
        return true;
    }

    /** getChunk: none by default; a world gives a view of its blocks in the chunk. */
    default class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
        return null;
    }

    /**
     * getTopY: one above the highest block of the column that the heightmap counts (motion
     * blocking: solid or holding fluid; ocean floor: solid), or the bottom when there is none.
     */
    default int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            class_2680 state = method_8320(pos.method_10103(x, y, z));
            if (heightmap.counts(state)) {
                return y + 1;
            }
        }
        return method_31607();
    }

    /** getTopPosition. */
    default class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(heightmap, pos.method_10263(), pos.method_10260()),
                pos.method_10260());
    }

    /** getSeaLevel. */
    default int method_8615() {
        return 63;
    }

    /** getBiome. */
    class_6880<class_1959> method_23753(class_2338 pos);

    /** isSkyVisible: nothing that blocks motion stands above the position. */
    default boolean method_8311(class_2338 pos) {
        return pos.method_10264() >= method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260());
    }

    /** getLightLevel: sky light 15 under open sky, else 0; the stand-in has no block light. */
    default int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 && method_8311(pos) ? 15 : 0;
    }

    /** getBaseLightLevel: sky light less the darkness, or block light when that is higher. */
    default int method_22335(class_2338 pos, int ambientDarkness) {
        return Math.max(method_8314(class_1944.field_9282, pos), method_8314(class_1944.field_9284, pos) - ambientDarkness);
    }
}
