/*
 * Edits one string in a centred text field and passes the field's contents to the callback only on
 * Enter or keypad Enter, then returns to the parent. Closing any other way returns without calling
 * the callback.
 */
package dev.raldanix.omlinterface;

import java.util.function.Consumer;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Single-line text editor that hands the entered value to a callback on Enter. */
public final class TextSettingScreen extends AdaptiveScreen {
    private final class_437 parent;
    private final String initial;
    private final Consumer<String> save;
    /**
     * Recreated on each initContent call and carried over, so typed text survives a rebuild.
     */
    private class_342 field;

    public TextSettingScreen(class_437 parent, String title, String value, Consumer<String> save) {
        super(class_2561.method_43470(title));
        this.parent = parent;
        this.initial = value;
        this.save = save;
    }

    @Override protected void initContent() {
        // On a repeat initContent the current text is kept rather than reverting to the initial
        // value.
        String value = field == null ? initial : field.method_1882();
        // Capped at 340 wide with at least 12 px of margin each side; the field sits 20 px inside
        // the panel.
        int width = Math.min(340, this.field_22789 - 24);
        this.field = new class_342(this.field_22793, (this.field_22789 - width) / 2 + 20, this.field_22790 / 2 - 4, width - 40, 22, this.field_22785);
        this.field.method_1880(256);
        this.field.method_1852(value);
        this.field.method_1858(false);
        this.field.method_71503(false);
        this.field.method_73210((input, offset) -> Ui.text(input).method_30937());
        this.method_37063(this.field);
        this.method_48265(this.field);
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 c, int x, int y, float dt) { }

    @Override public void renderContent(class_332 c, int mx, int my, float dt) {
        c.method_25294(0, 0, field_22789, field_22790, 0xC9171D29);
        // The 124-high panel starts 62 above the centre, so it is vertically centred around the
        // field placed near the centre in initContent.
        int width = Math.min(340, field_22789 - 24), x = (field_22789 - width) / 2, y = field_22790 / 2 - 62;
        Ui.panelAt(c, x, y, width, 124);
        Ui.label(c, this.field_22785, x + 20, y + 19, Ui.WHITE);
        Ui.rounded(c, x + 14, y + 48, width - 28, 27, 5, 0xFF2C3548);
        Ui.label(c, "Enter  Save     Esc  Cancel", x + 20, y + 93, Ui.MUTED);
        // Drawn last so the text field appears above the panel.
        super.renderContent(c, mx, my, dt);
    }

    @Override public boolean method_25404(class_11908 input) {
        // Keys other than the two Enter keys keep the default handling.
        if (input.comp_4795() != GLFW.GLFW_KEY_ENTER && input.comp_4795() != GLFW.GLFW_KEY_KP_ENTER) return super.method_25404(input);
        save.accept(this.field.method_1882());
        method_25419();
        return true;
    }

    public void method_25419() { this.field_22787.method_1507(parent); }
}
