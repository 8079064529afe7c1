/*
 * A floating island entity that keeps its blocks as a map from local cell offsets to block states.
 * It orbits a fixed center while bobbing up and down, and carries or pushes nearby entities as it
 * moves. `create` builds a seeded round island and hands it to `setBlocks`, which resizes the box,
 * publishes the map through synced entity data and marks the column set dirty; observers decode
 * that map lazily in `blocks()` after `method_5674` clears it. The server tick first reconciles
 * one `IsletColumnEntity` per built column, then advances the orbit, moves riders by the same
 * delta and shoves other overlapping entities. Placing and breaking edit a copy of the map and
 * resync columns at once.
 */
package media.kitchen.kpc.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import media.kitchen.kpc.client.LocalPlayerAccess;
import media.kitchen.kpc.content.KpcEntities;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2397;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * An island wearing the entity body. Gameplay passes through the current
 * voxel map; column entities follow the island for every built column.
 */
public class DriftIsletEntity extends class_1297 {
    /**
     * Synced tag in `writeBlocks` format (a "blocks" list plus "top"), written by `setBlocks` and
     * decoded on demand by `blocks()`.
     */
    private static final class_2940<class_2487> DATA_BLOCKS =
        class_2945.method_12791(DriftIsletEntity.class, class_2943.field_13318);
    /**
     * Box width: twice the largest horizontal reach of any cell plus one, so every cell fits
     * inside it.
     */
    private static final class_2940<Float> DATA_WIDTH =
        class_2945.method_12791(DriftIsletEntity.class, class_2943.field_13320);
    /**
     * Box height: equals `topOffset`, so the box top lines up with the top of the base soil
     * layers.
     */
    private static final class_2940<Float> DATA_HEIGHT =
        class_2945.method_12791(DriftIsletEntity.class, class_2943.field_13320);

    /** Local voxel offsets from the sky-island core. */
    private Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
    /**
     * Orbit state: the island sits on a circle of `orbitRadius` around `orbitCenter` at `angle`
     * radians, and `angle` grows by `orbitSpeed` on every server tick.
     */
    private class_243 orbitCenter = class_243.field_1353;
    private double orbitRadius = 20.0;
    private double orbitSpeed = 0.0025;
    private double angle;
    /**
     * Rest height and vertical bob amplitude; the tick sets y to `baseY + sin(tick * 0.02) * bob`.
     */
    private double baseY;
    private double bob = 1.2;
    /**
     * Local y of the first layer above the base soil. Cells at or above it count as built columns,
     * can be broken, and set the placement height limit.
     */
    private int topOffset = 1;
    /**
     * Client interpolation target and remaining steps, set by `method_5759` and used up one step
     * per client tick.
     */
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private int lerpSteps;
    /**
     * Column entities keyed by packed x/z (see `builtColumns`); filled only on the server, by
     * `syncColumns`.
     */
    private final Map<Long, IsletColumnEntity> columns = new HashMap<>();
    /**
     * Starts true so the first server tick spawns the columns, including after a load.
     */
    private boolean columnsDirty = true;

    public int surfaceOffset() {
        return topOffset;
    }

