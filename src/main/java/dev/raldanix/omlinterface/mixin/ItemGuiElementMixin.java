/*
 * Stamps each class_11245 with the RenderOpacity.current() value at construction, so
 * oml$getOpacity reports the opacity in force when the element was created, even if the current
 * value changes afterwards.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.RenderOpacity;

import net.minecraft.class_11245;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_11245.class)
public abstract class ItemGuiElementMixin implements RenderOpacity.ItemOpacity {
    @Unique private final float oml$opacity = RenderOpacity.current();

    @Override
    public float oml$getOpacity() {
        return oml$opacity;
    }
}
