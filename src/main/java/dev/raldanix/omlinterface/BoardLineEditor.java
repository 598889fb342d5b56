/*
 * Lets the user add or edit one custom scoreboard row without touching the saved config until it
 * passes validation. The constructor works on a private copy of the row. `initContent` builds the
 * text inputs from that copy. `renderContent` redraws every label, toggle and preview each frame,
 * and rebuilds the click-target list that `mouseClickedContent` checks. `remember` copies typed
 * text back into the copy before a rebuild, a preview, the placeholder picker or a save. `apply`
 * checks the colour, the row number and the regex, then writes the row into `customBoardLines`,
 * saves and returns to the parent screen.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;

import dev.raldanix.omlinterface.scoreboard.PlaceholderHelpScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Focused add/edit screen for one designer row. */
public final class BoardLineEditor extends AdaptiveScreen {
    private final class_437 parent;
    private final int index;
    private final HudConfig.BoardLine line;
    /**
     * These inputs are recreated on every `initContent`; `name` being null tells `initContent`
     * there is no earlier field text worth copying back.
     */
    private class_342 name, template, match, color, sourceIndex;
    /**
     * An empty string means no error is shown; `apply` sets it and returns early on bad input.
     */
    private String error = "";
    /**
     * A clickable rectangle with half-open bounds, so a button at x=16 with w=166 reacts for 16 <=
     * px < 182.
     */
    private record Action(int x, int y, int w, int h, Runnable run) {
        boolean hit(double px, double py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }
    /**
     * Rebuilt on every render by `button`, so clicks always use the positions drawn in the latest
     * frame.
     */
    private final List<Action> actions = new ArrayList<>();

    public BoardLineEditor(class_437 parent, int index) {
        // A negative index means a new row, which is appended on save; any other index must be a
        // valid position in `customBoardLines`.
        super(class_2561.method_43470(index < 0 ? "Add scoreboard row" : "Edit scoreboard row"));
        this.parent = parent;
        this.index = index;
        // The Gson toJson/fromJson round trip gives an independent copy of the stored row, so
        // toggles and Cancel never change the config list directly.
        this.line = index < 0 ? new HudConfig.BoardLine()
                : new Gson().fromJson(new Gson().toJson(OmlInterface.config.customBoardLines.get(index)),
                        HudConfig.BoardLine.class);
    }

    /**
     * The input length is capped by `max` (for example 7 for "#RRGGBB", 2 for "15"), and each
     * field is registered as a child widget so it receives keyboard and mouse input.
     */
    private class_342 field(int x, int y, int w, String value, int max) {
        class_342 field = new class_342(this.field_22793, x, y, w, 18, class_2561.method_43473());
        field.method_1880(max);
        field.method_1852(value);
        field.method_1858(false);
        field.method_71503(false);
        field.method_73210((text, first) -> Ui.text(text).method_30937());
        this.method_37063(field);
        return field;
    }

    @Override
    protected void initContent() {
        // On a re-init such as a resize, text typed into the old fields is saved into `line` first
        // so the rebuilt fields keep the unsaved edits.
        if (this.name != null) remember();
        // Widths follow the screen width: the name box ends at width-194, leaving room for the
        // Source button drawn at width-182.
        this.name = field(22, 50, this.field_22789 - 216, line.name, 128);
        this.template = field(22, 85, this.field_22789 - 44, line.template, 2048);
        this.match = field(22, 120, this.field_22789 - 144, line.match, 256);
        // Two characters are enough for the accepted range 1–15; `apply` enforces the range
        // itself.
        this.sourceIndex = field(this.field_22789 - 106, 120, 84,
                Integer.toString(line.index), 2);
        this.color = field(22, 155, 112, line.color, 7);
        // The template field gets the initial focus.
        this.method_48265(this.template);
    }

    @Override public boolean method_25421() { return false; }
    /**
     * The default background is suppressed; `renderContent` fills the whole screen itself.
     */
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float tick) {}

