/*
 * Converts text to the mod's own font and theme colours, and draws panels, bars and labels through
 * UiMesh. The font helpers walk each styled piece of a component, or each codepoint of a character
 * sequence, and swap the class_11719.field_61972 font for FONT unless private-use glyphs are
 * involved. theme() reads the shared OmlInterface.config and parses the accent and secondary
 * colour strings again only when they change. The Theme it returns maps a position to an ARGB
 * colour, which paint, bars and themed outlines sample.
 */
package dev.raldanix.omlinterface;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

public final class Ui {
	/**
	 * Holds the last parsed config strings; when the config string is also null, Objects.equals
	 * holds, so the default RGB values below stay in use.
	 */
	private static String cachedAccent;
	private static String cachedSecondary;
	private static int accentRgb = 0xFFA98BFF;
	private static int secondaryRgb = 0xFF5CE5D5;

	public static final int WHITE = 0xFFF0F3FA, MUTED = 0xFF9BA8BE, LINE = 0xFF394256;
	public static final class_11719.class_11721 FONT = new class_11719.class_11721(class_2960.method_60655("oml_interface", "ui"));


	/**
	 * Such text is copied through untouched by chatText and paint.
	 */
	static boolean externalFont(class_2583 style) {
		return !style.method_27708().equals(class_11719.field_61972) && !style.method_27708().equals(FONT);
	}

	/**
	 * True for Unicode general category Co, for example U+E000.
	 */
	static boolean emoteCodepoint(int codepoint) {
		return Character.getType(codepoint) == Character.PRIVATE_USE;
	}

	/**
	 * Steps by codepoint so a surrogate pair counts once; an empty string returns false.
	 */
	private static boolean containsEmoteGlyph(String text) {
		for (int i = 0; i < text.length(); ) {
			int codepoint = text.codePointAt(i);
			if (emoteCodepoint(codepoint)) return true;
			i += Character.charCount(codepoint);
		}
		return false;
	}

	public static class_2561 text(String text) { return Ui.font(class_2561.method_43470(text)); }
	public static class_2561 font(class_2561 source) { return font(source, OmlInterface.config.smoothFont); }

	/**
	 * The swap is decided per piece, so one private-use codepoint keeps the whole piece in its own
	 * font; returning Optional.empty keeps the visit going over every piece.
	 */
	public static class_2561 font(class_2561 source, boolean smooth) {
		if (!smooth) return source;
		class_5250 out = class_2561.method_43473();
		source.method_27658((style, value) -> {
			class_2583 next = style.method_27708().equals(class_11719.field_61972) && !containsEmoteGlyph(value)
				? style.method_27704(FONT) : style;
			out.method_10852(class_2561.method_43470(value).method_10862(next));
			return Optional.empty();
		}, class_2583.field_24360);
		return out;
	}

	/**
	 * Unlike the component overload, this swaps per codepoint, and the smoothFont check happens
	 * when font is called, not when the result is later visited.
	 */
	public static class_5481 font(class_5481 source) {
		if (!OmlInterface.config.smoothFont) return source;
		return visitor -> source.accept((index, style, codepoint) -> visitor.accept(index,
			style.method_27708().equals(class_11719.field_61972) && !emoteCodepoint(codepoint)
				? style.method_27704(FONT) : style, codepoint));
	}

	/**
	 * Only the case with smoothFont off and chatShadow on has nothing to change. Otherwise
	 * external-font and emote pieces are copied as they are, and every other piece gets the
	 * optional font swap plus method_75861 when chatShadow is off.
	 */
	public static class_2561 chatText(class_2561 source) {
		HudConfig config = OmlInterface.config;
		if (!config.smoothFont && config.chatShadow) return source;
		class_5250 out = class_2561.method_43473();
		source.method_27658((style, value) -> {
			if (externalFont(style) || containsEmoteGlyph(value)) {
				out.method_10852(class_2561.method_43470(value).method_10862(style));
				return Optional.empty();
			}
			class_2583 next = config.smoothFont && style.method_27708().equals(class_11719.field_61972)
				? style.method_27704(FONT) : style;
			out.method_10852(class_2561.method_43470(value).method_10862(config.chatShadow ? next : next.method_75861()));
			return Optional.empty();
		}, class_2583.field_24360);
		return out;
	}
	/**
	 * Measuring the font-converted text keeps width(String) in step with what label draws.
	 */
	public static int width(class_2561 component) { return class_310.method_1551().field_1772.method_27525(component); }
	public static int width(String text) { return width(Ui.text(text)); }
	public static void label(class_332 graphics, String text, int x, int y, int color) {
		graphics.method_51430(class_310.method_1551().field_1772, Ui.paint(Ui.text(text).method_30937()), x, y, color, false);
	}
	public static void label(class_332 graphics, class_2561 text, int x, int y, int color) {
		graphics.method_51430(class_310.method_1551().field_1772, Ui.paint(Ui.font(text).method_30937()), x, y, color, false);
	}

