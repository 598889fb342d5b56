/*
 * Gives the nested class_338$class_12235 the same ChatPanelSurface view as the other chat backend,
 * returning its final class_332 field so ChatPanels can draw through it.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.ChatPanelSurface;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "net/minecraft/class_338$class_12235")
public abstract class InteractableChatHudBackendMixin implements ChatPanelSurface {
    @Shadow @Final private class_332 field_63876;

    @Override
    public class_332 interfacehud$context() {
        return field_63876;
    }
}
