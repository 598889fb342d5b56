/*
 * Draws each HUD part at a size that depends on its compact and vertical flags, and records the
 * box of each drawn part so the editor can find it. draw applies the part's opacity and dispatches
 * on the part. Each private drawer works out its width and height, opens the part through begin,
 * paints and closes it with Layout.end. When there is no player, most drawers substitute sample
 * values such as level 30 or 16 health, so the editor preview still shows content. preview draws
 * every part other than chat, then renders the chat with OmlInterface.chatPreview raised.
 */
package dev.raldanix.omlinterface;

import dev.raldanix.omlinterface.scoreboard.PlaceholderEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

/** Draws the custom HUD parts and records where each one sits for the editor. */
public final class HudRenderer {
    /**
     * A fraction is how full the main bar is, and extra fills a second, thinner gauge; only the
     * health row uses extra, for absorption.
     */
    private record Stat(String icon, String value, float fraction, float extra, int color) {}

    /**
     * Insertion order follows drawing order, and the boxes stay between frames until preview or
     * invalidate clears them.
     */
    private final Map<HudPart, Layout.Box> boxes = new LinkedHashMap<>();
    private final TickCache<class_2561> serverLabel = new TickCache<>();

    private static class_310 mc() {
        return class_310.method_1551();
    }

    private static HudConfig cfg() {
        return OmlInterface.config;
    }

    /** Opens the part's transform (closed by {@link Layout#end}) and records its box. */
    public Layout.Box begin(class_332 c, HudPart part, int w, int h) {
        // Every call must be matched by Layout.end after painting, or the part's transform stays
        // open for whatever is drawn next.
        Layout.Box box = Layout.begin(c, part, w, h);
        boxes.put(part, box);
        return box;
    }

    public Map<HudPart, Layout.Box> boxes() {
        return boxes;
    }

    public void invalidate() {
        boxes.clear();
        serverLabel.clear();
    }

    public void draw(class_332 c, HudPart part, boolean preview) {
        // This overload passes a frame delta of 0 to the animated parts.
        draw(c, part, preview, 0);
    }

    public void draw(class_332 c, HudPart part, boolean preview, float dt) {
        float opacity = cfg().get(part).opacity;
        // A part with opacity 0 is skipped in game but is still drawn in preview, so it can still
        // be placed.
        if (!preview && opacity <= 0) return;
        RenderOpacity.with(opacity, () -> {
            switch (part) {
                case SCOREBOARD, SCOREBOARD_SECONDARY -> BoardDesigner.draw(c, preview, part);
                case POTIONS -> ExtraWidgets.effects(c, preview);
                case ACTION_BAR -> ExtraWidgets.actionBar(c, preview, dt);
                case TITLES -> ExtraWidgets.title(c, preview, dt);
                case BOSS_BARS -> ExtraWidgets.bosses(c, preview);
                case HOTBAR -> hotbar(c);
                case XP_BAR -> xpBar(c);
                case XP_LEVEL -> xpLevel(c);
                case VITALS -> vitals(c);
                case HELD_ITEM -> heldItem(c, preview);
                case INFO -> info(c);
                case CROSSHAIR -> crosshair(c, preview);
                // The chat parts draw nothing here, and preview draws chat on its own after the
                // other parts.
                case CHAT, CHAT_SECONDARY -> { }
            }
        });
    }

    /** Editor backdrop: every part with sample content, dimmed unless it is custom, then both chat windows. */
    public void preview(class_332 c) {
        // Clearing first leaves only boxes for parts drawn in this pass.
        boxes.clear();
        for (HudPart part : HudPart.values()) {
            if (part == HudPart.CHAT || part == HudPart.CHAT_SECONDARY) continue;
            // Parts that are not in custom mode are wrapped at .35 opacity, and draw then applies
            // the part's own opacity inside that wrapper.
            RenderOpacity.with(cfg().get(part).mode == HudConfig.Mode.CUSTOM ? 1 : .35F, () -> draw(c, part, true));
        }
        class_310 mc = mc();
        // The flag is up only while the chat renders, and the finally block lowers it even if
        // rendering throws.
        OmlInterface.chatPreview = true;
        try {
            mc.field_1705.method_1743().method_75804(c, mc.field_1772, mc.field_1705.method_1738(), 0, 0, false, false);
        } finally {
            OmlInterface.chatPreview = false;
        }
    }

