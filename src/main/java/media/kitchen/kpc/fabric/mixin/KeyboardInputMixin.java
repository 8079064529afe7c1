package media.kitchen.kpc.fabric.mixin;

import media.kitchen.kpc.client.SphereWalk;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the movement keys read this tick to {@link SphereWalk#captureInput}, which takes them
 * while sphere walking; otherwise the input is left as read.
 */
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    @Inject(method = "method_3129(ZF)V", at = @At("TAIL"))
    private void kpc$sphereWalkInput(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        SphereWalk.captureInput((class_744) (Object) this);
    }
}
