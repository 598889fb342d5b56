/*
 * Runs colours drawn through class_332 through RenderOpacity.color, so the current opacity fades
 * filled rectangles, text and textured quads. The fill hook edits the two colour arguments just
 * before the class_11242 constructor runs, and the other hooks replace one int parameter at method
 * HEAD.
 */
package dev.raldanix.omlinterface.mixin;

import dev.raldanix.omlinterface.RenderOpacity;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_332.class)
public abstract class DrawContextMixin {
    /** Applies the current opacity to both colours of a filled rectangle. */
    @ModifyArgs(
        method = "method_70848(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_11231;IIIIILjava/lang/Integer;)V",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_11242;<init>(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_11231;Lorg/joml/Matrix3x2fc;IIIIIILnet/minecraft/class_8030;)V"))
    private void oml$fill(Args args) {
        // Constructor arguments are 0 pipeline, 1 class_11231, 2 matrix, 3 to 8 ints and 9
        // class_8030, so indices 7 and 8 are the last two ints.
        args.set(7, RenderOpacity.color(args.get(7)));
        args.set(8, RenderOpacity.color(args.get(8)));
    }

    /**
     * ordinal 2 selects the third int parameter of the (class_327, class_5481, int, int, int,
     * boolean) signature.
     */
    @ModifyVariable(
        method = "method_51430(Lnet/minecraft/class_327;Lnet/minecraft/class_5481;IIIZ)V",
        at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private int oml$text(int color) {
        return RenderOpacity.color(color);
    }

    /**
     * The signature has four ints, four floats and a trailing int, so ordinal 4 is that final int
     * parameter.
     */
    @ModifyVariable(
        method = "method_70847(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lcom/mojang/blaze3d/textures/GpuTextureView;Lnet/minecraft/class_12137;IIIIFFFFI)V",
        at = @At("HEAD"), argsOnly = true, ordinal = 4)
    private int oml$texture(int color) {
        return RenderOpacity.color(color);
    }

    /**
     * ordinal 6 selects the seventh int parameter of method_74707.
     */
    @ModifyVariable(method = "method_74707", at = @At("HEAD"), argsOnly = true, ordinal = 6)
    private int oml$tiledTexture(int color) {
        return RenderOpacity.color(color);
    }
}
