package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.HudConfig;
import dev.raldanix.omlinterface.HudPart;
import dev.raldanix.omlinterface.OmlInterface;

import net.minecraft.class_485;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides the vanilla effect display while the potions part is not in vanilla mode. */
@Mixin(class_485.class)
public abstract class StatusEffectsDisplayMixin {
    /**
     * The check runs again on every call, so a change of mode or active state takes effect at the
     * next call.
     */
    private static boolean interfacehud$replaced() {
        return OmlInterface.active() && OmlInterface.config.get(HudPart.POTIONS).mode != HudConfig.Mode.VANILLA;
    }

    /**
     * Both hooks cut class_485 off at its start: the render method is cancelled and method_38934
     * reports false.
     */
    @Inject(method = "method_75368", at = @At("HEAD"), cancellable = true)
    private void interfacehud$render(CallbackInfo ci) {
        if (interfacehud$replaced()) ci.cancel();
    }

    @Inject(method = "method_38934", at = @At("HEAD"), cancellable = true)
    private void interfacehud$hide(CallbackInfoReturnable<Boolean> cir) {
        if (interfacehud$replaced()) cir.setReturnValue(false);
    }
}
