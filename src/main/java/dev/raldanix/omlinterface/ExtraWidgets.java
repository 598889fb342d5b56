/*
 * Draws four HUD parts: potion effects, the action-bar message, the title and subtitle, and boss
 * bars. Each renderer first works out its box size, then calls begin with the part and that size,
 * draws in the box's local coordinates, and closes with Layout.end. That order is needed because
 * begin receives the final size. Live data comes from the player, the world tick rate and accessor
 * views of the in-game HUD state. When preview is true and nothing is live, sample content is
 * drawn so the part can still be placed; when preview is false, nothing is drawn.
 */
package dev.raldanix.omlinterface;

import dev.raldanix.omlinterface.mixin.BossBarHudAccessor;
import dev.raldanix.omlinterface.mixin.InGameHudAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10799;
import net.minecraft.class_1259;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_345;
import net.minecraft.class_3532;
import net.minecraft.class_5481;

/** Renders the potion, action-bar, title, and boss-bar HUD components. */
final class ExtraWidgets {
    private static class_310 mc() {
        return class_310.method_1551();
    }

    private static HudConfig cfg() {
        return OmlInterface.config;
    }

    private static void begin(class_332 c, HudPart part, int w, int h) {
        OmlInterface.HUD.begin(c, part, w, h);
    }

    private static boolean compact(HudPart p) {
        return cfg().get(p).compact;
    }

    /**
     * Shows only the effects that PotionEffects.visible keeps after applying cfg.hiddenEffects.
     * With no player, the list is empty.
     */
    static void effects(class_332 c, boolean preview) {
        List<class_1293> effects = PotionEffects.visible(
            mc().field_1724 == null ? List.of() : mc().field_1724.method_6026(), cfg().hiddenEffects
        );
        if (effects.isEmpty()) {
            // The preview placeholder tells apart "every effect is hidden by settings" from "no
            // effects at all".
            if (preview) {
                begin(c, HudPart.POTIONS, 174, 34);
                Ui.panel(c, 174, 34);
                Ui.label(c, mc().field_1724 != null && !mc().field_1724.method_6026().isEmpty()
                    ? "Effects hidden in settings" : "No active effects", 11, 13, Ui.MUTED);
                Layout.end(c);
            }
            return;
        }
        boolean small = compact(HudPart.POTIONS);
        int columns = FlowLayout.columns(effects.size(), cfg().vertical(HudPart.POTIONS), small);
        // Rows are the ceiling of count over columns. For example, 5 effects in 2 compact columns
        // give 3 rows, so the box is 2*40+12 = 92 by 3*38+12 = 126.
        int rows = (effects.size() + columns - 1) / columns;
        int cw = small ? 40 : 174, rh = small ? 38 : 34;
        int w = columns * cw + 12, h = rows * rh + 12;
        begin(c, HudPart.POTIONS, w, h);
        Ui.panel(c, w, h);
        // Ticks per second fed to the duration formatter; 20 is used when no world is loaded.
        float rate = mc().field_1687 == null ? 20 : mc().field_1687.method_54719().method_54748();
        for (int i = 0; i < effects.size(); i++) {
            class_1293 e = effects.get(i);
            int x = 6 + (i % columns) * cw, y = 6 + (i / columns) * rh;
            // Durations turn orange when method_48559 is false and fewer than 200 remain by
            // method_5584.
            boolean warning = !e.method_48559() && e.method_5584() < 200;
            int color = warning ? 0xFFFFBD7B
                : e.method_5579().comp_349().method_5573() ? cfg().secondaryColor() : 0xFFFF859D;
            Ui.rounded(c, x, y, cw - 4, rh - 4, 5, 0x632F384C);
            c.method_52706(class_10799.field_56883, class_329.method_71644(e.method_5579()),
                x + (small ? 10 : 7), y + 5, 18, 18);
            class_2561 duration = class_1292.method_5577(e, 1, rate);
            if (small) {
                Ui.label(c, duration, x + (cw - 4 - Ui.width(Ui.font(duration))) / 2, y + 24, color);
                // Compact cells show the level number, amplifier plus one, in the corner only when
                // the amplifier is above zero.
                if (e.method_5578() > 0) Ui.right(c, Integer.toString(e.method_5578() + 1), x + cw - 5, y + 2, Ui.WHITE);
            } else {
                class_2561 name = e.method_5579().comp_349().method_5560().method_27661();
                if (e.method_5578() > 0) {
                    name = name.method_27661().method_27693(" ")
                        .method_10852(class_2561.method_43471("enchantment.level." + (e.method_5578() + 1)));
                }
                // The name is trimmed to cw-43 pixels so it fits beside the 18-pixel icon.
                Ui.label(c, mc().field_1772.method_1714(Ui.font(name), cw - 43), x + 33, y + 5, Ui.WHITE);
                Ui.label(c, duration, x + 33, y + 18, color);
            }
        }
        Layout.end(c);
    }

