/*
 * Restyles the chat input screen while OmlInterface.chatChanged() holds. After init the input
 * field is moved and sized from the screen dimensions, its own frame is switched off and its text
 * is formatted through Ui helpers. The text returned by method_73216 is re-wrapped as well, and
 * the fill drawn in method_25394 is replaced by a panel with an accent line. With the custom chat
 * off, every hook keeps vanilla values.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.OmlInterface;
import dev.raldanix.omlinterface.Ui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {
    @Shadow protected class_342 field_2382;

    /**
     * Exists only to satisfy the superclass constructor; a mixin's constructor is not merged into
     * the target.
     */
    protected ChatScreenMixin() {
        super(class_2561.method_43473());
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void oml$input(CallbackInfo ci) {
        if (!OmlInterface.chatChanged()) return;
        // Example with field_22789 = 480 and field_22790 = 270: the field gets x 14, y 251 and
        // width 452, leaving 14 on each side.
        field_2382.method_46421(14);
        field_2382.method_46419(field_22790 - 19);
        field_2382.method_25358(field_22789 - 28);
        field_2382.method_71503(false); // the themed panel below owns the frame
        field_2382.method_73210((text, first) -> Ui.paint(Ui.text(text).method_30937()));
    }

    @Inject(method = "method_73216", at = @At("RETURN"), cancellable = true)
    private void oml$font(String text, int first, CallbackInfoReturnable<class_5481> cir) {
        // A null result is left alone; otherwise the returned text is passed through Ui.font and
        // then Ui.paint.
        if (OmlInterface.chatChanged() && cir.getReturnValue() != null) {
            cir.setReturnValue(Ui.paint(Ui.font(cir.getReturnValue())));
        }
    }

    @Redirect(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void oml$inputPanel(class_332 context, int left, int top, int right, int bottom, int color) {
        if (OmlInterface.chatChanged()) {
            // Vanilla's coordinates and colour are ignored here. The accent fill spans x 12 to
            // field_22789 - 12 and the single row from field_22790 - 7, which is 263 to 264 on a
            // 270-high screen.
            Ui.panelAt(context, 6, field_22790 - 29, field_22789 - 12, 24);
            context.method_25294(12, field_22790 - 7, field_22789 - 12, field_22790 - 6,
                OmlInterface.config.accentColor());
        } else context.method_25294(left, top, right, bottom, color);
    }
}
