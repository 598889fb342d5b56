/*
 * Lets the user type a six-digit hex colour for one of three HUD colours, chosen by kind: 0 is
 * accent, 1 is secondary and anything else is background. The text field is built in initContent
 * from the stored colour. Each frame draws a dimmed backdrop, a panel, a hint or error line and a
 * swatch of the current text. Enter validates the text, writes it uppercased into
 * OmlInterface.config, saves it and returns to the parent screen; closing returns without saving.
 */
package dev.raldanix.omlinterface;

import java.util.Locale;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Text-based entry screen for a HUD color given as six hex digits. */
public final class ColorEditor extends AdaptiveScreen {
    private final class_437 parent;
    private final int kind; // 0 accent, 1 secondary, 2 background
    private class_342 input;
    private String error = "";

    public ColorEditor(class_437 parent, int kind) {
        super(class_2561.method_43470("HUD color"));
        this.parent = parent;
        this.kind = kind;
    }

    @Override
    protected void initContent() {
        // Keeps any text already typed when the content is rebuilt, so a re-init does not reset
        // the draft to the stored colour.
        String draft = input == null ? null : input.method_1882();
        input = new class_342(field_22793, field_22789 / 2 - 118, field_22790 / 2 - 6, 236, 20, class_2561.method_43470("Hex color"));
        input.method_1880(7);
        input.method_1858(false);
        input.method_71503(false);
        input.method_1868(Ui.WHITE);
        HudConfig cfg = OmlInterface.config;
        input.method_1852(draft != null ? draft : kind == 0 ? cfg.accent : kind == 1 ? cfg.secondary : cfg.background);
        method_37063(input);
        method_48265(input);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 c, int mx, int my, float dt) {}

    @Override
    public void renderContent(class_332 c, int mx, int my, float dt) {
        // The dim backdrop is drawn here because the standard background method below is
        // overridden to do nothing.
        c.method_25294(0, 0, field_22789, field_22790, 0xC9101420);
        int x = field_22789 / 2 - 140, y = field_22790 / 2 - 70;
        Ui.panelAt(c, x, y, 280, 142);
        Ui.label(c, new String[] { "ACCENT COLOR", "SECONDARY COLOR", "PANEL COLOR" }[kind],
            x + 20, y + 18, Ui.WHITE);
        Ui.label(c, "Enter a six-digit hex color, e.g. A98BFF", x + 20, y + 37, Ui.MUTED);
        Ui.rounded(c, x + 16, y + 58, 248, 25, 4, 0xFF30394A);
        Ui.label(c, error.isEmpty() ? "Enter: apply     Esc: cancel" : error,
            x + 20, y + 94, error.isEmpty() ? Ui.MUTED : 0xFFFF8298);
        // The swatch follows the text live while it is typed, with a grey fallback colour passed
        // to HudConfig.color.
        Ui.rounded(c, x + 20, y + 115, 240, 12, 4, HudConfig.color(input.method_1882(), 0xFF555555));
        super.renderContent(c, mx, my, dt);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Any key other than Enter or keypad Enter goes to normal handling, including typing into
        // the field.
        if (input.comp_4795() != GLFW.GLFW_KEY_ENTER && input.comp_4795() != GLFW.GLFW_KEY_KP_ENTER) {
            return super.method_25404(input);
        }
        // Every "#" is removed, so "#a98bff" is accepted; the rest must be exactly six hex digits.
        // The error stays on screen until the next Enter.
        String hex = this.input.method_1882().replace("#", "");
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            error = "Use exactly 6 hex digits.";
            return true;
        }
        HudConfig cfg = OmlInterface.config;
        hex = hex.toUpperCase(Locale.ROOT);
        if (kind == 0) cfg.accent = hex;
        else if (kind == 1) cfg.secondary = hex;
        else cfg.background = hex;
        cfg.save();
        field_22787.method_1507(parent);
        return true;
    }

    /**
     * Leaves without writing to the config, so a cancelled edit keeps the old colour.
     */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