    static void actionBar(class_332 c, boolean preview, float dt) {
        var state = (InGameHudAccessor) mc().field_1705;
        class_2561 message = state.oml$overlayMessage();
        // Subtracting the partial tick dt makes the fade smooth between ticks.
        float remaining = state.oml$overlayRemaining() - dt;
        boolean sample = message == null || remaining <= 0;
        if (sample) {
            if (!preview) return;
            message = class_2561.method_43470("Your action-bar message");
            remaining = 60;
        }
        // Fades out over the last 20 ticks; remaining 10 gives alpha 0.5. The preview always draws
        // fully opaque.
        float alpha = preview ? 1 : Math.clamp(remaining / 20, 0, 1);
        if (alpha <= 0) return;
        boolean small = compact(HudPart.ACTION_BAR);
        int pad = small ? 8 : 12;
        List<class_5481> lines = mc().field_1772
            .method_1728(Ui.font(message), cfg().vertical(HudPart.ACTION_BAR) ? 150 : 390);
        int w = 80;
        for (class_5481 line : lines) w = Math.max(w, mc().field_1772.method_30880(line) + pad * 2 + 5);
        // For example, one line with the normal 12-pixel padding gives a height of 12+24-3 = 33.
        // The width is at least 80.
        int h = lines.size() * 12 + pad * 2 - 3;
        // The lambda below needs effectively final locals, and w is reassigned in the loop, so it
        // is copied.
        int width = w;
        // Tinted messages cycle their hue through method_60599 as remaining counts down; sample
        // and untinted messages are white.
        int color = sample || !state.oml$overlayTinted() ? Ui.WHITE
            : class_3532.method_60599(remaining / 50, .7F, .8F, 255);
        RenderOpacity.with(alpha, () -> {
            begin(c, HudPart.ACTION_BAR, width, h);
            Ui.panel(c, width, h);
            Ui.rounded(c, 5, 7, 2, h - 14, 1, cfg().secondaryColor());
            int y = pad;
            for (class_5481 line : lines) {
                c.method_51430(mc().field_1772, Ui.paint(line), (width - mc().field_1772.method_30880(line)) / 2, y, color, false);
                y += 12;
            }
            Layout.end(c);
        });
    }