	/**
	 * Flattens the pieces into a component with the same styles, so the component overload applies
	 * the font and paint.
	 */
	public static void label(class_332 graphics, class_5348 source, int x, int y, int color) {
		class_5250 out = class_2561.method_43473();
		source.method_27658((style, value) -> {
			out.method_10852(class_2561.method_43470(value).method_10862(style));
			return Optional.empty();
		}, class_2583.field_24360);
		label(graphics, out, x, y, color);
	}
	/**
	 * x is the right edge; text 40 wide at x = 200 starts at 160.
	 */
	public static void right(class_332 graphics, String text, int x, int y, int color) { label(graphics, text, x - width(text), y, color); }
	public static void rounded(class_332 graphics, int x, int y, int w, int h, int radius, int color) {
		UiMesh.solid(graphics, x, y, w, h, radius, false, color);
	}

	public static void outline(class_332 graphics, int x, int y, int w, int h, int radius, int color) {
		UiMesh.solid(graphics, x, y, w, h, radius, true, color);
	}

	public static void panel(class_332 graphics, int w, int h) { panelAt(graphics, 0, 0, w, h); }
	public static void themedOutline(class_332 graphics, int x, int y, int w, int h, int radius, float opacity) {
		UiMesh.themed(graphics, x, y, w, h, radius, true, opacity);
	}
	/**
	 * Draws four layers in order: a fill offset 2 px down, the panelColor body, an outline, and a
	 * themed top line inset 9 px at each end at 38% of panel opacity. For w = 120 the line starts
	 * at x + 9 and is 102 px wide.
	 */
	public static void panelAt(class_332 graphics, int x, int y, int w, int h) {
		float opacity = OmlInterface.config.panelOpacity;
		rounded(graphics, x, y + 2, w, h, 7, RenderOpacity.alpha(0x42050914, opacity));
		rounded(graphics, x, y, w, h, 7, OmlInterface.config.panelColor());
		outline(graphics, x, y, w, h, 7, RenderOpacity.alpha(0x305F718C, opacity));
		gradientLine(graphics, x + 9, y, w - 18, 1, opacity * 0.38f);
	}

	/**
	 * Radius h / 2 gives pill ends. The fill width is w times the clamped fraction, rounded; for w
	 * = 50 and 0.33 that is round(16.5) = 17. The highlight strip, inset 1 px and at least 1 px
	 * tall, appears only in animated modes when fill > 3.
	 */
	public static void bar(class_332 graphics, int x, int y, int w, int h, float fraction, int color) {
		rounded(graphics, x, y, w, h, h / 2, 0xFF343D4E);
		int fill = Math.round(w * Math.clamp(fraction, 0f, 1f));
		if (fill > 0) {
			rounded(graphics, x, y, fill, h, h / 2, color);
			if (OmlInterface.config.colorMotion != HudConfig.ColorMotion.SOLID && fill > 3)
				gradientLine(graphics, x + 1, y + 1, fill - 2, Math.max(1, h - 2), 0.85f);
		}
	}

	/**
	 * Fills upward from the bottom; for h = 40 and 0.25 the fill is 10 px, starting at y + 30.
	 */
	public static void verticalBar(class_332 graphics, int x, int y, int w, int h, float fraction, int color) {
		rounded(graphics, x, y, w, h, w / 2, 0xFF343D4E);
		int fill = Math.round(h * Math.clamp(fraction, 0f, 1f));
		if (fill > 0) {
			rounded(graphics, x, y + h - fill, w, fill, w / 2, color);
			if (OmlInterface.config.colorMotion != HudConfig.ColorMotion.SOLID && w > 2 && fill > 2)
				gradientLine(graphics, x + 1, y + h - fill + 1, w - 2, fill - 2, 0.85f);
		}
	}

