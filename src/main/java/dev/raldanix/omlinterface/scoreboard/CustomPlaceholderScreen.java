/*
 * Edits the config's boardVariables map of named expressions. Two text fields hold a name and an
 * expression, a scrolling list shows every entry, and hand-drawn buttons save, clear, delete or
 * close. Rendering and click handling each work out the same layout on their own: margin from
 * width, buttons at y 88, list from y 112, rows 32 pixels apart. The two must change together.
 * `selected` ties a list row to the fields, and Save and Delete write the config at once.
 */
package dev.raldanix.omlinterface.scoreboard;

import dev.raldanix.omlinterface.AdaptiveScreen;
import dev.raldanix.omlinterface.HudConfig;
import dev.raldanix.omlinterface.OmlInterface;
import dev.raldanix.omlinterface.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public class CustomPlaceholderScreen extends AdaptiveScreen {
    private final class_437 parent;
    private final HudConfig config;
    private class_342 nameField;
    private class_342 expressionField;
    /**
     * Key of the entry loaded into the fields, or null when the fields describe a new entry.
     */
    private String selected;
    /**
     * Pixel offset into the list, kept between 0 and the list's overflow by mouseScrolledContent.
     */
    private int scroll;

    public CustomPlaceholderScreen(class_437 parent, HudConfig config) {
        super(class_2561.method_43470("Custom Placeholders"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void initContent() {
        // Keep typed values across re-initialisation (e.g. window resize)
        String name = nameField == null ? "" : nameField.method_1882();
        String expression = expressionField == null ? "" : expressionField.method_1882();
        // Margin is width/40 clamped to 8..18, e.g. width 400 gives 10 and width 1000 gives 18.
        int margin = Math.max(8, Math.min(18, field_22789 / 40));
        int fieldW = Math.max(120, field_22789 - margin * 2);
        nameField = new class_342(field_22793, margin, 34, Math.min(180, fieldW), 20, class_2561.method_43470("Name"));
        nameField.method_47404(class_2561.method_43470("name"));
        nameField.method_1880(64);
        expressionField = new class_342(field_22793, margin, 62, fieldW, 20, class_2561.method_43470("Expression"));
        expressionField.method_47404(class_2561.method_43470("{if:{ping}>100,{red:LAG},{green:OK}}"));
        expressionField.method_1880(2048);
        nameField.method_71503(false);
        expressionField.method_71503(false);
        nameField.method_73210((s, o) -> Ui.paint(Ui.text(s).method_30937()));
        expressionField.method_73210((s, o) -> Ui.paint(Ui.text(s).method_30937()));
        // Values are restored only after the new fields exist, because the old field objects are
        // replaced above.
        nameField.method_1852(name);
        expressionField.method_1852(expression);
        method_37063(nameField);
        method_37063(expressionField);
    }

    @Override
    public void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xEF171D29);
        Ui.gradientLine(ctx, 0, 0, field_22789, 2, 1f);
        super.renderContent(ctx, mouseX, mouseY, delta);
        int margin = Math.max(8, Math.min(18, field_22789 / 40));
        drawText(ctx, "Reusable Custom Placeholders", margin, 10, OmlInterface.config.accentColor(), true);
        drawText(ctx, "Use as {custom:name} or ${name}", margin + Math.min(190, field_22789 / 2), 10, 0xFFAAAAAA, true);
        int buttonY = 88;
        button(ctx, margin, buttonY, 58, 18, "Save");
        button(ctx, margin + 64, buttonY, 58, 18, "New");
        button(ctx, margin + 128, buttonY, 58, 18, "Delete");
        button(ctx, field_22789 - margin - 58, buttonY, 58, 18, "Done");
        int top = 112;
        int bottom = field_22790 - 8;
        ctx.method_44379(margin, top, field_22789 - margin, bottom);
        // Rows start `scroll` pixels above the list top, so scrolling shifts every row up.
        int y = top - scroll;
        for (Map.Entry<String, String> entry : config.boardVariables.entrySet()) {
            // Only rows that overlap the visible band are drawn, but y still advances for every
            // entry so positions stay aligned with click indexes.
            if (y + 32 >= top && y <= bottom) {
                int bg = entry.getKey().equals(selected) ? 0x88666600 : 0x66000000;
                ctx.method_25294(margin, y, field_22789 - margin, y + 28, bg);
                drawText(ctx, "{custom:" + entry.getKey() + "}", margin + 6, y + 4, 0xFFFFFFFF, true);
                // Value text is cut to the row's inner width, with a floor of 40 pixels on very
                // narrow screens.
                String value = trim(entry.getValue(), Math.max(40, field_22789 - margin * 2 - 12));
                drawText(ctx, value, margin + 6, y + 16, 0xFFAAAAAA, true);
            }
            y += 32;
        }
        ctx.method_44380();
    }

    /**
     * Returns "" for null, the value unchanged if it fits, otherwise the longest prefix that
     * leaves room for "..." plus the ellipsis.
     */
    private String trim(String value, int maxWidth) {
        if (value == null) return "";
        if (Ui.width(value) <= maxWidth) return value;
        return field_22793.method_27523(value, Math.max(0, maxWidth - Ui.width("...")))+"...";
    }

    private void button(class_332 ctx, int x, int y, int w, int h, String text) {
        ctx.method_25294(x, y, x + w, y + h, 0xAA222222);
        ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF);
        centered(ctx, text, x + w / 2, y + 6, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClickedContent(class_11909 click, boolean doubled) {
        int mx = (int) click.comp_4798();
        int my = (int) click.comp_4799();
        int margin = Math.max(8, Math.min(18, field_22789 / 40));
        int buttonY = 88;
        // These boxes must match the positions drawn in renderContent, at offsets 0, 64 and 128
        // and right-aligned for Done.
        if (hit(mx, my, margin, buttonY, 58, 18)) { saveEntry(); return true; }
        // New drops the selection so the next Save adds an entry instead of renaming one.
        if (hit(mx, my, margin + 64, buttonY, 58, 18)) { selected = null; nameField.method_1852(""); expressionField.method_1852(""); return true; }
        // Delete does nothing without a selection but still consumes the click.
        if (hit(mx, my, margin + 128, buttonY, 58, 18)) { if (selected != null) { config.boardVariables.remove(selected); config.save(); selected = null; nameField.method_1852(""); expressionField.method_1852(""); } return true; }
        if (hit(mx, my, field_22789 - margin - 58, buttonY, 58, 18)) { method_25419(); return true; }
        int top = 112;
        if (my >= top && mx >= margin && mx <= field_22789 - margin) {
            List<String> keys = new ArrayList<>(config.boardVariables.keySet());
            // The row index mirrors the render loop, e.g. my 150 with scroll 32 gives (38+32)/32 =
            // 2, the third key in map iteration order.
            int index = (my - top + scroll) / 32;
            if (index >= 0 && index < keys.size()) {
                selected = keys.get(index);
                nameField.method_1852(selected);
                expressionField.method_1852(config.boardVariables.getOrDefault(selected, ""));
                return true;
            }
        }
        return super.mouseClickedContent(click, doubled);
    }

    private void saveEntry() {
        // Names are lower-cased and every character outside a-z, 0-9, _, . and - becomes _, so "
        // My Var!" is stored as "my_var_".
        String name = nameField.method_1882().trim().toLowerCase().replaceAll("[^a-z0-9_.-]", "_");
        if (name.isEmpty()) return;
        // Saving under a changed name renames the entry by removing the old key; an existing entry
        // with the new name is overwritten.
        if (selected != null && !selected.equals(name)) config.boardVariables.remove(selected);
        config.boardVariables.put(name, expressionField.method_1882());
        selected = name;
        // Writing the normalised name back shows the user the key that was actually stored.
        nameField.method_1852(name);
        config.save();
    }

    @Override
    public boolean mouseScrolledContent(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll is clamped to content minus viewport, e.g. 10 entries (320 px) on a 240-high
        // screen allow at most 200.
        int content = config.boardVariables.size() * 32;
        int viewport = Math.max(1, field_22790 - 120);
        // Each unit of wheel movement scrolls 16 pixels.
        scroll -= (int) (verticalAmount * 16);
        scroll = Math.max(0, Math.min(scroll, Math.max(0, content - viewport)));
        return true;
    }

    /**
     * Edges are inclusive, so a click on the last pixel row or column still counts.
     */
    private boolean hit(int mx, int my, int x, int y, int w, int h) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }

    @Override public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}
    @Override public boolean method_25421() { return false; }
    /**
     * Closing returns to the screen that opened this one.
     */
    @Override public void method_25419() { class_310.method_1551().method_1507(parent); }
    private void drawText(class_332 ctx, String value, int x, int y, int color, boolean shadow) { Ui.label(ctx, value, x, y, color); }
    private void centered(class_332 ctx, String value, int x, int y, int color) { Ui.label(ctx, value, x - Ui.width(value) / 2, y, color); }
}