    static void title(class_332 c, boolean preview, float dt) {
        var state = (InGameHudAccessor) mc().field_1705;
        class_2561 title = state.oml$title(), subtitle = state.oml$subtitle();
        float remaining = state.oml$titleRemainTicks() - dt;
        if (title == null || remaining <= 0) {
            if (!preview) return;
            title = class_2561.method_43470("WELCOME");
            subtitle = class_2561.method_43470("Your next adventure starts here");
        }
        float alpha = 1;
        if (!preview) {
            int in = state.oml$titleFadeInTicks(), stay = state.oml$titleStayTicks(), out = state.oml$titleFadeOutTicks();
            // remaining counts down through the fade-out, stay and fade-in phases. With in=10,
            // stay=70, out=20, remaining 95 gives (100-95)/10 = 0.5 while fading in, and remaining
            // 10 gives 10/20 = 0.5 while fading out. A zero-length phase is skipped, which avoids
            // dividing by zero.
            if (remaining > out + stay && in > 0) alpha = (in + stay + out - remaining) / in;
            else if (remaining <= out && out > 0) alpha = remaining / out;
        }
        alpha = Math.clamp(alpha, 0, 1);
        if (alpha <= 0) return;
        boolean small = compact(HudPart.TITLES);
        float titleScale = small ? 1.5F : 2.1F;
        boolean vertical = cfg().vertical(HudPart.TITLES);
        int contentWidth = vertical ? 168 : 410;
        // The wrap width is divided by the scale so the scaled lines still fit; at 2.1, 410
        // becomes 195.
        List<class_5481> titleLines = mc().field_1772.method_1728(Ui.font(title), (int) (contentWidth / titleScale));
        List<class_5481> subtitleLines = subtitle == null ? List.of()
            : mc().field_1772.method_1728(Ui.font(subtitle), vertical ? 168 : 390);
        int w = vertical ? 180 : 230;
        for (class_5481 line : titleLines) {
            w = Math.max(w, (int) Math.ceil(mc().field_1772.method_30880(line) * titleScale) + 32);
        }
        for (class_5481 line : subtitleLines) w = Math.max(w, mc().field_1772.method_30880(line) + 32);
        // One title line at scale 2.1 takes ceil(25.2) = 26 pixels, so h = 26 + 13 per subtitle
        // line + 32.
        int th = (int) Math.ceil(titleLines.size() * 12 * titleScale);
        int h = th + subtitleLines.size() * 13 + (small ? 20 : 32);
        int width = w;
        RenderOpacity.with(alpha, () -> {
            begin(c, HudPart.TITLES, width, h);
            Ui.panel(c, width, h);
            Ui.rounded(c, width / 2 - 18, 7, 36, 2, 1, cfg().accentColor());
            // The push and pop keep the centring translate and scale to the title lines only. The
            // title lines are drawn at x equal to minus half their width, around the translated
            // centre.
            c.method_51448().pushMatrix();
            c.method_51448().translate(width / 2F, small ? 12 : 18).scale(titleScale, titleScale);
            int y = 0;
            for (class_5481 line : titleLines) {
                c.method_51430(mc().field_1772, Ui.paint(line), -mc().field_1772.method_30880(line) / 2,
                    y, Ui.WHITE, false);
                y += 12;
            }
            c.method_51448().popMatrix();
            // Subtitles are placed in unscaled coordinates below the scaled title block th.
            y = th + (small ? 12 : 21);
            for (class_5481 line : subtitleLines) {
                c.method_51430(mc().field_1772, Ui.paint(line), (width - mc().field_1772.method_30880(line)) / 2,
                    y, Ui.MUTED, false);
                y += 13;
            }
            Layout.end(c);
        });
    }