    public DriftIsletEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
        method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // Defaults give a 5 by 3 box and an empty map until `setBlocks` publishes real values.
        builder.method_56912(DATA_BLOCKS, new class_2487());
        builder.method_56912(DATA_WIDTH, 5.0f);
        builder.method_56912(DATA_HEIGHT, 3.0f);
    }

    /**
     * Builds a disc of the given radius whose layers thin toward the rim, adds random plants and
     * maybe a tree, then sets a random orbit speed, height and bob. The same seed gives the same
     * island.
     */
    public static DriftIsletEntity create(class_5425 level, class_243 center, double orbitRadius,
                                          double angle, int radius, long seed) {
        DriftIsletEntity island = new DriftIsletEntity(KpcEntities.DRIFT_ISLET.get(), level.method_8410());
        class_5819 rng = class_5819.method_43049(seed);
        Map<class_2338, class_2680> map = new LinkedHashMap<>();
        // `soil` is 2 or 3 and also becomes `topOffset`; the grass surface lies at y = soil - 1
        // and the soil layers run down from there.
        int soil = 2 + rng.method_43048(2);

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // With radius 0 this divides 0 by 0, giving NaN, which passes the `dist > 1.0`
                // test but rounds to zero layers and fails `dist < 0.8`, so only the optional tree
                // is placed.
                double dist = Math.sqrt(x * x + z * z) / radius;
                if (dist > 1.0) continue;
                // Depth falls off quadratically. For soil 3: the center gets 3 layers; dist 0.5
                // gives round(2.475) = 2; the rim gives round(0.9) = 1.
                int localSoil = (int) Math.round(soil * (1.0 - dist * dist * 0.7));
                for (int i = 0; i < localSoil; i++) {
                    int y = soil - 1 - i;
                    // The top layer (i = 0) uses the first state, the bottom layer the third, and
                    // any layers between them the second. With 2 layers that is the first state
                    // then the third.
                    class_2680 state = i == 0 ? class_2246.field_10219.method_9564()
                        : i < localSoil - 1 ? class_2246.field_10566.method_9564()
                        : class_2246.field_10340.method_9564();
                    if (localSoil == 1) {
                        state = class_2246.field_10219.method_9564();
                    }
                    map.put(new class_2338(x, y, z), state);
                }
                // Inside 0.8 of the radius, 1 cell in 6 gets a plant one cell above the surface; 1
                // in 4 of those uses the first state.
                if (dist < 0.8 && rng.method_43048(6) == 0) {
                    map.put(new class_2338(x, soil, z), rng.method_43048(4) == 0
                        ? class_2246.field_10449.method_9564() : class_2246.field_10479.method_9564());
                }
            }
        }

        // 1 island in 3 gets a tree: a three-cell trunk at the origin, topped by two 3 by 3 leaf
        // layers. The loop skips the trunk's top cell so the trunk is not overwritten.
        if (rng.method_43048(3) == 0) {
            for (int y = soil; y < soil + 3; y++) {
                map.put(new class_2338(0, y, 0), class_2246.field_10431.method_9564());
            }
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    for (int y = soil + 2; y <= soil + 3; y++) {
                        if (x == 0 && z == 0 && y == soil + 2) continue;
                        map.put(new class_2338(x, y, z), class_2246.field_10503.method_9564()
                            .method_11657(class_2397.field_11200, true));
                    }
                }
            }
        }

        island.setBlocks(map, soil);
        island.orbitCenter = center;
        island.orbitRadius = orbitRadius;
        // Speed is between 0.0015 and 0.0035 radians per tick, in a random direction.
        island.orbitSpeed = (0.0015 + rng.method_43058() * 0.002) * (rng.method_43056() ? 1 : -1);
        island.angle = angle;
        // Rest height is up to 5 blocks above or below the center; the bob amplitude is between
        // 0.6 and 1.8.
        island.baseY = center.field_1351 + (rng.method_43058() - 0.5) * 10.0;
        island.bob = 0.6 + rng.method_43058() * 1.2;
        // Starts on the orbit circle at `angle`, so the first server tick moves the island only a
        // small step.
        island.method_5814(center.field_1352 + Math.cos(angle) * orbitRadius, island.baseY,
            center.field_1350 + Math.sin(angle) * orbitRadius);
        return island;
    }

    /**
     * Copies the map so later edits to the caller's map cannot change the island. It then updates
     * the size and sync values and marks the columns for rebuilding on the next tick.
     */
    public void setBlocks(Map<class_2338, class_2680> map, int topOffset) {
        this.blocks = new LinkedHashMap<>(map);
        this.topOffset = topOffset;
        int maxRadius = 1;
        int maxHeight = 1;
        for (class_2338 p : map.keySet()) {
            // Reach is the Chebyshev distance plus one. Cells spanning x -3..3 give maxRadius 4
            // and a width of 8.
            maxRadius = Math.max(maxRadius, Math.max(Math.abs(p.method_10263()), Math.abs(p.method_10260())) + 1);
            maxHeight = Math.max(maxHeight, p.method_10264() + 1);
        }
        field_6011.method_12778(DATA_WIDTH, maxRadius * 2.0f);
        field_6011.method_12778(DATA_HEIGHT, (float) topOffset);
        field_6011.method_12778(DATA_BLOCKS, writeBlocks(map, topOffset));
        // Recomputes the box from the new synced size values.
        method_18382();
        columnsDirty = true;
    }

    /** Topmost local cell for every column that rises to or above the surface. */
    private Map<Long, Integer> builtColumns() {
        Map<Long, Integer> out = new HashMap<>();
        for (class_2338 p : blocks().keySet()) {
            if (p.method_10264() < topOffset) continue;
            // Packs x into the high 32 bits and z into the low 32 bits; the mask stops a negative
            // z from filling the high bits. For example x = -1, z = 2 gives 0xFFFFFFFF00000002.
            long key = ((long) p.method_10263() << 32) ^ (p.method_10260() & 0xffffffffL);
            // Keeps the highest y per column, so a tree column reports its leaf top, not its
            // trunk.
            out.merge(key, p.method_10264(), Math::max);
        }
        return out;
    }

    /**
     * Makes the tracked column entities match the built columns. It clears the dirty flag first,
     * drops entries whose column vanished or whose entity reports itself removed, then spawns or
     * resizes entities for the rest.
     */
    private void syncColumns() {
        columnsDirty = false;
        Map<Long, Integer> built = builtColumns();
        var it = columns.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (!built.containsKey(e.getKey()) || e.getValue().method_31481()) {
                // A removed entity is still in `built`, so the second loop spawns a new one for it
                // in this same pass.
                e.getValue().method_31472();
                it.remove();
            }
        }
        for (var e : built.entrySet()) {
            // Reverses the packing: the arithmetic shift restores a signed x, and narrowing to int
            // keeps the low 32 bits as z.
            int x = (int) (e.getKey() >> 32);
            int z = (int) (long) e.getKey();
            // Number of cells from the surface layer up to the column top. A flower at y =
            // topOffset gives 1; a tree reaching topOffset + 3 gives 4.
            int height = e.getValue() - topOffset + 1;
            IsletColumnEntity column = columns.get(e.getKey());
            if (column == null) {
                column = new IsletColumnEntity(KpcEntities.ISLET_COLUMN.get(), method_37908());
                column.configure(this, x, z, height);
                method_37908().method_8649(column);
                columns.put(e.getKey(), column);
            } else if (Math.abs(column.height() - height) > 0.01f) {
                column.configure(this, x, z, height);
            }
        }
    }

    public double topAt(double worldX, double worldZ) {
        // World to cell uses round-to-nearest (floor of offset + 0.5), so cell x covers offsets
        // from x - 0.5 up to x + 0.5, matching the pick boxes in `method_5643`.
        int x = (int) Math.floor(worldX - method_23317() + 0.5);
        int z = (int) Math.floor(worldZ - method_23321() + 0.5);
        int top = columnTop(x, z);
        // World y of the top face of the highest cell, or NaN when the column has no cells.
        // Callers fall back to the box top on NaN.
        return top == Integer.MIN_VALUE ? Double.NaN : method_23318() + top + 1.0;
    }

    @Override
    public void method_5759(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        // Only the target position is stored; rotations are ignored. At least one step ensures the
        // target is reached.
        lerpSteps = Math.max(1, steps);
    }

    /** Local voxel map decoded from entity data when an observer receives it. */
    public Map<class_2338, class_2680> blocks() {
        // Decodes only when the local map is empty, and `method_5674` empties it whenever
        // DATA_BLOCKS changes. On the server `setBlocks` fills the map, so no decode happens
        // there.
        if (blocks.isEmpty()) {
            class_2487 tag = field_6011.method_12789(DATA_BLOCKS);
            if (!tag.method_33133()) {
                blocks = readBlocks(tag);
                topOffset = tag.method_10550("top");
            }
        }
        return blocks;
    }

    private static class_2487 writeBlocks(Map<class_2338, class_2680> map, int topOffset) {
        class_2487 tag = new class_2487();
        class_2499 list = new class_2499();
        for (var e : map.entrySet()) {
            class_2487 b = new class_2487();
            b.method_10569("x", e.getKey().method_10263());
            b.method_10569("y", e.getKey().method_10264());
            b.method_10569("z", e.getKey().method_10260());
            // Each cell is a compound with integer x, y, z and the encoded block state under "s".
            b.method_10566("s", class_2512.method_10686(e.getValue()));
            list.add(b);
        }
        tag.method_10566("blocks", list);
        tag.method_10569("top", topOffset);
        return tag;
    }

    private static Map<class_2338, class_2680> readBlocks(class_2487 tag) {
        Map<class_2338, class_2680> map = new LinkedHashMap<>();
        class_7225.class_7226 holders = class_7923.field_41175.method_46771();
        // Type 10 is the compound tag type; states are rebuilt through the block registry lookup.
        for (class_2520 t : tag.method_10554("blocks", 10)) {
            class_2487 b = (class_2487) t;
            map.put(new class_2338(b.method_10550("x"), b.method_10550("y"), b.method_10550("z")),
                class_2512.method_10681(holders, b.method_10562("s")));
        }
        return map;
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        // Reads the synced floats, so server and observers compute the same box.
        return class_4048.method_18385(field_6011.method_12789(DATA_WIDTH), field_6011.method_12789(DATA_HEIGHT));
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // A size change must rebuild the box. A block change only clears the map so that
        // `blocks()` decodes the new tag on next use.
        if (key == DATA_WIDTH || key == DATA_HEIGHT) {
            method_18382();
        }
        if (key == DATA_BLOCKS) {
            blocks = new LinkedHashMap<>();
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Observer side: glide toward the server position, then carry or push the local player by
        // the distance just moved.
        if (method_37908().field_9236) {
            class_243 before = method_19538();
            if (lerpSteps > 0) {
                // Moves 1/steps of the remaining distance. With 3 steps it moves a third, then
                // half of what is left, then the rest.
                double f = 1.0 / lerpSteps;
                method_5814(method_23317() + (lerpX - method_23317()) * f,
                    method_23318() + (lerpY - method_23318()) * f,
                    method_23321() + (lerpZ - method_23321()) * f);
                lerpSteps--;
            }
            class_243 delta = method_19538().method_1020(before);
            // On the client only the local player is carried along or pushed out.
            class_1297 player = LocalPlayerAccess.localPlayer();
            if (player != null) {
                if (ridingSurface(player)) {
                    carry(player, delta);
                } else {
                    shove(player, delta);
                }
            }
            return;
        }

        if (columnsDirty) syncColumns();

        angle += orbitSpeed;
        // The orbit sets only x/z; y comes from the rest height plus a sine bob.
        double y = baseY + Math.sin(field_6012 * 0.02) * bob;
        class_243 next = new class_243(orbitCenter.field_1352 + Math.cos(angle) * orbitRadius,
            y, orbitCenter.field_1350 + Math.sin(angle) * orbitRadius);
        class_243 delta = next.method_1020(method_19538());
        class_238 box = method_5829();
        // Riders are gathered before moving, because `ridingSurface` compares against the current
        // box. The search box is grown by 0.2 horizontally and 14 vertically. Players are left out
        // here and handled by the observer branch.
        List<class_1297> riders = method_37908().method_8333(this, box.method_1009(0.2, 14, 0.2),
            e -> e != this && !(e instanceof DriftIsletEntity) && !(e instanceof IsletColumnEntity)
                && !(e instanceof class_1657) && ridingSurface(e));
        method_5814(next.field_1352, next.field_1351, next.field_1350);
        // Columns follow after the island's new position is set, so they line up with it this
        // tick.
        for (IsletColumnEntity column : columns.values()) {
            column.follow(this);
        }
        for (class_1297 e : riders) {
            carry(e, delta);
        }

        // Non-player entities inside the box that are not riding get pushed out.
        for (class_1297 e : method_37908().method_8333(this, method_5829(),
            e -> e != this && !(e instanceof DriftIsletEntity) && !(e instanceof IsletColumnEntity)
                && !(e instanceof class_1657) && !riders.contains(e))) {
            shove(e, delta);
        }
    }

    /** A rider is measured from the local voxel map, not from the pillars. */
    private boolean ridingSurface(class_1297 e) {
        // Requires strict horizontal overlap with the box, then checks that the feet are close to
        // the surface of the cell column under the entity.
        class_238 box = method_5829();
        class_238 eb = e.method_5829();
        if (eb.field_1320 <= box.field_1323 || eb.field_1323 >= box.field_1320 || eb.field_1324 <= box.field_1321
            || eb.field_1321 >= box.field_1324) {
            return false;
        }
        double top = topAt(e.method_23317(), e.method_23321());
        if (Double.isNaN(top)) {
            top = box.field_1325;
        }
        // Feet must lie between 0.6 below and 0.7 above the surface. For a top at 65 that is 64.4
        // to 65.7.
        return e.method_23318() >= top - 0.6 && e.method_23318() <= top + 0.7;
    }

    /** Pushes an overlapping entity out along the axis of least overlap, plus the platform's motion. */
    private void shove(class_1297 e, class_243 delta) {
        class_238 box = method_5829();
        class_238 eb = e.method_5829();
        if (!eb.method_994(box)) return;
        // Overlap depth on each axis: the smaller of the two ways the boxes intersect along that
        // axis.
        double px = Math.min(eb.field_1320 - box.field_1323, box.field_1320 - eb.field_1323);
        double py = Math.min(eb.field_1325 - box.field_1322, box.field_1325 - eb.field_1322);
        double pz = Math.min(eb.field_1324 - box.field_1321, box.field_1324 - eb.field_1321);
        // Picks the axis with the least overlap, preferring y on ties and then x. It pushes toward
        // the side where the entity's center lies.
        class_243 out = py <= px && py <= pz
            ? new class_243(0, (eb.field_1322 + eb.field_1325) * 0.5 > (box.field_1322 + box.field_1325) * 0.5 ? py : -py, 0)
            : px <= pz ? new class_243((eb.field_1323 + eb.field_1320) * 0.5 > (box.field_1323 + box.field_1320) * 0.5 ? px : -px, 0, 0)
            : new class_243(0, 0, (eb.field_1321 + eb.field_1324) * 0.5 > (box.field_1321 + box.field_1324) * 0.5 ? pz : -pz);
        // Moves by the island's motion plus half the overlap plus a fixed 0.05 along that axis.
        // With py = 0.4 upward, that is delta + (0, 0.25, 0).
        class_243 push = delta.method_1019(out.method_1021(0.5)).method_1019(out.method_1029().method_1021(0.05));
        e.method_5784(class_1313.field_6309, push);
        if (!(e instanceof class_1657)) {
            e.field_6037 = true;
        }
    }

    private static boolean riding(class_1297 e, class_238 box) {
        class_238 eb = e.method_5829();
        return eb.field_1320 > box.field_1323 && eb.field_1323 < box.field_1320 && eb.field_1324 > box.field_1321
            && eb.field_1321 < box.field_1324
            && e.method_23318() >= box.field_1325 - 0.3 && e.method_23318() <= box.field_1325 + 0.6;
    }

    private void carry(class_1297 e, class_243 delta) {
        // Skips moves whose squared length is below 1e-10.
        if (delta.method_1027() >= 1.0E-10) {
            e.method_5784(class_1313.field_6309, delta);
        }
        // Marks the entity as standing and resets `field_6017`, so standing on a moving island
        // does not build up that value.
        e.method_24830(true);
        e.field_6017 = 0;
        double top = topAt(e.method_23317(), e.method_23321());
        if (Double.isNaN(top)) {
            top = method_5829().field_1325;
        }
        // Lifts the entity onto the surface when it has sunk more than 0.02 below it.
        if (e.method_23318() < top - 0.02) {
            e.method_5814(e.method_23317(), top + 0.001, e.method_23321());
        }
    }

    /** World/click interactions still resolve to the local voxel cell coordinates. */
    private class_2338 cellAt(class_243 local) {
        // Uses the same round-to-nearest x/z rule as `topAt`; y is floored because cells start at
        // their own y.
        return new class_2338((int) Math.floor(local.field_1352 + 0.5), (int) Math.floor(local.field_1351),
            (int) Math.floor(local.field_1350 + 0.5));
    }

    private int columnTop(int x, int z) {
        // Scans every cell. `Integer.MIN_VALUE` means no cell exists in that column.
        int top = Integer.MIN_VALUE;
        for (class_2338 p : blocks().keySet()) {
            if (p.method_10263() == x && p.method_10260() == z) top = Math.max(top, p.method_10264());
        }
        return top;
    }

    @Override
    public class_1269 method_5664(class_1657 player, class_243 local, class_1268 hand) {
        class_2338 cell = cellAt(local);
        // Only the column of the clicked point matters; the block always goes on top of that
        // column.
        return placeOnColumn(player, hand, cell.method_10263(), cell.method_10260());
    }

    public class_1269 placeOnColumn(class_1657 player, class_1268 hand, int x, int z) {
        class_1799 held = player.method_5998(hand);
        // Only block items can be placed; the block to place comes from the item.
        if (!(held.method_7909() instanceof class_1747 item)) {
            return class_1269.field_5811;
        }
        // Observers return early without changing the map; only the server edits it.
        if (method_37908().field_9236) {
            return class_1269.field_5812;
        }

        int top = columnTop(x, z);
        if (top == Integer.MIN_VALUE) {
            return class_1269.field_5811;
        }
        class_2338 at = new class_2338(x, top + 1, z);
        // Caps the height. With topOffset 3, a block may go at y 15 but not at y 16.
        if (at.method_10264() > topOffset + 12) {
            return class_1269.field_5814;
        }
        // World-space box of the target cell; placement is refused if any living entity is in it.
        class_238 cellBox = new class_238(method_23317() + x - 0.5, method_23318() + at.method_10264(), method_23321() + z - 0.5,
            method_23317() + x + 0.5, method_23318() + at.method_10264() + 1.0, method_23321() + z + 0.5);
        if (!method_37908().method_8333(this, cellBox, e -> e instanceof class_1309).isEmpty()) {
            return class_1269.field_5814;
        }

        Map<class_2338, class_2680> map = new LinkedHashMap<>(blocks());
        map.put(at, item.method_7711().method_9564());
        setBlocks(map, topOffset);
        // Syncs right away instead of waiting for the tick, so the new block's column is resized
        // within the same call.
        syncColumns();
        // The item is used up unless the player's `field_7477` ability flag is set.
        if (!player.method_31549().field_7477) {
            held.method_7934(1);
        }
        method_37908().method_8396(null, method_24515(), item.method_7711().method_9564().method_26231().method_10598(),
            class_3419.field_15245, 1.0f, 0.9f);
        return class_1269.field_21466;
    }

    /** Break or extract the top block in one column. */
    public boolean takeFromColumn(class_1657 player, int x, int z) {
        if (method_37908().field_9236) return false;
        int top = columnTop(x, z);
        // Only cells at or above `topOffset` can be taken, so the base soil cannot be dug.
        if (top < topOffset) return false;
        class_2338 at = new class_2338(x, top, z);
        Map<class_2338, class_2680> map = new LinkedHashMap<>(blocks());
        class_2680 old = map.remove(at);
        if (old == null) return false;
        setBlocks(map, topOffset);
        syncColumns();
        if (!player.method_31549().field_7477) {
            // Drops the removed block as an item at its world position, unless the player's
            // `field_7477` ability flag is set.
            method_37908().method_8649(new class_1542(method_37908(), method_23317() + at.method_10263(),
                method_23318() + at.method_10264() + 0.5, method_23321() + at.method_10260(),
                new class_1799(old.method_26204())));
        }
        method_37908().method_8396(null, method_24515(), old.method_26231().method_10595(),
            class_3419.field_15245, 1.0f, 0.9f);
        return true;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Only attacks on the server by a player break blocks; all other damage is ignored.
        if (method_37908().field_9236 || !(source.method_5529() instanceof class_1657 player)) {
            return false;
        }
        class_243 from = player.method_33571();
        // The ray runs from the player's eye 6 blocks along the look direction.
        class_243 to = from.method_1019(player.method_5720().method_1021(6.0));
        // The 6-block look ray is tested against every voxel cell, and the nearest cell it enters
        // selects the column.
        class_2338 cell = null;
        double best = Double.MAX_VALUE;
        for (class_2338 p : blocks().keySet()) {
            class_238 pick = new class_238(method_23317() + p.method_10263() - 0.5, method_23318() + p.method_10264(),
                method_23321() + p.method_10260() - 0.5, method_23317() + p.method_10263() + 0.5,
                method_23318() + p.method_10264() + 1.0, method_23321() + p.method_10260() + 0.5);
            Optional<class_243> hit = pick.method_992(from, to);
            // Compares squared distances from the eye; the nearest entry point wins.
            if (hit.isPresent() && hit.get().method_1025(from) < best) {
                best = hit.get().method_1025(from);
                cell = p;
            }
        }
        if (cell == null) {
            return false;
        }
        // Only the hit cell's x/z is used: the top of that column is taken, not the hit cell
        // itself, and a column holding only base soil yields nothing.
        return takeFromColumn(player, cell.method_10263(), cell.method_10260());
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        super.method_5650(reason);
        // Column entities exist only on the server, so only the server discards them.
        if (!method_37908().field_9236) {
            for (IsletColumnEntity column : columns.values()) {
                column.method_31472();
            }
        }
    }

    @Override
    public boolean method_30948() {
        return true;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_5640(double distance) {
        // The argument is compared with 256 squared, so it is treated as a squared distance.
        return distance < 256.0 * 256.0;
    }

    @Override
    protected void method_5749(class_2487 tag) {
        if (tag.method_10545("blocks")) {
            // `readBlocks` reads the "blocks" list straight from this tag, since saving stores it
            // at the top level. `setBlocks` then resizes the box and republishes the data.
            blocks = readBlocks(tag);
            setBlocks(blocks, tag.method_10550("top"));
        }
        orbitCenter = new class_243(tag.method_10574("cx"), tag.method_10574("cy"), tag.method_10574("cz"));
        orbitRadius = tag.method_10574("orbit");
        orbitSpeed = tag.method_10574("speed");
        angle = tag.method_10574("angle");
        baseY = tag.method_10574("baseY");
        bob = tag.method_10574("bob");
    }

    @Override
    protected void method_5652(class_2487 tag) {
        // Reuses `writeBlocks` but keeps only its list; "top" is written beside it, the layout
        // that loading expects.
        class_2487 b = writeBlocks(blocks(), topOffset);
        tag.method_10566("blocks", b.method_10580("blocks"));
        tag.method_10569("top", topOffset);
        tag.method_10549("cx", orbitCenter.field_1352);
        tag.method_10549("cy", orbitCenter.field_1351);
        tag.method_10549("cz", orbitCenter.field_1350);
        tag.method_10549("orbit", orbitRadius);
        tag.method_10549("speed", orbitSpeed);
        tag.method_10549("angle", angle);
        tag.method_10549("baseY", baseY);
        tag.method_10549("bob", bob);
    }
}
