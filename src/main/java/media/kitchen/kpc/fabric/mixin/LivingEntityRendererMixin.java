package media.kitchen.kpc.fabric.mixin;

import media.kitchen.kpc.client.GravityTilt;
import media.kitchen.kpc.client.KpcClient;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Living entities drawn with the gravity field's whole-body tilt ({@link GravityTilt#applyBody});
 * a player {@link KpcClient#shouldHidePlayer} hides is not drawn at all. The handlers read nothing
 * of the renderer, so they may be called on a plain instance.
 */
@Mixin(class_922.class)
public class LivingEntityRendererMixin {

    @Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD"), cancellable = true)
    private void kpc$hidePlayer(class_1309 entity, float yaw, float partial, class_4587 pose,
            class_4597 buffers, int light, CallbackInfo ci) {
        // Model, feature layers (armour, held items) and name tag are all skipped.
        if (entity instanceof class_1657 player && KpcClient.shouldHidePlayer(player)) ci.cancel();
    }

    @Inject(method = "method_4058(Lnet/minecraft/class_1309;Lnet/minecraft/class_4587;FFFF)V", at = @At("HEAD"))
    private void kpc$bodyTilt(class_1309 entity, class_4587 pose, float age, float bodyYaw, float partial,
            float scale, CallbackInfo ci) {
        GravityTilt.applyBody(entity, partial, pose);
    }
}
