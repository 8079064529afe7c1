// Stand-in for Minecraft's Entity (intermediary class_1297), written from this mod's calls.
package net.minecraft;

import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;

public abstract class class_1297 implements AttachmentTarget {
    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        if (type != null) {
            this.width = type.method_18386().width();
            this.height = type.method_18386().height();
        }
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56914();
    }

    /** initDataTracker: an entity with no tracked data of its own adds none. */
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** readCustomDataFromNbt: nothing of its own to read. */
    protected void method_5749(class_2487 nbt) {
    }

    /** writeCustomDataToNbt: nothing of its own to write. */
    protected void method_5652(class_2487 nbt) {
    }

    /** writeNbt: the host saves the entity; the stand-in keeps only the entity's own data. */
    public class_2487 method_5647(class_2487 nbt) {
        method_5652(nbt);
        return nbt;
    }

    /** readNbt: the host loads the entity from what {@link #method_5647} wrote. */
    public void method_5651(class_2487 nbt) {
        method_5749(nbt);
    }

    /** Stand-in for Minecraft's Entity.RemovalReason (intermediary class_1297.class_5529). */
    public enum class_5529 {
        field_26998,
        field_26999;
    }

    private final class_1299<?> type;

    private class_1937 world;

    private UUID uuid = UUID.randomUUID();

    private double x;

    private double y;

    private double z;

    private float yaw;

    private float pitch;

    private class_243 velocity = class_243.field_1353;

    private boolean removed;

    private int air = 300;

    private int fireTicks;

    private boolean sneaking;

    private boolean invisible;

    private float width = 0.6f;

    private float height = 1.8f;

    /** Fabric attachments on this entity, by type. */
    private final java.util.Map<net.fabricmc.fabric.api.attachment.v1.AttachmentType<?>, Object> attachments =
            new java.util.LinkedHashMap<>();

    @Override
    public java.util.Map<net.fabricmc.fabric.api.attachment.v1.AttachmentType<?>, Object> fabric_getAttachments() {
        return attachments;
    }

    /** Age in ticks. */
    public int field_6012;

    /** Set when the velocity was changed and should be sent to the client. */
    public boolean field_6007;

    /** Ticks of damage immunity left. */
    public int field_6008;

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    public void method_5650(class_5529 reason) {
        removed = true;
    }

    public boolean method_5805() {
        return !removed;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(method_19538());
    }

    public void method_24203(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_24203(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** Unit vector along the entity's pitch and yaw. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_243 method_33571() {
        return new class_243(x, y + height * 0.85, z);
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    public class_238 method_5829() {
        return method_33332();
    }

    protected class_238 method_33332() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_5762(double dx, double dy, double dz) {
        velocity = velocity.method_1031(dx, dy, dz);
    }

    public boolean method_5715() {
        return sneaking;
    }

    /** isInvisible. */
    public boolean method_5767() {
        return invisible;
    }

    /** setSneaking: the player's sneak key, as the client's input sends it. */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void method_5796(boolean swimming) {
    }

    public int method_5669() {
        return air;
    }

    public void method_5855(int air) {
        this.air = air;
    }

    public int method_5748() {
        return 300;
    }

    /** isTouchingWater: the fluid at the feet is water. */
    public boolean method_5799() {
        return world != null && world.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    /** isBeingRainedOn: rain falls on the block at the feet. */
    public boolean method_5721() {
        return world != null && world.method_8419() && world.method_8311(method_24515());
    }

    public boolean method_5869() {
        return false;
    }

    /** isWet: touching water or rained on. */
    public boolean method_5637() {
        return method_5799() || method_5721();
    }

    public void method_5646() {
        fireTicks = 0;
    }

    public void method_5639(float seconds) {
        fireTicks = Math.max(fireTicks, (int) (seconds * 20));
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public boolean method_5722(class_1297 other) {
        return false;
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    /** getHorizontalFacing: the side the yaw faces (0 south, 90 west, 180 north, 270 east). */
    public class_2350 method_5735() {
        return switch (class_3532.method_15357(method_36454() / 90.0 + 0.5) & 3) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    /** isInLava: the block at the feet is lava. */
    public boolean method_5771() {
        return world != null && class_2960.method_60656("lava")
                .equals(class_7923.field_41175.method_10221(world.method_8320(method_24515()).method_26204()));
    }

    /** isOnFire. */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    /** getName: the entity type's name. */
    public class_2561 method_5477() {
        return class_2561.method_43470(String.valueOf(type));
    }

    public class_1299<?> method_5864() {
        return type;
    }

    private static int nextId;

    private final int id = ++nextId;

    private boolean noGravity;

    private boolean onGround;

    private boolean sprinting;

    /** Synced data of this entity. */
    protected final class_2945 field_6011;

    protected final class_5819 field_5974 = class_5819.method_43047();

    /** Moves through blocks. */
    public boolean field_5960;

    /** Set when the velocity was changed and must reach the client now. */
    public boolean field_6037;

    public float field_6017;

    public int method_5628() {
        return id;
    }

    /** Game tick; the stand-in world advances {@link #field_6012} before calling it. */
    public void method_5773() {
    }

    public void method_5674(class_2940<?> data) {
    }

    public void method_5814(double x, double y, double z) {
        method_24203(x, y, z);
    }

    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public void method_29495(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** Interpolation target sent by the server; the stand-in moves straight there. */
    public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
        method_5808(x, y, z, yaw, pitch);
    }

    /** Moves by the offset; no collision. */
    public void method_5784(class_1313 type, class_243 movement) {
        method_5814(method_23317() + movement.field_1352, method_23318() + movement.field_1351,
                method_23321() + movement.field_1350);
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_18276() {
        return method_5715();
    }

    public boolean method_20232() {
        return false;
    }

    public boolean method_20448() {
        return false;
    }

    public class_4048 method_18377(class_4050 pose) {
        return type != null ? type.method_18386() : new class_4048(width, height, false);
    }

    /** Re-reads the dimensions from {@link #method_18377}. */
    public void method_18382() {
        class_4048 d = method_18377(null);
        width = d.width();
        height = d.height();
    }

    public float method_5751() {
        return height * 0.85f;
    }

    public double method_23320() {
        return method_23318() + method_5751();
    }

    public double method_23323(double heightScale) {
        return method_23318() + height * heightScale;
    }

    public class_243 method_5828(float tickDelta) {
        return method_5720();
    }

    public class_243 method_5836(float tickDelta) {
        return method_33571();
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.method_23317(), other.method_23318(), other.method_23321());
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5649(double x, double y, double z) {
        double dx = method_23317() - x;
        double dy = method_23318() - y;
        double dz = method_23321() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
        return class_1269.field_5811;
    }

    public boolean method_30948() {
        return false;
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_31746() {
        return true;
    }

    public boolean method_5640(double distance) {
        return true;
    }

    public boolean method_5675() {
        return true;
    }

    public boolean method_5753() {
        return false;
    }

    public boolean method_5732() {
        return true;
    }

    public boolean method_49108() {
        return true;
    }

    public void method_5711(byte status) {
    }

    protected void method_5712(class_2338 pos, class_2680 state) {
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public void method_5837(class_3222 player) {
    }

    public void method_5742(class_3222 player) {
    }

    protected class_2561 method_23315() {
        return class_2561.method_43471(String.valueOf(type));
    }

    public class_2561 method_5476() {
        return method_23315();
    }

    public class_1542 method_5706(class_1935 item) {
        return method_5775(new class_1799(item));
    }

    /** Drops the stack at the entity's feet as an item entity in the world (server side only). */
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.field_9236) return null;
        class_1542 drop = new class_1542(world, method_23317(), method_23318(), method_23321(), stack);
        world.method_8649(drop);
        return drop;
    }

    /** Set when a horizontal move was blocked. */
    public boolean field_5976;

    /** Distance walked, this tick and the tick before. */
    public float field_5973;

    public float field_6039;

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    /** The block the entity stands on. */
    public class_2338 method_23312() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y - 1.0E-5), (int) Math.floor(z));
    }

    public void method_18800(double vx, double vy, double vz) {
        method_18799(new class_243(vx, vy, vz));
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5636(float bodyYaw) {
    }

    /** Turns to face the point, from the eyes or the feet. */
    public void method_5702(class_2183.class_2184 anchor, class_243 target) {
        double dx = target.field_1352 - x;
        double dy = target.field_1351 - (anchor == class_2183.class_2184.field_9851 ? method_23320() : y);
        double dz = target.field_1350 - z;
        double flat = Math.sqrt(dx * dx + dz * dz);
        this.pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
        this.yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
    }

    public void method_5834(boolean glowing) {
    }

    public void method_38785() {
        this.field_6017 = 0.0f;
    }

    public boolean method_5679(class_1282 source) {
        return false;
    }

    public void method_5800(class_3218 world, class_1538 lightning) {
    }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    public void method_5982() {
    }

    public boolean method_7325() {
        return false;
    }

    /** getRegistryManager: the world's registries. */
    public class_7225.class_7874 method_56673() {
        return world.method_30349();
    }

    /** prevX, prevY, prevZ: the position at the start of the current tick. */
    public double field_6014;
    public double field_6036;
    public double field_5969;

    /** getLerpedPos(tickDelta): the stand-in does not interpolate, so the current position. */
    public class_243 method_30950(float tickDelta) {
        return method_19538();
    }

    /** getPitch(tickDelta): the stand-in does not interpolate, so the current pitch. */
    public float method_5695(float tickDelta) {
        return method_36455();
    }

    /** getYaw(tickDelta): the current yaw. */
    public float method_5705(float tickDelta) {
        return method_36454();
    }

    /** hasVehicle: the stand-in has no riding. */
    public boolean method_5765() {
        return false;
    }
}
