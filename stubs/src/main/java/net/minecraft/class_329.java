// Stand-in of Minecraft's InGameHud (not Minecraft code): its state, and a plain drawing of each vanilla HUD layer.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class class_329 {
    private final class_310 client;
    private final class_338 field_2021;
    private final class_337 field_2030 = new class_337();
    private class_2561 field_2018, field_2016, field_2039;
    private int field_2041, field_2023, field_2037 = 10, field_2017 = 70, field_2036 = 20, field_2042;
    private boolean field_2038;

    public class_329(class_310 client) { this.client = client; this.field_2021 = new class_338(client); }

    public class_338 method_1743() { return field_2021; }
    public class_337 method_1740() { return field_2030; }
    public int method_1738() { return field_2042; }
    public static class_2960 method_71644(class_6880<class_1291> effect) { class_2960 id = class_2960.method_12829(effect.method_55840()); return class_2960.method_60655(id.method_12836(), "mob_effect/" + id.method_12832()); }

    public void method_1758(class_2561 message, boolean tinted) { field_2018 = message; field_2041 = 60; field_2038 = tinted; }
    public void method_34004(class_2561 title) { field_2016 = title; field_2023 = field_2037 + field_2017 + field_2036; }
    public void method_34002(class_2561 subtitle) { field_2039 = subtitle; }

    /** Forgets the titles, the action-bar message and the boss bars, as on leaving a world. */
    public void method_1747() { field_2018 = field_2016 = field_2039 = null; field_2041 = field_2023 = 0; field_2030.clear(); }

    public void method_1821() {
        field_2042++;
        if (field_2041 > 0) field_2041--;
        if (field_2023 > 0 && --field_2023 == 0) { field_2016 = null; field_2039 = null; }
    }

    public void method_1753(class_332 context, class_9779 tickCounter) { HudElementRegistry.render(context, tickCounter); }

    /** One vanilla HUD layer, drawn plainly: bars as text and fills, items, effect icons, the sidebar, the chat. */
    public void vanilla(class_2960 id, class_332 c, class_9779 tick) {
        class_746 p = client.field_1724;
        class_327 font = client.field_1772;
        int w = client.method_22683().method_4486(), h = client.method_22683().method_4502(), left = w / 2 - 91;
        switch (id.method_12832()) {
            // Drawn every frame in plain white; Minecraft draws the crosshair only in first-person
            // view and blends it by inverting what lies behind.
            case "crosshair" -> { c.method_25294(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF); c.method_25294(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF); }
            case "hotbar" -> {
                c.method_25294(left, h - 22, left + 182, h, 0xC0202020);
                for (int i = 0; i < 9; i++) c.method_51427(p.method_31548().method_5438(i), left + 3 + i * 20, h - 19);
                c.method_73198(left + p.method_31548().selected * 20, h - 22, 22, 22, 0xFFFFFFFF);
            }
            case "armor_bar" -> { if (p.method_6096() > 0) c.method_51439(font, class_2561.method_43470("Armor " + p.method_6096()), left, h - 49, 0xFFFFFFFF, true); }
            case "health_bar" -> c.method_51439(font, class_2561.method_43470("Health " + Math.round(p.method_6032()) + "/" + Math.round(p.method_6063()) + (p.method_6067() > 0 ? " +" + Math.round(p.method_6067()) : "")), left, h - 39, 0xFFFF5555, true);
            case "food_bar" -> c.method_51439(font, class_2561.method_43470("Food " + p.method_7344().method_7586()), left + 182 - 42, h - 39, 0xFFFFAA00, true);
            case "air_bar" -> { if (p.method_5669() < p.method_5748()) c.method_51439(font, class_2561.method_43470("Air " + p.method_5669()), left + 182 - 42, h - 49, 0xFF55FFFF, true); }
            case "info_bar" -> { c.method_25294(left, h - 29, left + 182, h - 24, 0xFF202020); c.method_25294(left, h - 29, left + Math.round(182 * p.field_7510), h - 24, 0xFF80FF20); }
            case "experience_level" -> { if (p.field_7520 > 0) c.method_51439(font, class_2561.method_43470(Integer.toString(p.field_7520)), w / 2 - font.method_1727(Integer.toString(p.field_7520)) / 2, h - 35, 0xFF80FF20, true); }
            // The item name shows whenever the hand holds something, while Minecraft shows it only
            // for a short while after the held item changes and then fades it out.
            case "held_item_tooltip" -> { if (!p.method_6047().method_7960()) c.method_51439(font, p.method_6047().method_7964(), w / 2 - font.method_27525(p.method_6047().method_7964()) / 2, h - 59, 0xFFFFFFFF, true); }
            case "status_effects" -> { int x = w; for (class_1293 e : p.method_6026()) if (e.method_5592()) c.method_52706(class_10799.field_56883, method_71644(e.method_5579()), x -= 25, 1, 24, 24); }
            case "boss_bar" -> field_2030.method_1796(c);
            case "scoreboard" -> sidebar(c, font, w, h);
            case "overlay_message" -> { if (field_2018 != null && field_2041 > 0) c.method_51439(font, field_2018, w / 2 - font.method_27525(field_2018) / 2, h - 68, 0xFFFFFFFF, true); }
            case "title_and_subtitle" -> {
                if (field_2016 == null || field_2023 <= 0) return;
                c.method_51448().pushMatrix(); c.method_51448().translate(w / 2f, h / 2f).scale(4, 4);
                c.method_51439(font, field_2016, -font.method_27525(field_2016) / 2, -10, 0xFFFFFFFF, true);
                c.method_51448().popMatrix();
                if (field_2039 != null) { c.method_51448().pushMatrix(); c.method_51448().translate(w / 2f, h / 2f).scale(2, 2); c.method_51439(font, field_2039, -font.method_27525(field_2039) / 2, 5, 0xFFFFFFFF, true); c.method_51448().popMatrix(); }
            }
            case "chat" -> { if (!(client.field_1755 instanceof class_408)) field_2021.method_75804(c, font, field_2042, 0, 0, false, false); }
            default -> throw new IllegalArgumentException(id.toString());
        }
    }

    private void sidebar(class_332 c, class_327 font, int w, int h) {
        class_269 board = client.field_1687.method_8428();
        class_266 objective = board.method_1189(class_8646.field_45157);
        if (objective == null) return;
        var rows = board.method_1184(objective).stream().sorted((a, b) -> Integer.compare(b.comp_2128(), a.comp_2128())).limit(15).toList();
        int width = font.method_27525(objective.method_1114());
        for (class_9011 row : rows) width = Math.max(width, font.method_27525(class_268.method_1142(board.method_1164(row.comp_2127()), row.method_55387())) + 12 + font.method_1727(Integer.toString(row.comp_2128())));
        int x = w - width - 3, y = h / 2 - rows.size() * 9 / 2;
        c.method_25294(x - 2, y - 10, w - 1, y - 1, 0x66000000);
        c.method_51439(font, objective.method_1114(), x + (width - font.method_27525(objective.method_1114())) / 2, y - 9, 0xFFFFFFFF, false);
        for (class_9011 row : rows) {
            c.method_25294(x - 2, y, w - 1, y + 9, 0x4C000000);
            c.method_51439(font, class_268.method_1142(board.method_1164(row.comp_2127()), row.method_55387()), x, y, 0xFFFFFFFF, false);
            class_2561 score = row.method_55386(objective.method_55380(class_9025.field_47567));
            c.method_51439(font, score, w - 3 - font.method_27525(score), y, 0xFFFFFFFF, false);
            y += 9;
        }
    }
}
