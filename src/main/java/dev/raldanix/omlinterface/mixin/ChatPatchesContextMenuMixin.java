/*
 * Hooks Chat Patches' context menu, applied only when that class exists because of @Pseudo, with
 * require = 0 so a missing method is not an error. The menu's own selection outline is dropped
 * whenever ChatPanels.drawSelection reports it drew the selected line, or whenever the custom chat
 * is on.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.ChatPanels;
import dev.raldanix.omlinterface.OmlInterface;

import net.minecraft.class_303;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "obro1961/chatpatches/gui/ContextMenu", remap = false)
public abstract class ChatPatchesContextMenuMixin {
    @Shadow @Final private class_303 selectedLine;

    @Inject(method = "renderSelectionOutline", at = @At("HEAD"), cancellable = true, require = 0)
    private void interfacehud$selection(class_332 context, CallbackInfo ci) {
        // drawSelection is evaluated first, so the panels still get to draw the outline in cases
        // where chatChanged alone would also cancel.
        if (ChatPanels.drawSelection(context, selectedLine) || OmlInterface.chatChanged()) {
            ci.cancel();
        }
    }
}
