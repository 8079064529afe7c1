/*
 * Places a hitbox column next to a DriftIsletEntity. configure stores the parent id, the integer
 * x/z offset and the height as tracked data, and every tick the column snaps to the parent's
 * position plus that offset and the parent's surfaceOffset. Player interactions become
 * placeOnColumn calls and player damage becomes takeFromColumn calls on the parent, both keyed by
 * the offset. A height change resizes the hitbox on any side that receives it, and the server
 * removes a column whose parent can't be found once it is more than 40 ticks old.
 */
package media.kitchen.kpc.entity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

/**
 * An invisible hitbox column belonging to a drift islet. It follows its parent at a fixed offset and routes
 * interactions and attacks back to the parent.
 */
public class IsletColumnEntity extends class_1297 {

    /**
     * Parent entity id, -1 until configure runs, so parent() returns null before that.
     */
    private static final class_2940<Integer> DATA_PARENT =
            class_2945.method_12791(IsletColumnEntity.class, class_2943.field_13327);
    /**
     * Offsets are whole blocks from the parent's x and z.
     */
    private static final class_2940<Integer> DATA_DX =
            class_2945.method_12791(IsletColumnEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> DATA_DZ =
            class_2945.method_12791(IsletColumnEntity.class, class_2943.field_13327);
    /** Column height; defaults to 1. */
    private static final class_2940<Float> DATA_HEIGHT =
            class_2945.method_12791(IsletColumnEntity.class, class_2943.field_13320);

    public IsletColumnEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    /** Bind this column to its parent islet at the given offset and height, then snap into place. */
    public void configure(DriftIsletEntity parent, int dx, int dz, int height) {
        // Heights below 1 are clamped to 1, so a zero or negative height still gives a one-block
        // column.
        this.field_6011.method_12778(DATA_PARENT, parent.method_5628());
        this.field_6011.method_12778(DATA_DX, dx);
        this.field_6011.method_12778(DATA_DZ, dz);
        this.field_6011.method_12778(DATA_HEIGHT, (float) Math.max(1, height));
        this.method_18382();
        follow(parent);
    }

    public int dx() {
        return this.field_6011.method_12789(DATA_DX);
    }

    public int dz() {
        return this.field_6011.method_12789(DATA_DZ);
    }

    public float height() {
        return this.field_6011.method_12789(DATA_HEIGHT);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(DATA_PARENT, -1);
        builder.method_56912(DATA_DX, 0);
        builder.method_56912(DATA_DZ, 0);
        builder.method_56912(DATA_HEIGHT, 1.0f);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // Clients receive the height through tracked data, so this re-runs the size calculation on
        // their side too.
        if (key == DATA_HEIGHT) {
            this.method_18382();
        }
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        // Width is fixed at 1 block; height comes from the synced value.
        return class_4048.method_18385(1.0f, this.height());
    }

    public DriftIsletEntity parent() {
        // Null when the id doesn't resolve, resolves to something other than an islet, or the
        // islet is marked removed.
        return this.method_37908().method_8469(this.field_6011.method_12789(DATA_PARENT)) instanceof DriftIsletEntity p && !p.method_31481() ? p : null;
    }

    /** Snap to the parent's current position plus this column's offset. */
    public void follow(DriftIsletEntity parent) {
        // Y adds the parent's surfaceOffset rather than a per-column offset, so every column
        // shares one height base.
        this.method_5814(parent.method_23317() + dx(), parent.method_23318() + parent.surfaceOffset(), parent.method_23321() + dz());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        DriftIsletEntity parent = parent();
        if (parent == null) {
            // Removal waits until age 40, so a parent that appears within the first 40 ticks keeps
            // the column; clients never remove it themselves.
            if (!this.method_37908().field_9236 && this.field_6012 > 40) this.method_31472(); // parent gone
            return;
        }
        follow(parent);
    }

    // position comes from the parent, so the column's own movement interpolation is ignored
    @Override
    public void method_5759(double x, double y, double z, float yRot, float xRot, int steps) {
    }

    @Override
    public class_1269 method_5664(class_1657 player, class_243 location, class_1268 hand) {
        DriftIsletEntity parent = parent();
        // Without a parent the interaction passes.
        return parent == null ? class_1269.field_5811 : parent.placeOnColumn(player, hand, dx(), dz());
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        DriftIsletEntity parent = parent();
        // Only damage whose attacker is a player reaches the parent, and the result is whatever
        // takeFromColumn returns.
        return parent != null && source.method_5529() instanceof class_1657 player && parent.takeFromColumn(player, dx(), dz());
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
    public boolean method_31746() {
        return false;
    }

    @Override
    public boolean method_5640(double distance) {
        // Never drawn at any distance.
        return false;
    }

    /**
     * Nothing is read or written, so a reloaded column starts with default tracked data until
     * configure runs again.
     */
    @Override
    protected void method_5749(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_2487 tag) {
    }
}