    @Override
    public void renderContent(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xF2111722);
        // The list is cleared before the `button` calls below re-add every target for this frame.
        actions.clear();
        Ui.label(graphics, this.field_22785, 16, 13, Ui.WHITE);
        Ui.label(graphics, "NAME", 16, 35, Ui.MUTED);
        // Each box is drawn 6 px left of and 5 px above its field and 12 px wider, framing it: the
        // name field at (22,50) with w-216 sits in (16,45) with w-204.
        background(graphics, 16, 45, this.field_22789 - 204); background(graphics, 16, 80, this.field_22789 - 32);
        background(graphics, 16, 115, this.field_22789 - 132);
        background(graphics, this.field_22789 - 112, 115, 96);
        background(graphics, 16, 150, 126);
        // The switch expression has no default, so a new Source constant will not compile until it
        // gets a label here.
        String source = switch (line.source) {
            case TEXT -> "Text / blank";
            case SCOREBOARD_INDEX -> "Server row";
            case SCOREBOARD_MATCH -> "Contains";
            case SCOREBOARD_TITLE -> "Server title";
            case SCOREBOARD_STARTS_WITH -> "Starts with";
            case SCOREBOARD_REGEX -> "Regex";
            case SEPARATOR -> "Divider";
        };
        button(graphics, "Source: " + source, this.field_22789 - 182, 45, 166,
                () -> line.source = line.source.next());
        Ui.label(graphics, "TEMPLATE", 16, 70, Ui.MUTED);
        Ui.label(graphics, "MATCH / contains, starts with or regex", 16, 105, Ui.MUTED);
        Ui.label(graphics, "ROW 1–15", this.field_22789 - 112, 105, Ui.MUTED);
        Ui.label(graphics, "HEX / optional", 16, 140, Ui.MUTED);
        Ui.label(graphics, "TEXT SCALE", 156, 140, Ui.MUTED);
        // Scale moves in 0.25 steps inside [0.25, 4]; for example 0.5 → 0.25 → stays 0.25. The
        // middle button resets it to 1.
        button(graphics, "−", 156, 150, 26, () -> line.scale = Math.max(0.25F, line.scale - 0.25F));
        button(graphics, String.format(Locale.ROOT, "%.2fx", line.scale), 188, 150, 60,
                () -> line.scale = 1F);
        button(graphics, "+", 254, 150, 26, () -> line.scale = Math.min(4F, line.scale + 0.25F));
        // Four buttons with 16 px outer margins and three 6 px gaps; at width 450 each is 100
        // wide, placed at x = 16, 122, 228 and 334.
        int buttonWidth = (this.field_22789 - 50) / 4;
        button(graphics, "Enabled: " + on(line.enabled), 16, 177, buttonWidth,
                () -> line.enabled = !line.enabled);
        button(graphics, "Centered: " + on(line.centered), 22 + buttonWidth, 177, buttonWidth,
                () -> line.centered = !line.centered);
        button(graphics, "Shadow: " + on(line.shadow), 28 + buttonWidth * 2, 177, buttonWidth,
                () -> line.shadow = !line.shadow);
        button(graphics, "Bold: " + on(line.bold), 34 + buttonWidth * 3, 177, buttonWidth,
                () -> line.bold = !line.bold);
        button(graphics, "Horizontal role: " + line.horizontalFlow, 16, 203,
                Math.min(260, this.field_22789 - 32),
                () -> line.horizontalFlow = line.horizontalFlow.next());
        // The preview is only shown when the screen is taller than 306 px. `remember` runs first
        // so the preview reflects text still in the fields.
        if (this.field_22790 > 306) {
            remember();
            Ui.label(graphics, "LIVE ROW PREVIEW", 16, 236, Ui.MUTED);
            Ui.rounded(graphics, 16, 252, this.field_22789 - 32, this.field_22790 - 296, 5, 0xFF252D3B);
            class_2561 rowPreview = BoardDesigner.format(line, BoardDesigner.read());
            if (rowPreview != null) {
                // Drawing is clipped to the preview box, so wide or scaled text cannot spill over
                // the buttons below.
                graphics.method_44379(22, 256, this.field_22789 - 22, this.field_22790 - 44);
                graphics.method_51448().pushMatrix();
                graphics.method_51448().translate(26F, 261F).scale(line.scale, line.scale);
                // Because the matrix is scaled, the wrap width is divided by the scale to stay at
                // width-52 screen pixels: at width 452 and scale 2 it is 200 units, or 400 px.
                BoardText.draw(graphics, rowPreview, (int) ((this.field_22789 - 52) / line.scale),
                        line.shadow, HudConfig.color(OmlInterface.config.boardStyle.text, Ui.WHITE),
                        OmlInterface.config.boardStyle.themeAccents);
                graphics.method_51448().popMatrix();
                graphics.method_44380();
            }
        }
        button(graphics, "Insert placeholder", 16, this.field_22790 - 29, Math.min(180, this.field_22789 - 196), () -> {
            // Setting `name` to null makes the next `initContent` skip `remember`, so the stale
            // field text does not overwrite the token the picker appends to `line.template`.
            remember(); name = null;
            this.field_22787.method_1507(new PlaceholderHelpScreen(this,
                    token -> line.template = line.template + token));
        });
        // Cancel returns without saving, which discards the working copy.
        button(graphics, "Cancel", this.field_22789 - 164, this.field_22790 - 29, 70, this::method_25419);
        button(graphics, "Save row", this.field_22789 - 88, this.field_22790 - 29, 72, this::apply);
        // The error is trimmed to the screen width and drawn just under the title.
        if (!error.isEmpty()) Ui.label(graphics, this.field_22793.method_1714(Ui.text(error),
                this.field_22789 - 32), 16, 23, 0xFFFF879B);
        super.renderContent(graphics, mouseX, mouseY, delta);
    }

    private static String on(boolean value) { return value ? "ON" : "OFF"; }

    /** Copies the current field contents into the row being edited. */
    private void remember() {
        line.name = name.method_1882(); line.template = template.method_1882();
        line.match = match.method_1882(); line.color = color.method_1882();
        // Non-numeric row text leaves the previous index in place; the 1–15 range is only enforced
        // in `apply`.
        try { line.index = Integer.parseInt(sourceIndex.method_1882()); }
        catch (NumberFormatException ignored) {}
    }
    private void background(class_332 graphics, int x, int y, int w) {
        Ui.rounded(graphics, x, y, w, 22, 4, 0xFF293347);
    }
    private void button(class_332 graphics, String text, int x, int y, int w, Runnable run) {
        Ui.rounded(graphics, x, y, w, 21, 4, 0xFF35405A);
        Ui.label(graphics, this.field_22793.method_1714(Ui.text(text), w - 12), x + 6, y + 6, Ui.WHITE);
        actions.add(new Action(x, y, w, 21, run));
    }

    /**
     * Nothing is written to the config until all three checks pass; each failure sets `error` and
     * returns. An empty colour is allowed, and a leading '#' is accepted.
     */
    private void apply() {
        String hex = color.method_1882().strip().replace("#", "");
        if (!hex.isEmpty() && !hex.matches("[0-9a-fA-F]{6}")) {
            error = "Color needs 6 hex digits."; return;
        }
        try {
            line.index = Integer.parseInt(sourceIndex.method_1882());
            // Out-of-range values such as 0 or 16 are thrown into the same catch so they share one
            // message.
            if (line.index < 1 || line.index > 15) throw new NumberFormatException();
        } catch (NumberFormatException ignored) {
            error = "Use a row from 1 to 15."; return;
        }
        this.remember();
        // This overwrites the raw text `remember` just stored, so "#ff00aa" is saved as "FF00AA".
        line.color = hex.toUpperCase(Locale.ROOT);
        // Only the regex source has its match text compiled here; other sources accept any text.
        if (line.source == HudConfig.BoardLine.Source.SCOREBOARD_REGEX) {
            try { Pattern.compile(line.match); }
            catch (PatternSyntaxException ignored) {
                error = "Invalid match expression."; return;
            }
        }
        HudConfig cfg = OmlInterface.config;
        // A new row is appended at the end of the list; an edited row keeps its position.
        if (index < 0) cfg.customBoardLines.add(line);
        else cfg.customBoardLines.set(index, line);
        // A board set to SERVER is switched to COMBINED once a custom row is saved; other board
        // sources are kept.
        if (cfg.boardSource == HudConfig.BoardSource.SERVER)
            cfg.boardSource = HudConfig.BoardSource.COMBINED;
        cfg.save(); method_25419();
    }

    @Override
    public boolean mouseClickedContent(class_11909 event, boolean doubleClick) {
        // Only button 0 triggers actions, and the first matching rectangle wins.
        if (event.method_74245() == 0)
            for (Action action : actions) if (action.hit(event.comp_4798(), event.comp_4799())) {
                action.run.run(); return true;
            }
        return super.mouseClickedContent(event, doubleClick);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Enter on the main keyboard or the keypad saves, running the same validation as the Save
        // row button.
        if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) { apply(); return true; }
        return super.method_25404(event);
    }

    /**
     * Closing goes straight back to the parent without saving.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }
}
