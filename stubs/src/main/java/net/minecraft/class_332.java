// Stand-in of Minecraft's DrawContext (not Minecraft code): adds what is drawn to its render state, under a 2-D pose and a scissor stack.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

import standin.TextElement;
import standin.TextureElement;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final class_8214 field_44659 = new class_8214();
    public final class_11246 field_59826;

    public class_332(class_11246 state) { this.field_59826 = state; }

    public Matrix3x2fStack method_51448() { return matrices; }
    public void method_71048() {}

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        method_70848(class_10799.field_56879, class_11231.method_70899(), Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null);
    }

    private void method_70848(RenderPipeline pipeline, class_11231 textureSetup, int x0, int y0, int x1, int y1, int color, Integer color2) {
        field_59826.add(new class_11242(pipeline, textureSetup, new Matrix3x2f(matrices), x0, y0, x1, y1, color, color2 != null ? color2 : color, field_44659.method_70863()));
    }

    public void method_73198(int x, int y, int w, int h, int color) {
        method_25294(x, y, x + w, y + 1, color);
        method_25294(x, y + h - 1, x + w, y + h, color);
        method_25294(x, y + 1, x + 1, y + h - 1, color);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) != 0) field_59826.add(new TextElement(text, new Matrix3x2f(matrices), x, y, color, shadow, field_44659.method_70863()));
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) { method_51430(textRenderer, text.method_30937(), x, y, color, shadow); }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) field_59826.add(new class_11245(stack, new Matrix3x2f(matrices), x, y, field_44659.method_70863()));
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h) {
        // The sprite id is used as the texture label as it is; Minecraft looks the sprite up in
        // the GUI atlas and honours its stretch, tile or nine-slice scaling.
        method_70847(pipeline, new GpuTextureView(sprite.toString()), new class_12137(), x, y, x + w, y + h, 0, 1, 0, 1, -1);
    }

    private void method_70847(RenderPipeline pipeline, GpuTextureView texture, class_12137 sampler, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1, int color) {
        if ((color >>> 24) != 0) field_59826.add(new TextureElement(texture.label(), new Matrix3x2f(matrices), x0, y0, x1, y1, color, field_44659.method_70863()));
    }

    /** Tiled sprite: drawn here as one placeholder over the whole area. */
    private void method_74707(RenderPipeline pipeline, GpuTextureView texture, class_12137 sampler, int tileW, int tileH, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1, int color) {
        method_70847(pipeline, texture, sampler, x0, y0, x1, y1, u0, u1, v0, v1, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) { field_44659.push(new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(matrices)); }
    public void method_44380() { field_44659.pop(); }

    public static class class_8214 {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        void push(class_8030 rect) { class_8030 top = stack.peekLast(); stack.addLast(top == null ? rect : java.util.Objects.requireNonNullElse(top.method_49701(rect), new class_8030(0, 0, 0, 0))); }
        void pop() { if (stack.pollLast() == null) throw new IllegalStateException("Scissor stack underflow"); }
        public class_8030 method_70863() { return stack.peekLast(); }
    }
}
