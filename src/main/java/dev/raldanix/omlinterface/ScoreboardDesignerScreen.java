/*
 * Renders an editor for the active profile's custom scoreboard rows next to a live preview, and
 * records every drawn button and row as a hit-box Action during renderContent. Because actions is
 * cleared and refilled on each render, mouseClickedContent sends left clicks to whatever the last
 * frame drew, while right clicks toggle a row by recomputing its index from the same 36-pixel row
 * pitch. Each edit changes OmlInterface.config in place and then calls save, which reports failure
 * in the status line. Below 580 pixels wide, the editor and preview share one area and a button
 * switches between them.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;

import dev.raldanix.omlinterface.scoreboard.CustomPlaceholderScreen;
import dev.raldanix.omlinterface.scoreboard.PlaceholderHelpScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScoreboardDesignerScreen extends AdaptiveScreen {
    private final class_437 parent;
    /**
     * Hit regions from the latest render, in draw order; a click can only reach controls that were
     * drawn in the last frame.
     */
    private final List<Action> actions = new ArrayList<>();
    /**
     * Pixel offset into the row list; it may hold out-of-range values (Integer.MAX_VALUE after
     * add, negative after wheel input) because renderContent clamps it to [0, max] before use.
     */
    private int scroll;
    /**
     * Only consulted in the stacked layout, where true shows the preview instead of the rows.
     */
    private boolean previewOnly;
    private String status = "Right-click: toggle row · +: duplicate · ×: delete. Changes save to this profile.";

    public ScoreboardDesignerScreen(class_437 parent) { super(class_2561.method_43470("Scoreboard designer")); this.parent = parent; }
    private HudConfig cfg() { return OmlInterface.config; }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 c, int x, int y, float dt) { }

    @Override public void renderContent(class_332 c, int mx, int my, float dt) {
        // Clearing actions before any button is registered keeps hit-boxes from the previous
        // frame, possibly for rows that no longer exist, from firing.
        c.method_25294(0, 0, field_22789, field_22790, 0xF2111722);
        actions.clear();
        Ui.label(c, "SCOREBOARD DESIGNER", 16, 12, Ui.WHITE);
        Ui.label(c, HudProfiles.name(HudProfiles.active()) + "  /  " + cfg().customBoardLines.size() + " rows", 16, 28, Ui.MUTED);
        button(c, "Done", field_22789 - 70, 12, 54, this::method_25419, mx, my, false);
        button(c, "Style", field_22789 - 130, 12, 54, () -> this.field_22787.method_1507(new BoardStyleScreen(this)), mx, my, false);

        // mouseClickedContent repeats this 580 test and the editorWidth formula below, so both
        // places must change together.
        boolean stacked = field_22789 < 580;
        int top = 72, bottom = field_22790 - 94;
        // Wide layout gives the editor 55% of the width after margins, at least 300; e.g. width
        // 800 gives (800 - 44) * 55 / 100 = 415.
        int editorWidth = stacked ? field_22789 - 32 : Math.max(300, (field_22789 - 44) * 55 / 100);
        button(c, "Content: " + cfg().boardSource, 16, 45, 146, () -> { cfg().boardSource = cfg().boardSource.next(); save(); }, mx, my, false);
        button(c, "Title: " + (cfg().boardHeader ? "ON" : "OFF"), 168, 45, 90, () -> { cfg().boardHeader = !cfg().boardHeader; save(); }, mx, my, cfg().boardHeader);
        if (stacked) button(c, previewOnly ? "Show rows" : "Live preview", 264, 45, field_22789 - 280, () -> previewOnly = !previewOnly, mx, my, previewOnly);
        else button(c, "Move / rotate HUD", 264, 45, 140, () -> this.field_22787.method_1507(new HudEditor(this, HudPart.SCOREBOARD)), mx, my, false);

        if (!stacked || !previewOnly) {
            Ui.rounded(c, 16, top, editorWidth, Math.max(20, bottom - top), 6, 0xFF19212E);
            // Each row takes 36 px (32 high plus a 4 px gap); max is how far the rows overflow the
            // panel's inner height, e.g. 10 rows = 360 against a 300-high panel (292 inner) gives
            // max 68.
            int content = cfg().customBoardLines.size() * 36;
            int max = Math.max(0, content - (bottom - top - 8));
            scroll = Math.clamp(scroll, 0, max);
            // Paired with method_44380 after the loop, bracketing the row drawing with the editor
            // rectangle's bounds.
            c.method_44379(16, top, 16 + editorWidth, bottom);
            for (int i = 0; i < cfg().customBoardLines.size(); i++) {
                // The lambdas below run later on click, so they capture this frame's index rather
                // than the loop variable.
                int index = i;
                int y = top + 4 + i * 36 - scroll;
                // Rows even partly outside the panel are skipped whole, so they register no
                // actions either.
                if (y < top || y + 32 > bottom) continue;
                HudConfig.BoardLine line = cfg().customBoardLines.get(i);
                int rowX = 20;
                Ui.rounded(c, rowX, y, editorWidth - 8, 32, 4, 0xFF222C3B);
                Ui.rounded(c, rowX + 5, y + 9, 3, 13, 1, line.enabled ? cfg().secondaryColor() : 0xFF667084);
                // 124 px are held back for the four 20-px buttons and margins; both text lines are
                // cut to fit via method_1714.
                int textWidth = editorWidth - 124;
                Ui.label(c, field_22793.method_1714(Ui.text((i + 1) + "  " + line.name), textWidth), rowX + 14, y + 5, line.enabled ? Ui.WHITE : Ui.MUTED);
                Ui.label(c, field_22793.method_1714(Ui.text(line.source == HudConfig.BoardLine.Source.SEPARATOR ? "Divider" : line.template.isEmpty() ? "Blank spacer" : line.template), textWidth), rowX + 14, y + 19, Ui.MUTED);
                // The row's click area ends at editorWidth - 90, eight pixels before the first
                // arrow button at editorWidth - 82, so row and button regions never overlap.
                actions.add(new Action(rowX, y, editorWidth - 110, 32, () -> this.field_22787.method_1507(new BoardLineEditor(this, index))));
                int bx = 16 + editorWidth - 98;
                // The bounds checks make up at the first row and down at the last row do nothing.
                button(c, "↑", bx, y + 6, 20, () -> { if (index > 0) { Collections.swap(cfg().customBoardLines, index, index - 1); save(); } }, mx, my, false);
                button(c, "↓", bx + 24, y + 6, 20, () -> { if (index < cfg().customBoardLines.size() - 1) { Collections.swap(cfg().customBoardLines, index, index + 1); save(); } }, mx, my, false);
                // A Gson round trip through JSON builds a separate BoardLine, so editing the
                // duplicate leaves the original untouched; it is inserted directly below.
                button(c, "+", bx + 48, y + 6, 20, () -> { Gson g = new Gson(); HudConfig.BoardLine copy = g.fromJson(g.toJson(line), HudConfig.BoardLine.class); copy.name += " copy"; cfg().customBoardLines.add(index + 1, copy); save(); }, mx, my, false);
                button(c, "×", bx + 72, y + 6, 20, () -> { cfg().customBoardLines.remove(index); save(); }, mx, my, false);
            }
            if (cfg().customBoardLines.isEmpty()) Ui.label(c, "Build your board below, or copy the live sidebar.", 26, top + 16, Ui.MUTED);
            c.method_44380();
            // The scrollbar is only drawn when there is overflow, which also keeps max out of the
            // divisor when it is zero; e.g. track 292 and max 68 give a thumb of 292 * 292 / 360 =
            // 236, moving across the remaining 56 px as scroll goes 0 to 68.
            if (max > 0) {
                int track = bottom - top - 8;
                int thumb = Math.max(12, track * track / (max + track));
                Ui.rounded(c, 16 + editorWidth - 2, top + 4 + (track - thumb) * scroll / max, 2, thumb, 1, cfg().accentColor());
            }
        }
        if (!stacked || previewOnly) {
            int x = stacked ? 16 : 16 + editorWidth + 12, width = stacked ? field_22789 - 32 : field_22789 - x - 16;
            Ui.rounded(c, x, top, width, bottom - top, 6, 0xFF252D3B);
            Ui.label(c, "LIVE PREVIEW", x + 10, top + 10, Ui.MUTED);
            BoardDesigner.previewAt(c, x + 4, top + 23, width - 8, bottom - top - 27);
        }

        // Four equal buttons per row: 50 px covers the two 16 px margins and three 6 px gaps.
        int y = field_22790 - 86, buttonWidth = (field_22789 - 50) / 4;
        button(c, "+ Text", 16, y, buttonWidth, () -> this.field_22787.method_1507(new BoardLineEditor(this, -1)), mx, my, false);
        button(c, "+ Live row", 16 + 6 + buttonWidth, y, buttonWidth, () -> add(HudConfig.BoardLine.Source.SCOREBOARD_INDEX, "{rawcolor}", "Live row"), mx, my, false);
        button(c, "+ Blank", 16 + 12 + buttonWidth * 2, y, buttonWidth, () -> add(HudConfig.BoardLine.Source.TEXT, "", "Spacer"), mx, my, false);
        button(c, "+ Divider", 16 + 18 + buttonWidth * 3, y, buttonWidth, () -> add(HudConfig.BoardLine.Source.SEPARATOR, "", "Divider"), mx, my, false);
        y += 24;
        button(c, "Copy vanilla", 16, y, buttonWidth, () -> {
            // Fails only when the sidebar has neither rows nor a non-blank title; otherwise
            // copyServer runs.
            if (BoardDesigner.read().rows().isEmpty() && BoardDesigner.read().title().getString().isBlank()) status = "No server sidebar is available to copy.";
            else { BoardDesigner.copyServer(); status = "Copied live row mappings, including the title."; }
        }, mx, my, false);
        button(c, "Refresh names", 16 + 6 + buttonWidth, y, buttonWidth, () -> { BoardDesigner.refreshNames(); status = "Updated names from the live sidebar."; }, mx, my, false);
        button(c, "Custom values", 16 + 12 + buttonWidth * 2, y, buttonWidth, () -> this.field_22787.method_1507(new CustomPlaceholderScreen(this, cfg())), mx, my, false);
        button(c, "Placeholders", 16 + 18 + buttonWidth * 3, y, buttonWidth, () -> this.field_22787.method_1507(new PlaceholderHelpScreen(this)), mx, my, false);
        y += 24;
        button(c, "Import original", 16, y, buttonWidth, () -> status = BoardImport.importLegacy(), mx, my, false);
        button(c, "Split / panels", 16 + 6 + buttonWidth, y, buttonWidth, () -> this.field_22787.method_1507(new BoardSplitScreen(this)), mx, my, false);
        // The title is written and saved only if the text screen confirms with Enter.
        button(c, "Edit title", 16 + 12 + buttonWidth * 2, y, buttonWidth, () -> this.field_22787.method_1507(new TextSettingScreen(this, "Scoreboard title", cfg().customBoardTitle, s -> { cfg().customBoardTitle = s; save(); })), mx, my, false);
        button(c, "Scores: " + (cfg().showScoreNumbers ? "ON" : "OFF"), 16 + 18 + buttonWidth * 3, y, buttonWidth, () -> { cfg().showScoreNumbers = !cfg().showScoreNumbers; save(); }, mx, my, cfg().showScoreNumbers);
        Ui.label(c, field_22793.method_1714(Ui.text(status), field_22789 - 32), 16, field_22790 - 11, Ui.MUTED);
    }

    /**
     * Appends a row at the end; switching a SERVER-only board to COMBINED lets custom rows take
     * part. Setting scroll to Integer.MAX_VALUE makes the next render clamp it to max, bringing
     * the new last row into view.
     */
    private void add(HudConfig.BoardLine.Source source, String template, String name) {
        HudConfig.BoardLine line = new HudConfig.BoardLine(template);
        line.source = source;
        line.name = name;
        cfg().customBoardLines.add(line);
        if (cfg().boardSource == HudConfig.BoardSource.SERVER) cfg().boardSource = HudConfig.BoardSource.COMBINED;
        save();
        scroll = Integer.MAX_VALUE;
    }

    /**
     * Success leaves the current status untouched; only a false return from save replaces it.
     */
    private void save() { if (!cfg().save()) status = "Could not save settings. Check the log."; }

    /**
     * Right clicks toggle a row only while the editor is visible. The index comes from the first
     * row's top at 76; e.g. y = 120 with scroll 0 gives (120 - 76) / 36 = 1, the second row, and
     * pixels in the 4 px gap count toward the row above. The x range also covers the arrow
     * buttons, so right-clicking those toggles too.
     */
    @Override public boolean mouseClickedContent(class_11909 click, boolean doubled) {
        if (click.method_74245() == 1 && (field_22789 >= 580 || !previewOnly)) {
            int editorWidth = field_22789 < 580 ? field_22789 - 32 : Math.max(300, (field_22789 - 44) * 55 / 100);
            int index = ((int) click.comp_4799() - 76 + scroll) / 36;
            if (click.comp_4798() >= 20 && click.comp_4798() < 16 + editorWidth && click.comp_4799() >= 76 && click.comp_4799() < field_22790 - 94 && index >= 0 && index < cfg().customBoardLines.size()) {
                HudConfig.BoardLine line = cfg().customBoardLines.get(index);
                line.enabled = !line.enabled;
                save();
                return true;
            }
        }
        // Only the first action containing the pointer runs, in draw order.
        if (click.method_74245() == 0) for (Action action : actions) if (action.hit(click.comp_4798(), click.comp_4799())) { action.run.run(); return true; }
        return super.mouseClickedContent(click, doubled);
    }

    @Override public boolean mouseScrolledContent(double x, double y, double h, double v) {
        // One wheel step moves one row; scrolling up (positive v) lowers the offset, and clamping
        // waits for the next render.
        scroll -= (int) Math.round(v * 36);
        return true;
    }

    /**
     * Lit takes precedence over hover for the fill, and also adds the outline and accent label;
     * the registered action covers exactly the drawn 20-px-high rectangle.
     */
    private void button(class_332 c, String label, int x, int y, int w, Runnable run, int mx, int my, boolean lit) {
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + 20;
        Ui.rounded(c, x, y, w, 20, 4, lit ? 0xFF41415D : hover ? 0xFF354056 : 0xFF262F40);
        if (lit) Ui.outline(c, x, y, w, 20, 4, 0x888F86BE);
        Ui.label(c, field_22793.method_1714(Ui.text(label), w - 12), x + 6, y + 6, lit ? cfg().accentColor() : Ui.WHITE);
        actions.add(new Action(x, y, w, 20, run));
    }

    /**
     * Hit test is half-open: the left and top edges count, the right and bottom edges do not.
     */
    private record Action(int x, int y, int w, int h, Runnable run) {
        boolean hit(double pointerX, double pointerY) { return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h; }
    }

    /**
     * Saves before returning to the parent, so leaving also writes any pending change.
     */
    public void method_25419() { save(); this.field_22787.method_1507(parent); }
}