    private void hotbar(class_332 c) {
        class_746 p = mc().field_1724;
        boolean small = cfg().get(HudPart.HOTBAR).compact, vertical = cfg().vertical(HudPart.HOTBAR);
        // The length holds nine slots with 2-pixel gaps, a 4-pixel break and the off-hand cell.
        // For normal size this is 16 + 9*24 + 4 + 22 = 258 by 38, and for compact it is 10 + 9*20
        // + 4 + 18 = 212 by 28.
        int cell = small ? 18 : 22, pad = small ? 5 : 8, along = pad * 2 + 9 * (cell + 2) + 4 + cell, across = pad * 2 + cell;
        int w = vertical ? across : along, h = vertical ? along : across;
        // Without a player, slot 0 is outlined and every cell is empty.
        int selected = p == null ? 0 : p.method_31548().method_67532();
        begin(c, HudPart.HOTBAR, w, h);
        Ui.panel(c, w, h);
        for (int i = 0; i < 10; i++) {
            // The tenth cell is the off-hand, set apart by a small gap.
            int offset = pad + i * (cell + 2) + (i == 9 ? 4 : 0), x = vertical ? pad : offset, y = vertical ? offset : pad;
            Ui.rounded(c, x, y, cell, cell, 5, i == 9 ? 0x40252E3F : 0x632F384C);
            if (i == selected) Ui.outline(c, x, y, cell, cell, 5, cfg().accentColor());
            // An empty stack makes item draw nothing.
            class_1799 stack = p == null ? class_1799.field_8037 : i == 9 ? p.method_6079() : p.method_31548().method_5438(i);
            item(c, stack, x + (cell - 16) / 2, y + (cell - 16) / 2);
        }
        Layout.end(c);
    }

    private void xpBar(class_332 c) {
        class_746 p = mc().field_1724;
        boolean small = cfg().get(HudPart.XP_BAR).compact, vertical = cfg().vertical(HudPart.XP_BAR);
        // The meter is inset 7 pixels at each end, which is why it runs length - 14.
        int length = small ? 150 : 190, thick = small ? 14 : 18, bar = small ? 4 : 6;
        int w = vertical ? thick : length, h = vertical ? length : thick;
        begin(c, HudPart.XP_BAR, w, h);
        Ui.panel(c, w, h);
        meter(c, vertical, vertical ? (thick - bar) / 2 : 7, vertical ? 7 : (thick - bar) / 2, length - 14, bar,
            p == null ? .62F : p.field_7510, cfg().accentColor());
        Layout.end(c);
    }

    private void xpLevel(class_332 c) {
        class_746 p = mc().field_1724;
        boolean small = cfg().get(HudPart.XP_LEVEL).compact, vertical = cfg().vertical(HudPart.XP_LEVEL);
        String level = Integer.toString(p == null ? 30 : p.field_7520);
        float scale = small ? 1.5F : 2F;
        // The level is drawn scaled, so its size is the unscaled text size times 1.5 or 2, rounded
        // up; at scale 2 the height is 18.
        int tw = (int) Math.ceil(Ui.width(level) * scale), th = (int) Math.ceil(9 * scale), caption = small ? 0 : Ui.width("LEVEL");
        // Horizontal places the caption left of the number, and vertical stacks the caption above
        // it. With scale 2, h is 18 + 14 = 32 horizontally and 18 + 26 = 44 vertically.
        int w = vertical ? Math.max(tw, caption) + 16 : tw + caption + (small ? 16 : 22), h = th + (vertical && !small ? 26 : 14);
        begin(c, HudPart.XP_LEVEL, w, h);
        Ui.panel(c, w, h);
        if (!small) Ui.label(c, "LEVEL", vertical ? (w - caption) / 2 : 8, vertical ? 7 : (h - 8) / 2, Ui.MUTED);
        c.method_51448().pushMatrix();
        // The translation comes before the scale, so the label drawn at 0,0 sits right-aligned 8
        // pixels from the edge horizontally, or centred when vertical.
        c.method_51448().translate(vertical ? (w - tw) / 2F : w - 8 - tw, vertical && !small ? 19 : 7).scale(scale, scale);
        Ui.label(c, level, 0, 0, cfg().accentColor());
        c.method_51448().popMatrix();
        Layout.end(c);
    }

