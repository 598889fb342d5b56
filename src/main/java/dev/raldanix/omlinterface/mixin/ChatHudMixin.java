/*
 * Takes over class_338's chat layout and drawing while OmlInterface.chatChanged() or
 * ChatPanels.secondary() holds, and leaves vanilla behaviour alone otherwise. Width, scale and
 * line count are answered from OmlInterface.config, incoming lines are re-styled, each added line
 * invalidates the panels, and refreshes rebuild them. Scrolling and Chat Patches' click lookup are
 * resolved against the panel layout. Rendering is cancelled and handed to ChatPanels.render with a
 * callback that re-enters the shadowed vanilla render, and oml$vanilla lets that re-entry pass
 * straight through.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.ChatPanels;
import dev.raldanix.omlinterface.ChatPatchesCompatibility;
import dev.raldanix.omlinterface.OmlInterface;
import dev.raldanix.omlinterface.Ui;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_338.class, priority = 900)
public abstract class ChatHudMixin {
    @Shadow @Final private List<class_303> field_2061;

    /**
     * True only while the callback given to ChatPanels.render is running the vanilla render; the
     * render hook checks it first so that nested call draws vanilla chat instead of cancelling
     * again and recursing without end.
     */
    @Unique private boolean oml$vanilla;

    /**
     * The empty body is never run: calls from the render callback go to the target class's real
     * method.
     */
    @Shadow
    private void method_1805(class_338.class_12233 drawer, int height, int tick, boolean expanded) {
    }

    /** Re-styles the text of incoming lines while the custom chat is enabled. */
    @ModifyVariable(method = "method_1815", at = @At("HEAD"), argsOnly = true)
    private class_303 oml$font(class_303 line) {
        // Lines pass through unchanged when the custom chat is off; otherwise a new class_303
        // keeps the other three components and swaps comp_893 for the result of Ui.chatText.
        if (!OmlInterface.chatChanged()) return line;
        return new class_303(
            line.comp_892(), Ui.chatText(line.comp_893()), line.comp_915(), line.comp_894());
    }

    @Inject(method = "method_1811()I", at = @At("HEAD"), cancellable = true)
    private void oml$width(CallbackInfoReturnable<Integer> cir) {
        // Cancelling at HEAD skips vanilla's width computation entirely; false is passed to
        // chatWidth, and the same argument is used for chatLines below.
        if (OmlInterface.chatChanged()) cir.setReturnValue(OmlInterface.config.chatWidth(false));
    }

    @Inject(method = "method_1814", at = @At("HEAD"), cancellable = true)
    private void oml$scale(CallbackInfoReturnable<Double> cir) {
        // Pinning the scale at 1.0 means vanilla's own chat scale no longer changes the layout
        // while the custom chat is on.
        if (OmlInterface.chatChanged()) cir.setReturnValue(1.0);
    }

    @Inject(method = "method_1813", at = @At("HEAD"), cancellable = true)
    private void oml$lines(CallbackInfoReturnable<Integer> cir) {
        if (OmlInterface.chatChanged()) cir.setReturnValue(OmlInterface.config.chatLines(false));
    }

    @Inject(method = "method_58744(Lnet/minecraft/class_303;)V", at = @At("TAIL"))
    private void oml$changed(CallbackInfo ci) {
        // Runs after each added line: the panel layout is marked stale and Chat Patches
        // compatibility is notified.
        ChatPanels.invalidate();
        ChatPatchesCompatibility.messageAdded();
    }

    @Inject(method = {"method_44813", "method_1808"}, at = @At("TAIL"))
    private void oml$refresh(CallbackInfo ci) {
        ChatPanels.refresh();
        // Both listed methods end by rebuilding the panels and handing the current line list to
        // the Chat Patches bridge.
        ChatPatchesCompatibility.refreshed(field_2061);
    }

    /** Lets Chat Patches resolve the clicked message against the custom layout. */
    @Inject(method = "getGuiMessageIndex", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void oml$contextIndex(double x, double y, CallbackInfoReturnable<Integer> cir) {
        // require = 0 lets this mixin apply even when Chat Patches' method is absent.
        // Integer.MIN_VALUE from messageIndex means no match, so the original lookup runs.
        if (OmlInterface.chatChanged() || ChatPanels.secondary()) {
            int index = ChatPatchesCompatibility.messageIndex(x, y, field_2061);
            if (index != Integer.MIN_VALUE) cir.setReturnValue(index);
        }
    }

    @Inject(method = "method_1802", at = @At("HEAD"), cancellable = true)
    private void oml$scroll(int amount, CallbackInfo ci) {
        // Vanilla scrolling is skipped only when ChatPanels.scroll reports it consumed the amount;
        // a false return lets vanilla scroll too.
        if ((OmlInterface.chatChanged() || ChatPanels.secondary()) && ChatPanels.scroll(amount)) ci.cancel();
    }

    /** Resets the panels' scroll whenever vanilla resets its own. */
    @Inject(method = "method_1820", at = @At("TAIL"))
    private void oml$resetScroll(CallbackInfo ci) {
        ChatPanels.resetScroll();
    }

    @Inject(method = "method_1805(Lnet/minecraft/class_338$class_12233;IIZ)V", at = @At("HEAD"),
        cancellable = true)
    private void oml$render(class_338.class_12233 drawer, int height, int tick, boolean expanded,
                            CallbackInfo ci) {
        if (oml$vanilla) return;
        if (OmlInterface.editing() && !OmlInterface.chatPreview) {
            ci.cancel(); // chat stays hidden in the editor unless it is being previewed
            return;
        }
        // With no preview, no changed chat and no secondary panel, vanilla draws the chat itself.
        if (!OmlInterface.chatPreview && !OmlInterface.chatChanged() && !ChatPanels.secondary()) {
            return;
        }

        ci.cancel();
        // The finally block clears the flag even if vanilla throws, so later frames still reach
        // the custom path instead of always falling through to vanilla.
        ChatPanels.render(drawer, field_2061, tick, expanded, () -> {
            oml$vanilla = true;
            try {
                method_1805(drawer, height, tick, expanded);
            } finally {
                oml$vanilla = false;
            }
        });
    }

}
