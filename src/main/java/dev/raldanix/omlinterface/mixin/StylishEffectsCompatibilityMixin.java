/*
 * Suppresses Stylish Effects' effect screen handler. It is applied through @Pseudo only when that
 * class exists, and require = 0 means a missing method is not an error. Both named methods are
 * cancelled at HEAD when the mod is active and either editing is on or the potions part is not in
 * vanilla mode.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.HudConfig;
import dev.raldanix.omlinterface.HudPart;
import dev.raldanix.omlinterface.OmlInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips Stylish Effects' rendering while editing or when the potions part is not vanilla. */
@Pseudo
@Mixin(targets = "fuzs/stylisheffects/client/handler/EffectScreenHandler", remap = false)
public abstract class StylishEffectsCompatibilityMixin {
    @Inject(method = {"renderStatusEffects", "onAfterBackground"}, at = @At("HEAD"),
            cancellable = true, require = 0)
    private static void interfacehud$ownEffects(CallbackInfo ci) {
        // With OmlInterface inactive nothing is cancelled. Unlike StatusEffectsDisplayMixin,
        // editing cancels here even when potions stay vanilla.
        if (OmlInterface.active() && (OmlInterface.editing() || OmlInterface.config.get(
                HudPart.POTIONS).mode != HudConfig.Mode.VANILLA)) {
            ci.cancel();
        }
    }
}