    static void bosses(class_332 c, boolean preview) {
        Map<UUID, class_345> live = ((BossBarHudAccessor) mc().field_1705.method_1740()).oml$bossBars();
        // Copies the live map's values into a list so the code can index it and swap in a sample
        // bar.
        List<? extends class_1259> bars =
            new ArrayList<class_1259>(live.values());
        if (bars.isEmpty()) {
            if (!preview) return;
            // The preview sample is a single bar at 64% progress, using the colour that maps to
            // the accent.
            bars = List.of(new class_345(UUID.randomUUID(), class_2561.method_43470("BOSS BAR"), .64F, class_1259.class_1260.field_5783, class_1259.class_1261.field_5795, false, false, false));
        }
        boolean small = compact(HudPart.BOSS_BARS);
        int w = 274, rh = small ? 27 : 39, h = bars.size() * rh;
        if (cfg().vertical(HudPart.BOSS_BARS)) {
            int cw = small ? 78 : 100, ch = small ? 160 : 200;
            // Uses at most five columns; 7 bars give 5 columns and 2 rows.
            int columns = Math.min(5, bars.size()), rows = (bars.size() + columns - 1) / columns;
            begin(c, HudPart.BOSS_BARS, columns * cw, rows * ch);
            for (int n = 0; n < bars.size(); n++) {
                var bar = bars.get(n);
                int x = n % columns * cw, y = n / columns * ch;
                int color = bossColor(bar);
                Ui.panelAt(c, x, y, cw - 5, ch - 5);
                List<class_5481> lines = mc().field_1772.method_1728(Ui.font(bar.method_5414()), cw - 21);
                int nameRows = Math.min(3, lines.size());
                for (int i = 0; i < nameRows; i++) {
                    c.method_51430(mc().field_1772, Ui.paint(lines.get(i)),
                        x + (cw - 5 - mc().field_1772.method_30880(lines.get(i))) / 2, y + 9 + i * 11, Ui.WHITE, false);
                }
                // The bar fills the height left after up to three name lines and the percentage
                // row. With one name line at the normal size, by is y+28 and bh = 200-28-31 = 141.
                int by = y + 17 + nameRows * 11, bh = ch - (by - y) - 31;
                int bw = small ? 6 : 10, bx = x + (cw - 5 - bw) / 2;
                Ui.verticalBar(c, bx, by, bw, bh, bar.method_5412(), color);
                int segments = segments(bar);
                for (int i = 1; i < segments; i++) {
                    // Divider lines sit at even fractions of the bar; segments below 2 draw none.
                    int sy = by + Math.round(bh * i / (float) segments);
                    c.method_25294(bx, sy, bx + bw, sy + 1, 0xB41B202D);
                }
                String percent = Math.round(bar.method_5412() * 100) + "%";
                Ui.label(c, percent, x + (cw - 5 - Ui.width(percent)) / 2, y + ch - 21, color);
            }
            Layout.end(c);
            return;
        }
        begin(c, HudPart.BOSS_BARS, w, h);
        int y = 0;
        for (var bar : bars) {
            Ui.panelAt(c, 0, y, w, rh - 4);
            int color = bossColor(bar);
            class_2561 name = Ui.font(bar.method_5414());
            Ui.label(c, mc().field_1772.method_1714(name, w - 62), 11, y + (small ? 5 : 8), Ui.WHITE);
            Ui.right(c, Math.round(bar.method_5412() * 100) + "%", w - 11, y + (small ? 5 : 8), color);
            int by = y + (small ? 17 : 25);
            Ui.bar(c, 11, by, w - 22, small ? 3 : 4, bar.method_5412(), color);
            int segments = segments(bar);
            for (int i = 1; i < segments; i++) {
                int x = 11 + Math.round((w - 22) * i / (float) segments);
                c.method_25294(x, by, x + 1, by + (small ? 3 : 4), 0xB41B202D);
            }
            y += rh;
        }
        Layout.end(c);
    }

    /**
     * Number of notches for the bar's method_5415 style; 0 leaves the bar undivided.
     */
    private static int segments(class_1259 bar) {
        return switch (bar.method_5415()) {
            case field_5796 -> 6;
            case field_5791 -> 10;
            case field_5793 -> 12;
            case field_5790 -> 20;
            default -> 0;
        };
    }

    /**
     * Fixed colour for each bar colour value, except field_5783, which follows the configured
     * accent.
     */
    private static int bossColor(class_1259 bar) {
        return switch (bar.method_5420()) {
            case field_5788 -> 0xFFF48CC3;
            case field_5780 -> 0xFF83B7FF;
            case field_5784 -> 0xFFFF7F90;
            case field_5785 -> 0xFF6CDFAB;
            case field_5782 -> 0xFFFFD77E;
            case field_5783 -> cfg().accentColor();
            case field_5786 -> Ui.WHITE;
        };
    }
}
