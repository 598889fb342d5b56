// Stand-in of Minecraft's TextFieldWidget (not Minecraft code): typing, cursor keys, a change listener and formatters.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private final List<class_11734> formatters = new ArrayList<>();
    private String text = "";
    private int maxLength = 32, cursor, editableColor = 0xFFE0E0E0;
    private boolean drawsBackground = true, textShadow = true;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) { super(x, y, width, height); this.textRenderer = textRenderer; }

    public String method_1882() { return text; }
    public void method_1852(String value) { if (value.length() > maxLength) value = value.substring(0, maxLength); text = value; cursor = text.length(); changed(); }
    public void method_1880(int max) { maxLength = max; if (text.length() > max) method_1852(text.substring(0, max)); }
    public void method_1858(boolean v) { drawsBackground = v; }
    public void method_1863(Consumer<String> v) { listener = v; }
    public void method_1868(int color) { editableColor = color; }
    public void method_47404(class_2561 v) { placeholder = v; }
    public void method_71503(boolean v) { textShadow = v; }
    public void method_73210(class_11734 formatter) { formatters.add(formatter); }
    private void changed() { if (listener != null) listener.accept(text); }

    private void insert(String s) {
        String next = text.substring(0, cursor) + s + text.substring(cursor);
        // Text that would go past maxLength is dropped whole; Minecraft keeps as much of it as
        // fits and replaces any selection.
        if (next.length() > maxLength) return;
        text = next; cursor += s.length(); changed();
    }

    @Override public boolean method_25400(class_11905 input) { if (!focused) return false; insert(Character.toString(input.comp_4793())); return true; }

    @Override public boolean method_25404(class_11908 key) {
        if (!focused) return false;
        switch (key.comp_4795()) {
            // Modifiers are not read, so Ctrl+Backspace still deletes one character, where
            // Minecraft removes a whole word.
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) { text = text.substring(0, cursor - 1) + text.substring(cursor); cursor--; changed(); } }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < text.length()) { text = text.substring(0, cursor) + text.substring(cursor + 1); changed(); } }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            // Copy, paste, select-all and shift-selection are not handled here, unlike Minecraft.
            default -> { return false; }
        }
        return true;
    }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        cursor = Math.clamp((int) (click.comp_4798() - x - 4) / class_327.ADVANCE, 0, text.length());
        return true;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsBackground) { context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0); context.method_25294(x, y, x + width, y + height, 0xFF000000); }
        int tx = drawsBackground ? x + 4 : x, ty = drawsBackground ? y + (height - 8) / 2 : y;
        class_5481 shown = null;
        for (class_11734 f : formatters) if ((shown = f.format(text, 0)) != null) break;
        if (shown == null) shown = class_5481.method_30747(text, class_2583.field_24360);
        if (text.isEmpty() && placeholder != null && !focused) context.method_51439(textRenderer, placeholder, tx, ty, 0xFF808080, textShadow);
        else context.method_51430(textRenderer, shown, tx, ty, editableColor, textShadow);
        if (focused) context.method_25294(tx + cursor * class_327.ADVANCE, ty - 1, tx + cursor * class_327.ADVANCE + 1, ty + 9, 0xFFD0D0D0);
    }

    @FunctionalInterface
    public interface class_11734 { class_5481 format(String text, int firstCharacterIndex); }
}
