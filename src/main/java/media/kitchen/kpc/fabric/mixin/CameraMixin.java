package media.kitchen.kpc.fabric.mixin;

import media.kitchen.kpc.client.GravityTilt;
import media.kitchen.kpc.client.SphereWalk;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies gravity to the camera after vanilla setup. When {@link GravityTilt#sphereOrientation} gives an
 * orientation, it replaces vanilla's rotation and the eye is placed at {@link SphereWalk#eyePosition};
 * otherwise the camera is only rolled by {@link GravityTilt#cameraRoll}.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow @Final private Quaternionf field_21518;
    @Shadow @Final private Vector3f field_18714;
    @Shadow @Final private Vector3f field_18715;
    @Shadow @Final private Vector3f field_18716;

    @Shadow protected abstract void method_19327(double x, double y, double z);
    @Shadow protected abstract void method_19324(float forwards, float up, float left);
    @Shadow private float method_19318(float z) { return z; }

    /**
     * require = 0 lets loading continue if the setup target is not found; the camera then stays
     * vanilla.
     */
    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V",
            at = @At("TAIL"), require = 0)
    private void kpc$gravityRoll(class_1922 level, class_1297 entity, boolean detached, boolean mirrored,
            float partial, CallbackInfo ci) {
        // Null means no sphere orientation applies, and only the roll path below runs.
        Quaternionf full = GravityTilt.sphereOrientation((class_4184) (Object) this, partial);
        if (full != null) {
            // On a sphere: the full orientation replaces vanilla's rotation.
            this.field_21518.set(full);
            // The three axis vectors are derived from the quaternion and must be rebuilt whenever
            // it changes. rotate writes into the field and leaves the temporary vector untouched.
            new Vector3f(0, 0, 1).rotate(this.field_21518, this.field_18714);
            new Vector3f(0, 1, 0).rotate(this.field_21518, this.field_18715);
            new Vector3f(1, 0, 0).rotate(this.field_21518, this.field_18716);

            // The eye follows the walked position on the sphere.
            class_243 eye = SphereWalk.eyePosition(entity, partial);
            this.method_19327(eye.field_1352, eye.field_1351, eye.field_1350);

            // In a detached view the camera is moved backwards along the new forward axis, by what
            // method_19318 gives for 4.0.
            if (detached) {
                this.method_19324(-this.method_19318(4.0f), 0, 0);
            }
            // Returning here keeps the roll from being added on top of the full orientation.
            return;
        }

        // Otherwise only roll the camera.
        float roll = GravityTilt.cameraRoll((class_4184) (Object) this, partial);
        // Rolls under 0.01 degrees skip the quaternion and axis update.
        if (Math.abs(roll) < 0.01f) return;
        // Roll is in degrees. rotateZ turns about the camera's own (0,0,1) axis, the same axis
        // used for the first vector below.
        this.field_21518.rotateZ((float) Math.toRadians(roll));
        new Vector3f(0, 0, 1).rotate(this.field_21518, this.field_18714);
        new Vector3f(0, 1, 0).rotate(this.field_21518, this.field_18715);
        new Vector3f(1, 0, 0).rotate(this.field_21518, this.field_18716);
    }
}
