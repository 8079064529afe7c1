package media.kitchen.kpc.fabric.mixin;

import media.kitchen.kpc.adapter.SphereHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vanilla movement skips the local sphere walker ({@link SphereHooks#localWalker}): its position
 * is written by the sphere walk alone.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin {

    @Inject(method = "method_5784(Lnet/minecraft/class_1313;Lnet/minecraft/class_243;)V",
            at = @At("HEAD"), cancellable = true)
    private void kpc$sphereWalkerMove(class_1313 type, class_243 movement, CallbackInfo ci) {
        if (SphereHooks.localWalker((class_1297) (Object) this)) ci.cancel();
    }
}