	/** Immutable per-frame color state. */
	record Theme(int primary, int secondary, HudConfig.ColorMotion mode, double time) {
		/**
		 * SOLID and GRADIENT blend by clamped position, so SOLID still varies along a shape. WAVE
		 * uses 0.5 + 0.5·sin(4·position − 2π·time). RAINBOW skips the blend and passes (time +
		 * 0.3·position) mod 1 to method_60599. Channels mix linearly: red 169 and 92 at blend 0.5
		 * give round(130.5) = 131. The result is always opaque.
		 */
		int color(float position) {
			float blend = switch (mode) {
				case SOLID, GRADIENT -> Math.clamp(position, 0f, 1f);
				case WAVE -> (float)(0.5 + 0.5 * Math.sin(position * 4.0f - time * 6.283));
				case RAINBOW -> 0f;
			};
			if (mode == HudConfig.ColorMotion.RAINBOW) return class_3532.method_60599((float)((time + position * 0.30) % 1.0), 0.52f, 1f, 255);
			int r = Math.round(((primary >> 16) & 255) * (1 - blend) + ((secondary >> 16) & 255) * blend);
			int g = Math.round(((primary >> 8) & 255) * (1 - blend) + ((secondary >> 8) & 255) * blend);
			int b = Math.round((primary & 255) * (1 - blend) + (secondary & 255) * blend);
			return 0xFF000000 | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * Time advances 0.16 × animationSpeed per second, so at speed 1 a wave period takes 6.25 s. It
	 * is 0 in the other modes, making the Theme constant.
	 */
	static Theme theme() {
		HudConfig cfg = OmlInterface.config;
		if (!Objects.equals(cachedAccent, cfg.accent)) { cachedAccent = cfg.accent; accentRgb = HudConfig.color(cfg.accent, 0xFFA98BFF); }
		if (!Objects.equals(cachedSecondary, cfg.secondary)) { cachedSecondary = cfg.secondary; secondaryRgb = HudConfig.color(cfg.secondary, 0xFF5CE5D5); }
		double t = cfg.colorMotion == HudConfig.ColorMotion.WAVE || cfg.colorMotion == HudConfig.ColorMotion.RAINBOW
			? System.nanoTime() / 1_000_000_000.0 * cfg.animationSpeed * 0.16 : 0;
		return new Theme(accentRgb, secondaryRgb, cfg.colorMotion, t);
	}

	/** Evaluates the active theme color at one position along the palette. */
	public static int themeColor(float position) { return theme().color(position); }

	/** Draws one segment from the active palette and its configured motion mode. */
	public static void gradientLine(class_332 graphics, int x, int y, int width, int height, float alpha) {
		UiMesh.themed(graphics, x, y, width, height, 0, false, alpha);
	}

	/**
	 * With preserveServerColors set, this variant keeps any explicit colour.
	 */
	public static class_5481 paint(class_5481 text) { return paint(text, false); }
	/** Applies the theme color to neutral (white) chat text but preserves other explicit chat colors. */
	public static class_5481 paintChat(class_5481 text) { return paint(text, true); }

	/**
	 * Returns the text unchanged when animatedText is off. The Theme is captured once, so a
	 * returned sequence keeps that frame's time. Position is index / 45: index 90 gives 2, clamped
	 * to 1 in GRADIENT but not in WAVE. Because && binds tighter than ||, preserveServerColors
	 * guards only the colour clause. The colour's alpha byte is masked off.
	 */
	private static class_5481 paint(class_5481 text, boolean neutralWhite) {
		HudConfig cfg = OmlInterface.config;
		if (!cfg.animatedText) return text;
		Theme palette = theme();
		return visitor -> text.accept((index, style, codepoint) -> {
			// External-font glyphs, emotes and (optionally) server-colored text keep their own style.
			boolean keep = externalFont(style) || emoteCodepoint(codepoint) || cfg.preserveServerColors
				&& style.method_10973() != null
				&& (!neutralWhite || style.method_10973().method_27716() != 0xFFFFFF);
			return visitor.accept(index, keep ? style
				: style.method_36139(palette.color(index / 45f) & 0x00FFFFFF), codepoint);
		});
	}
}
