package media.kitchen.kpc.fabric.mixin;

import media.kitchen.kpc.adapter.SphereHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a sphere walker free of vanilla physics: the player's tick sets field_5960 from spectating
 * alone, and this sets it again when {@link SphereHooks#noPhysics} holds, on client and server.
 */
@Mixin(class_1657.class)
public abstract class PlayerMixin {

    @Inject(method = "method_5773()V", at = @At(value = "FIELD",
            target = "Lnet/minecraft/class_1657;field_5960:Z", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void kpc$sphereNoPhysics(CallbackInfo ci) {
        // Only ever switches it on, so a spectator keeps vanilla's value.
        if (SphereHooks.noPhysics((class_1657) (Object) this)) ((class_1297) (Object) this).field_5960 = true;
    }
}