    private void vitals(class_332 c) {
        class_746 p = mc().field_1724;
        boolean small = cfg().get(HudPart.VITALS).compact, vertical = cfg().vertical(HudPart.VITALS);
        // The maximum health is at least 1 so the fractions below never divide by zero.
        float hp = p == null ? 16 : p.method_6032(), max = p == null ? 20 : Math.max(1, p.method_6063()), absorption = p == null ? 4 : p.method_6067();
        int food = p == null ? 17 : p.method_7344().method_7586(), armor = p == null ? 12 : p.method_6096();
        int air = p == null ? 300 : Math.max(0, p.method_5669()), maxAir = p == null ? 300 : Math.max(1, p.method_5748());
        List<Stat> stats = new ArrayList<>(List.of(
            new Stat("heart/full", Math.round(hp) + (absorption > 0 ? "+" + Math.round(absorption) : ""), hp / max, absorption / max, 0xFFFF859D),
            new Stat("food_full", Integer.toString(food), food / 20F, 0, 0xFFFFBD7B),
            new Stat("armor_full", Integer.toString(armor), armor / 20F, 0, cfg().accentColor())));
        // The air row appears only while air is below its maximum; for example, 150 of 300 reads
        // "50%" with a .5 fill.
        if (air < maxAir) stats.add(new Stat("air", Math.round(air * 100F / maxAir) + "%", air / (float) maxAir, 0, cfg().secondaryColor()));
        int n = stats.size(), thick = small ? 4 : 5, step = vertical ? (small ? 10 : 26) : (small ? 7 : 12);
        int length = vertical ? (small ? 50 : 56) : (small ? 96 : 110);
        // For three stats, horizontal normal gives 110 + 60 = 170 by 3*12 + 13 = 49, and vertical
        // normal gives 3*26 + 10 = 88 by 56 + 38 = 94. An air row adds one step.
        int w = vertical ? n * step + (small ? 8 : 10) : length + (small ? 14 : 60), h = vertical ? length + (small ? 12 : 38) : n * step + (small ? 9 : 13);
        begin(c, HudPart.VITALS, w, h);
        Ui.panel(c, w, h);
        for (int i = 0; i < n; i++) {
            Stat s = stats.get(i);
            int x = vertical ? (small ? 4 : 5) + i * step : small ? 7 : 22, y = vertical ? (small ? 6 : 20) : (small ? 6 : 8) + i * step;
            // In horizontal non-compact mode the bar drops 2 pixels below the row's icon line.
            int bx = vertical ? x + (step - thick) / 2 : x, by = vertical || small ? y : y + 2;
            if (!small) {
                // Icons sit in a fixed left column when horizontal and on a top row when vertical.
                // Values go to the right edge or under each bar.
                int ix = vertical ? x + (step - 9) / 2 : 8, iy = vertical ? 7 : y;
                c.method_52706(class_10799.field_56883, class_2960.method_60656("hud/" + s.icon), ix, iy, 9, 9);
                if (vertical) Ui.label(c, s.value, x + (step - Ui.width(s.value)) / 2, h - 15, Ui.WHITE);
                else Ui.right(c, s.value, w - 8, y + 1, Ui.WHITE);
            }
            meter(c, vertical, bx, by, length, thick, s.fraction, s.color);
            // Absorption runs as a thin gold gauge alongside the health bar.
            if (s.extra > 0) meter(c, vertical, vertical ? bx + thick + 1 : bx, vertical ? by : by + thick + 1, length, small ? 1 : 2, s.extra, 0xFFFFD77E);
        }
        Layout.end(c);
    }

    private void heldItem(class_332 c, boolean preview) {
        class_746 p = mc().field_1724;
        class_1799 stack = p == null ? class_1799.field_8037 : p.method_6047();
        // An empty hand hides the part in game, while preview shows a sample with the label "Held
        // item".
        if (stack.method_7960() && !preview) return;
        boolean small = cfg().get(HudPart.HELD_ITEM).compact, vertical = cfg().vertical(HudPart.HELD_ITEM);
        // A worn item, or the sample, gets a second row with a bar and a number, so the text block
        // is 21 high instead of 9.
        boolean sample = stack.method_7960(), worn = sample || stack.method_7963();
        class_2561 name = Ui.font(sample ? class_2561.method_43470("Held item") : stack.method_7964());
        int left = sample ? 1290 : stack.method_7936() - stack.method_7919();
        float fraction = sample ? .83F : left / (float) Math.max(1, stack.method_7936());
        // The name is counted as at most 160 wide, matching the trim to 160 below. A worn row is
        // at least 70 wide so the bar has room.
        int tw = Math.min(160, Ui.width(name)), textW = Math.max(tw, worn ? 70 : 0), textH = worn ? 21 : 9;
        int w = vertical ? Math.max(16, textW) + 16 : textW + 38, h = vertical ? textH + 35 : Math.max(16, textH) + 14;
        int tx = vertical ? (w - textW) / 2 : 30, ty = vertical ? 29 : (h - textH) / 2;
        begin(c, HudPart.HELD_ITEM, w, h);
        Ui.panel(c, w, h);
        item(c, stack, vertical ? (w - 16) / 2 : 8, vertical ? 8 : (h - 16) / 2);
        Ui.label(c, mc().field_1772.method_1714(name, 160), vertical ? (w - tw) / 2 : tx, ty, Ui.WHITE);
        if (worn) {
            String value = Integer.toString(left);
            // Compact drops the number, so the bar takes the whole text width.
            int vw = small ? 0 : Ui.width(value) + 5;
            Ui.bar(c, tx, ty + 15, textW - vw, 3, fraction,
                fraction > .5F ? cfg().secondaryColor() : fraction > .2F ? 0xFFFFBD7B : 0xFFFF859D);
            if (!small) Ui.right(c, value, tx + textW, ty + 12, Ui.MUTED);
        }
        Layout.end(c);
    }

