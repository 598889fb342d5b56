/*
 * Records each rounded-rectangle draw as a render state. solid and themed look up UiGeometry
 * rectangles, copy the current pose and scissor area, clip the bounds, and hand the state to
 * graphics.field_59826. method_70917 later emits four vertices per cell. A solid state carries a
 * fixed tint, while a themed state samples its Theme at every vertex.
 */
package dev.raldanix.omlinterface;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/** GUI render state that submits rounded rectangles as position-color quads. */
record UiMesh(Matrix3x2f pose, int x, int y, int width, int height, int[] rectangles, int color,
		Ui.Theme theme, float opacity, boolean diagonal, class_8030 scissorArea, class_8030 bounds)
		implements class_11244 {
	/**
	 * Skips fully transparent colours and empty sizes.
	 */
	static void solid(class_332 graphics, int x, int y, int w, int h, int radius, boolean outline, int color) {
		color = RenderOpacity.color(color);
		if ((color >>> 24) == 0 || w <= 0 || h <= 0) return;
		submit(graphics, x, y, w, h, UiGeometry.shape(w, h, radius, outline), color, null, 1f, false);
	}

	/** Draws from the active palette; outlines get a diagonal color sweep. */
	static void themed(class_332 graphics, int x, int y, int w, int h, int radius, boolean outline, float alpha) {
		// Scales by the current opacity; 0.85 at 0.5 becomes 0.425.
		alpha *= RenderOpacity.current();
		if (alpha <= 0 || w <= 0 || h <= 0) return;
		submit(graphics, x, y, w, h, UiGeometry.shape(w, h, radius, outline), 0, Ui.theme(), alpha, outline);
	}

	private static void submit(class_332 graphics, int x, int y, int w, int h,
			int[] rectangles, int color, Ui.Theme theme, float opacity, boolean diagonal) {

		// Copying the matrix stops later pose changes on graphics from moving this state.
		Matrix3x2f pose = new Matrix3x2f(graphics.method_51448());
		class_8030 clip = graphics.field_44659.method_70863();
		// Transformed bounds, clipped to the scissor area; fully clipped meshes are skipped.
		class_8030 bounds = new class_8030(x, y, w, h).method_71523(pose);
		if (clip != null) bounds = clip.method_49701(bounds);
		if (bounds == null) return;
		graphics.field_59826.method_70919(new UiMesh(
				pose, x, y, w, h, rectangles, color, theme, opacity, diagonal, clip, bounds));
	}

	/** Untextured position-color pipeline. */
	@Override public RenderPipeline comp_4055() { return class_10799.field_56879; }

	/** No texture is bound. */
	@Override public class_11231 comp_4056() { return class_11231.method_70899(); }

	/**
	 * Static fills emit one quad per rectangle. Animated ones use 16 px columns, plus 16 px rows
	 * when diagonal, so a 40 px row yields cells at 0, 16 and 32, the last 8 wide.
	 */
	@Override public void method_70917(class_4588 vertices) {
		// Animated themes are split into 16 px quads so the color motion is sampled across the shape.
		boolean animated = theme != null
			&& (theme.mode() == HudConfig.ColorMotion.RAINBOW || theme.mode() == HudConfig.ColorMotion.WAVE);
		for (int i = 0; i < rectangles.length; i += 4) {
			int x0 = rectangles[i], y0 = rectangles[i + 1], x1 = rectangles[i + 2], y1 = rectangles[i + 3];
			int dx = animated ? 16 : Math.max(1, x1 - x0), dy = animated && diagonal ? 16 : Math.max(1, y1 - y0);
			for (int xx = x0; xx < x1; xx += dx) for (int yy = y0; yy < y1; yy += dy) {
				int right = Math.min(x1, xx + dx), bottom = Math.min(y1, yy + dy);
				vertex(vertices, xx, yy);
				vertex(vertices, xx, bottom);
				vertex(vertices, right, bottom);
				vertex(vertices, right, yy);
			}
		}
	}

	/**
	 * Position is px / width, or (px + py) / (width + height) on the diagonal. Math.max guards a
	 * zero size. A diagonal SOLID outline samples position 0 only.
	 */
	private void vertex(class_4588 vertices, int px, int py) {
		float position = diagonal ? (float)(px + py) / Math.max(1, width + height) : (float)px / Math.max(1, width);
		int tint = theme == null ? color : RenderOpacity.alpha(theme.color(diagonal && theme.mode() == HudConfig.ColorMotion.SOLID ? 0 : position), opacity);
		vertices.method_70815(pose, x + px, y + py).method_39415(tint);
	}

	@Override public class_8030 comp_4069() { return scissorArea; }
	@Override public class_8030 comp_4274() { return bounds; }
}
