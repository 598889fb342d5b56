/*
 * Feeds TpsTracker one sample each time method_11079 handles a class_2761 packet, passing the
 * packet's comp_3219 value and the field_1687 currently held by class_310.method_1551().
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.scoreboard.TpsTracker;

import net.minecraft.class_2761;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** TPS sampling point. Runs after vanilla has applied the world time packet. */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    @Inject(method = "method_11079", at = @At("TAIL"))
    private void oml$serverTime(class_2761 packet, CallbackInfo ci) {
        TpsTracker.sample(packet.comp_3219(), class_310.method_1551().field_1687);
    }
}