    private void info(class_332 c) {
        class_310 mc = mc();
        class_746 p = mc.field_1724;
        boolean small = cfg().get(HudPart.INFO).compact, vertical = cfg().vertical(HudPart.INFO);
        // The label template is rendered through serverLabel, which invalidate clears.
        class_2561 label = Ui.font(serverLabel.get(cfg().serverLabel, mc.field_1687, mc.field_1705.method_1738(),
            () -> PlaceholderEngine.render(cfg().serverLabel, null, null).asText()));
        // The elapsed time is in whole seconds; 3725 s formats as 01:02:05.
        long s = (System.currentTimeMillis() - OmlInterface.sessionStart) / 1000;
        List<String> lines = new ArrayList<>();
        // Compact drops the "Session" and "XYZ" prefixes.
        lines.add((small ? "" : "Session  ") + String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
        if (cfg().showCoordinates) lines.add((small ? "" : "XYZ  ")
            + (p == null ? "128 64 -256" : p.method_31477() + " " + p.method_31478() + " " + p.method_31479()));
        int pad = small ? 5 : 7, gap = small ? 8 : 12, w = Ui.width(label), h;
        // Vertical takes the widest of the label and lines, while horizontal adds each line plus a
        // gap to the label width.
        for (String line : lines) w = vertical ? Math.max(w, Ui.width(line)) : w + gap + Ui.width(line);
        w += pad * 2;
        h = vertical ? pad * 2 + 9 + lines.size() * 11 : pad * 2 + 9;
        begin(c, HudPart.INFO, w, h);
        Ui.panel(c, w, h);
        Ui.label(c, label, pad, pad, cfg().accentColor());
        int x = pad + Ui.width(label) + gap, y = pad;
        for (String line : lines) {
            // In vertical mode each line sits 11 pixels below the previous one, starting under the
            // label.
            if (vertical) y += 11;
            Ui.label(c, line, vertical ? pad : x, y, Ui.WHITE);
            x += Ui.width(line) + gap;
        }
        Layout.end(c);
    }

    private void crosshair(class_332 c, boolean preview) {
        class_746 p = mc().field_1724;
        boolean small = cfg().get(HudPart.CROSSHAIR).compact, vertical = cfg().vertical(HudPart.CROSSHAIR);
        // With no player the cooldown counts as full, so no meter is drawn.
        float cooldown = p == null ? 1 : p.method_7261(0F);
        // Preview forces a partial value so the meter is visible while placing the part.
        if (preview && cooldown >= 1) cooldown = .55F;
        // The meter's room is kept on both sides so the aiming point stays at the centre of the box.
        int size = small ? 9 : 13, length = small ? 11 : 17, thick = small ? 2 : 3, room = size + 2 * (thick + 4);
        // For normal size, room is 13 + 2*(3 + 4) = 27, so the horizontal box is 17 by 27.
        int w = vertical ? room : Math.max(size, length), h = vertical ? Math.max(size, length) : room;
        int x = (w - size) / 2, y = (h - size) / 2;
        begin(c, HudPart.CROSSHAIR, w, h);
        // Any value other than "DOT" draws a one-pixel cross.
        if ("DOT".equals(cfg().crosshair)) Ui.rounded(c, x + size / 2 - 1, y + size / 2 - 1, 3, 3, 1, Ui.WHITE);
        else {
            c.method_25294(x, y + size / 2, x + size, y + size / 2 + 1, Ui.WHITE);
            c.method_25294(x + size / 2, y, x + size / 2 + 1, y + size, Ui.WHITE);
        }
        // Horizontally the meter is centred on the bottom edge, and vertically it runs down the
        // right edge.
        if (cooldown < 1) meter(c, vertical, vertical ? w - thick : (w - length) / 2, vertical ? (h - length) / 2 : h - thick,
            length, thick, cooldown, cfg().accentColor());
        Layout.end(c);
    }

    /** An item icon with its stack count. */
    private static void item(class_332 c, class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        c.method_51427(stack, x, y);
        // The count is drawn only for stacks larger than one, right-aligned near the icon's lower
        // corner.
        if (stack.method_7947() > 1) Ui.right(c, Integer.toString(stack.method_7947()), x + 17, y + 9, Ui.WHITE);
    }

    /** A bar along the part's direction: length runs down when vertical, across otherwise. */
    private static void meter(class_332 c, boolean vertical, int x, int y, int length, int thick, float fraction, int color) {
        // verticalBar takes the thickness as width and the length as height, the reverse of bar.
        if (vertical) Ui.verticalBar(c, x, y, thick, length, fraction, color);
        else Ui.bar(c, x, y, length, thick, fraction, color);
    }
}
