/*
 * Edits a separate copy of the scoreboard style, not the saved one. The constructor deep-copies
 * the saved style. Each frame then draws rows of colour prompts, steppers and toggles, recording a
 * click rectangle and callback for every visible button, and clicks are matched against those
 * rectangles. The live preview briefly puts the draft into the global config while drawing and
 * then restores the saved style. Only Save style validates the draft, makes it the config's style
 * and saves; Cancel and closing just reopen the parent screen. Windows narrower than 580 px show
 * either the controls or the preview, with a button to switch.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Full editor for board colours, spacing, opacity and layout. */
public final class BoardStyleScreen extends AdaptiveScreen {
    /**
     * Click area recorded while drawing, with its callback; the right and bottom edges are
     * exclusive, so a 24 px wide button at x 10 covers x 10 to 33.
     */
    private record Action(int x, int y, int w, int h, Runnable run) {
        boolean hit(double px, double py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    private final class_437 parent;
    /**
     * Working copy changed by every control; it only becomes the config's style when Save style
     * assigns it.
     */
    private HudConfig.BoardStyle draft;
    /**
     * Cleared and refilled each frame by renderContent, so clicks always match the layout of the
     * last drawn frame.
     */
    private final List<Action> actions = new ArrayList<>();
    /**
     * Pixel offset of the control list; the wheel can push it out of range, and renderContent
     * clamps it to 0..maxScroll each frame.
     */
    private int scroll;
    /**
     * Used only on narrow windows: true shows the preview instead of the controls.
     */
    private boolean previewOnly;
    /**
     * Selects panel 2 for the preview, but only while the config has split scoreboards enabled.
     */
    private boolean secondPreview;
    /**
     * Mouse position saved at the start of renderContent so button() can draw the hover colour
     * without taking it as a parameter.
     */
    private int mx;
    private int my;
    /**
     * Top of the controls and preview panels; bottom is set each frame to 40 px above the window's
     * lower edge.
     */
    private int top = 49;
    private int bottom;

    public BoardStyleScreen(class_437 parent) {
        super(class_2561.method_43470("Scoreboard appearance"));
        this.parent = parent;
        Gson gson = new Gson();
        // Writing the saved style to JSON and parsing it back gives a separate object, so edits do
        // not reach the live config until saved.
        draft = gson.fromJson(gson.toJson(OmlInterface.config.boardStyle), HudConfig.BoardStyle.class);
    }

    @Override
    public boolean method_25421() {
        // Does not pause the game.
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Background is drawn in renderContent.
    }

    /**
     * Every button is 21 px tall; its label is cut to the width minus 12 px, and its area is added
     * to actions for click handling.
     */
    private void button(class_332 graphics, String text, int x, int y, int w, Runnable run) {
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + 21;
        Ui.rounded(graphics, x, y, w, 21, 4, hover ? 0xFF354056 : 0xFF263143);
        Ui.label(graphics, field_22793.method_1714(Ui.text(text), w - 12), x + 6, y + 6, Ui.WHITE);
        actions.add(new Action(x, y, w, 21, run));
    }

    /**
     * A row that is not fully between top and bottom is skipped entirely, so hidden rows register
     * no clickable buttons. Minus and plus clamp to min and max; for example, opacity 250 with
     * delta 13 becomes min(255, 263) = 255. The value is captured when the row is drawn.
     */
    private void step(class_332 graphics, String label, int y, int panel, int value, int min, int max, int delta, IntConsumer set, String shown) {
        if (y < top || y + 21 > bottom) return;
        Ui.label(graphics, label, 22, y + 6, Ui.MUTED);
        int x = 16 + panel - 150;
        button(graphics, "−", x, y, 24, () -> set.accept(Math.max(min, value - delta)));
        Ui.label(graphics, shown, x + 32, y + 6, Ui.WHITE);
        button(graphics, "+", 16 + panel - 30, y, 24, () -> set.accept(Math.min(max, value + delta)));
    }

    /**
     * The swatch at the right edge shows the current colour, using white when HudConfig.color
     * cannot use the string.
     */
    private void color(class_332 graphics, String label, String current, int y, int panel, Consumer<String> set) {
        if (y < top || y + 21 > bottom) return;
        // Opens a hex prompt; input that is not six hex digits is ignored.
        button(graphics, label + "  #" + current, 22, y, panel - 12, () -> field_22787.method_1507(new TextSettingScreen(this,
                label + " · hex color", current, value -> {
                    // Spaces and every '#' are removed, so " #1a2b3c" becomes "1a2b3c"; it is then
                    // stored in upper case as "1A2B3C".
                    String hex = value.strip().replace("#", "");
                    if (hex.matches("[0-9a-fA-F]{6}")) set.accept(hex.toUpperCase(Locale.ROOT));
                })));
        Ui.rounded(graphics, panel - 2, y + 5, 10, 10, 2, HudConfig.color(current, Ui.WHITE));
    }

    private void toggle(class_332 graphics, String label, boolean value, int y, int panel, Runnable run) {
        if (y < top || y + 21 > bottom) return;
        button(graphics, label + ": " + (value ? "ON" : "OFF"), 22, y, panel - 12, run);
    }

    @Override
    public void renderContent(class_332 graphics, int mouseX, int mouseY, float delta) {
        mx = mouseX;
        my = mouseY;
        actions.clear();
        graphics.method_25294(0, 0, field_22789, field_22790, 0xF2111722);
        Ui.label(graphics, "SCOREBOARD APPEARANCE", 16, 13, Ui.WHITE);
        Ui.label(graphics, "Independent colors, spacing and transparency", 16, 29, Ui.MUTED);

        // Windows narrower than 580 px use one full-width column. Otherwise the controls take 55%
        // of the width left after margins, but at least 300 px; for example, width 1000 gives 956
        // * 55 / 100 = 525.
        boolean narrow = field_22789 < 580;
        bottom = field_22790 - 40;
        int panel = narrow ? field_22789 - 32 : Math.max(300, (field_22789 - 44) * 55 / 100);
        if (narrow) button(graphics, previewOnly ? "Controls" : "Preview", field_22789 - 90, 10, 74, () -> previewOnly = !previewOnly);
        if (!narrow || !previewOnly) {
            // Fixed height of the control list used for the scroll limit; for example, window
            // height 400 gives a visible 311 px and a maxScroll of 632 - 311 = 321.
            int content = 632;
            int maxScroll = Math.max(0, content - (bottom - top));
            scroll = Math.clamp(scroll, 0, maxScroll);
            Ui.rounded(graphics, 16, top, panel, bottom - top, 6, 0xFF19212E);
            // Clips drawing to the panel so rows shifted by scrolling do not spill outside it;
            // method_44380 below ends the clip.
            graphics.method_44379(16, top, 16 + panel, bottom);
            // Rows start 4 px below the top and move up by the scroll offset; each row takes 24
            // px.
            int y = top + 4 - scroll;
            color(graphics, "Background", draft.background, y, panel, value -> draft.background = value); y += 24;
            step(graphics, "Background opacity", y, panel, draft.backgroundAlpha, 0, 255, 13, value -> draft.backgroundAlpha = value, pct(draft.backgroundAlpha)); y += 24;
            color(graphics, "Border", draft.border, y, panel, value -> draft.border = value); y += 24;
            step(graphics, "Border opacity", y, panel, draft.borderAlpha, 0, 255, 13, value -> draft.borderAlpha = value, pct(draft.borderAlpha)); y += 24;
            color(graphics, "Default text", draft.text, y, panel, value -> draft.text = value); y += 24;
            step(graphics, "Text opacity", y, panel, draft.textAlpha, 0, 255, 13, value -> draft.textAlpha = value, pct(draft.textAlpha)); y += 24;
            color(graphics, "Separator", draft.separator, y, panel, value -> draft.separator = value); y += 24;
            step(graphics, "Separator opacity", y, panel, draft.separatorAlpha, 0, 255, 13, value -> draft.separatorAlpha = value, pct(draft.separatorAlpha)); y += 24;
            toggle(graphics, "Show background", draft.showBackground, y, panel, () -> draft.showBackground = !draft.showBackground); y += 24;
            toggle(graphics, "Show border", draft.showBorder, y, panel, () -> draft.showBorder = !draft.showBorder); y += 24;
            toggle(graphics, "Fit width to content", draft.autoWidth, y, panel, () -> draft.autoWidth = !draft.autoWidth); y += 24;
            step(graphics, "Fixed width", y, panel, draft.width, 40, 800, 10, value -> draft.width = value, draft.width + " px"); y += 24;
            step(graphics, "Horizontal width", y, panel, draft.horizontalWidth, 120, 1200, 20, value -> draft.horizontalWidth = value, draft.horizontalWidth + " px"); y += 24;
            step(graphics, "Horizontal height", y, panel, draft.horizontalHeight, 40, 500, 10, value -> draft.horizontalHeight = value, draft.horizontalHeight + " px"); y += 24;
            step(graphics, "Horizontal columns", y, panel, draft.horizontalColumns, 1, 8, 1, value -> draft.horizontalColumns = value, Integer.toString(draft.horizontalColumns)); y += 24;
            step(graphics, "Compact width", y, panel, draft.compactHorizontalWidth, 120, 1200, 10, value -> draft.compactHorizontalWidth = value, draft.compactHorizontalWidth + " px"); y += 24;
            step(graphics, "Compact height", y, panel, draft.compactHorizontalHeight, 30, 500, 5, value -> draft.compactHorizontalHeight = value, draft.compactHorizontalHeight + " px"); y += 24;
            step(graphics, "Compact columns", y, panel, draft.compactHorizontalColumns, 1, 8, 1, value -> draft.compactHorizontalColumns = value, Integer.toString(draft.compactHorizontalColumns)); y += 24;
            // This preset row uses the same visibility check as the other rows, so it is only
            // clickable while fully on screen.
            if (y >= top && y + 21 <= bottom) button(graphics, "Use tighter horizontal sizes", 22, y, panel - 12, () -> {
                draft.horizontalWidth = 480;
                draft.horizontalHeight = 100;
                draft.horizontalColumns = 4;
                draft.compactHorizontalWidth = 300;
                draft.compactHorizontalHeight = 76;
                draft.compactHorizontalColumns = 3;
            });
            y += 24;
            step(graphics, "Padding", y, panel, draft.padding, 0, 32, 1, value -> draft.padding = value, draft.padding + " px"); y += 24;
            step(graphics, "Line gap", y, panel, draft.lineGap, 0, 20, 1, value -> draft.lineGap = value, draft.lineGap + " px"); y += 24;
            step(graphics, "Corner radius", y, panel, draft.radius, 0, 16, 1, value -> draft.radius = value, draft.radius + " px"); y += 24;
            toggle(graphics, "Smooth font", draft.smoothFont, y, panel, () -> draft.smoothFont = !draft.smoothFont); y += 24;
            toggle(graphics, "Server text shadow", draft.shadow, y, panel, () -> draft.shadow = !draft.shadow); y += 24;
            toggle(graphics, "Use HUD gradient / motion", draft.themeAccents, y, panel, () -> draft.themeAccents = !draft.themeAccents); y += 24;
            // Replaces the draft with a new BoardStyle; this is kept only if Save style is pressed
            // afterwards.
            if (y >= top && y + 21 <= bottom) button(graphics, "Original designer defaults", 22, y, panel - 12, () -> draft = new HudConfig.BoardStyle());
            graphics.method_44380();
            if (maxScroll > 0) {
                int track = bottom - top - 8;
                // The thumb is sized by the visible share of the list, with at least 12 px; for a
                // 303 px track and maxScroll 321 it is 303 * 303 / 624 = 147 px, and it moves from
                // top+4 down to the track end as scroll goes from 0 to maxScroll.
                int thumb = Math.max(12, track * track / (maxScroll + track));
                Ui.rounded(graphics, 14 + panel, top + 4 + (track - thumb) * scroll / maxScroll, 2, thumb, 1, OmlInterface.config.accentColor());
            }
        }
        if (!narrow || previewOnly) {
            // On narrow windows the preview takes the controls' place; otherwise it starts 12 px
            // to the right of the controls and fills the rest of the width.
            int px = narrow ? 16 : panel + 28;
            int pw = field_22789 - px - 16;
            Ui.rounded(graphics, px, top, pw, bottom - top, 6, 0xFF252D3B);
            Ui.label(graphics, "LIVE PREVIEW", px + 10, top + 10, Ui.MUTED);
            // With split scoreboards, the preview can switch between the two panels.
            if (OmlInterface.config.boardSplit) button(graphics, "Panel " + (secondPreview ? 2 : 1), px + pw - 90, top + 4, 82, () -> secondPreview = !secondPreview);
            // If split scoreboards are off, the preview falls back to the main scoreboard even
            // when secondPreview is still set.
            HudPart previewPart = secondPreview && OmlInterface.config.boardSplit
                    ? HudPart.SCOREBOARD_SECONDARY : HudPart.SCOREBOARD;
            // Swap the draft in only for the preview, then restore the saved style.
            HudConfig.BoardStyle saved = OmlInterface.config.boardStyle;
            // The finally block restores the saved style even if drawing the preview throws, so
            // the draft never stays in the config by accident.
            try {
                OmlInterface.config.boardStyle = draft;
                BoardDesigner.previewAt(graphics, px, top + 28, pw, bottom - top - 44, previewPart);
                // If the previewed board does not fit its frame, a hint appears; whether it
                // mentions the compact or the horizontal height depends on the part's compact
                // flag.
                if (BoardDesigner.frame(true, previewPart).clipped()) Ui.label(graphics, OmlInterface.config.get(previewPart).compact
                        ? "Increase compact height" : "Increase horizontal height",
                        px + 10, bottom - 15, 0xFFFFB579);
            } finally {
                OmlInterface.config.boardStyle = saved;
            }
        }
        // Cancel just closes, leaving the draft and its changes behind.
        button(graphics, "Cancel", field_22789 - 164, field_22790 - 29, 70, this::method_25419);
        button(graphics, "Save style", field_22789 - 88, field_22790 - 29, 72, () -> {
            // The draft is validated before it becomes the config's style and is written to disk;
            // the screen then closes, so it is not edited further.
            draft.validate();
            OmlInterface.config.boardStyle = draft;
            OmlInterface.config.save();
            method_25419();
        });
        Ui.label(graphics, "Scroll for more controls", 16, field_22790 - 22, Ui.MUTED);
    }

    /**
     * Turns a 0 to 255 alpha into a rounded percentage; for example, 128 gives 50.2, shown as
     * "50%", and 255 gives "100%".
     */
    private static String pct(int value) { return Math.round(value * 100 / 255f) + "%"; }

    @Override
    public boolean mouseClickedContent(class_11909 event, boolean doubleClick) {
        // Only button 0 (the left button) is handled. The first matching area in drawing order
        // runs, and the method returns at once because the callback may change the draft or the
        // screen.
        if (event.method_74245() == 0) for (Action action : actions) if (action.hit(event.comp_4798(), event.comp_4799())) {
            action.run().run();
            return true;
        }
        return super.mouseClickedContent(event, doubleClick);
    }

    @Override
    public boolean mouseScrolledContent(double x, double y, double horizontal, double vertical) {
        // One wheel step moves one 24 px row, and scrolling up lowers the offset; range limits are
        // applied on the next render, and the event is always consumed.
        scroll -= (int) Math.round(vertical * 24);
        return true;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
