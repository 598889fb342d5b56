// Stand-in of Minecraft's ChatHud (not Minecraft code): the message list, its wrapped lines, scrolling, and drawing through a backend.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.joml.Matrix3x2f;

public class class_338 {
    private final class_310 client;
    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();
    private int field_2066;

    public class_338(class_310 client) { this.client = client; }

    public void method_1812(class_2561 message) { method_44811(message, null, null); }
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) { method_58744(new class_303(client.field_1705.method_1738(), message, signature, indicator)); }

    private void method_58744(class_303 message) {
        method_1815(message);
        field_2061.add(0, message);
        while (field_2061.size() > 100) field_2061.remove(field_2061.size() - 1);
    }

    private void method_1815(class_303 message) {
        List<class_5481> lines = message.method_75757(client.field_1772, (int) (method_1811() / method_1814()));
        for (int i = 0; i < lines.size(); i++) field_2064.add(0, new class_303.class_7590(message.comp_892(), lines.get(i), message.comp_894(), i == lines.size() - 1));
        while (field_2064.size() > 100) field_2064.remove(field_2064.size() - 1);
    }

    private void method_44813() {
        field_2064.clear();
        for (int i = field_2061.size() - 1; i >= 0; i--) method_1815(field_2061.get(i));
    }

    public void method_1817() { method_1820(); method_44813(); }
    /**
     * clearHistory is ignored here; in Minecraft true also empties the history of sent messages.
     */
    public void method_1808(boolean clearHistory) { field_2064.clear(); field_2061.clear(); }
    /**
     * Fixed at 320, the default width; Minecraft reads the width from the chat width option.
     */
    public int method_1811() { return 320; }
    public double method_1814() { return 1.0; }
    public int method_1813() { return client.field_1755 instanceof class_408 ? 20 : 10; }
    public void method_1802(int amount) { field_2066 = Math.clamp(field_2066 + amount, 0, Math.max(0, field_2064.size() - method_1813())); }
    public void method_1820() { field_2066 = 0; }

    public void method_75804(class_332 context, class_327 textRenderer, int currentTick, int mouseX, int mouseY, boolean interactable, boolean changeCursorOnInsertions) {
        context.method_51448().pushMatrix();
        method_1805(interactable ? new class_12235(context, mouseX, mouseY) : new class_12333(context), client.method_22683().method_4502(), currentTick, interactable);
        context.method_51448().popMatrix();
    }

    private void method_1805(class_12233 drawer, int windowHeight, int currentTick, boolean expanded) {
        // Chat visibility is not checked here, while Minecraft draws nothing when the chat is
        // hidden in the options.
        int lines = Math.min(method_1813(), field_2064.size() - field_2066), width = (int) Math.ceil(method_1811() / method_1814());
        if (lines <= 0) return;
        drawer.method_75811(pose -> pose.translate(4, windowHeight - 40).scale((float) method_1814()));
        for (int i = 0; i < lines; i++) {
            class_303.class_7590 line = field_2064.get(i + field_2066);
            float opacity = expanded ? 1 : Math.clamp((200 - (currentTick - line.comp_895())) / 20f, 0, 1);
            if (opacity <= 0) continue;
            int y = -i * 9;
            drawer.method_75809(-4, y - 9, width + 8, y, (int) (opacity * 128) << 24);
            if (line.comp_897() != null) drawer.method_75808(-4, y - 9, -2, y, opacity, line.comp_897());
            drawer.method_75807(y - 8, opacity, line.comp_896());
        }
    }

    /** What the chat draws into: a HUD pass, or the chat screen with the mouse over it. */
    public interface class_12233 {
        boolean method_75807(int y, float opacity, class_5481 text);
        void method_75808(int x1, int y1, int x2, int y2, float opacity, class_7591 indicator);
        void method_75809(int x1, int y1, int x2, int y2, int color);
        void method_75810(int x, int y, boolean hovered, class_7591 indicator, class_7591.class_7592 icon);
        void method_75811(Consumer<Matrix3x2f> pose);
    }

    private abstract static class Drawing implements class_12233 {
        abstract class_332 context();
        boolean hovered(int y, class_5481 text) { return false; }
        @Override public boolean method_75807(int y, float opacity, class_5481 text) {
            context().method_51430(class_310.method_1551().field_1772, text, 0, y, (Math.round(opacity * 255) << 24) | 0xFFFFFF, true);
            return hovered(y, text);
        }
        @Override public void method_75808(int x1, int y1, int x2, int y2, float opacity, class_7591 indicator) { context().method_25294(x1, y1, x2, y2, (Math.round(opacity * 255) << 24) | indicator.comp_899() & 0xFFFFFF); }
        @Override public void method_75809(int x1, int y1, int x2, int y2, int color) { context().method_25294(x1, y1, x2, y2, color); }
        @Override public void method_75810(int x, int y, boolean hovered, class_7591 indicator, class_7591.class_7592 icon) { context().method_25294(x + 2, y - 8, x + 10, y, 0xFFB0B0B0); }
        @Override public void method_75811(Consumer<Matrix3x2f> pose) { pose.accept(context().method_51448()); }
    }

    private static class class_12333 extends Drawing {
        private final class_332 field_64427;

        class_12333(class_332 context) { this.field_64427 = context; }
        @Override class_332 context() { return field_64427; }
    }

    private static class class_12235 extends Drawing {
        private final class_332 field_63876;
        private final int mouseX, mouseY;

        class_12235(class_332 context, int mouseX, int mouseY) { this.field_63876 = context; this.mouseX = mouseX; this.mouseY = mouseY; }
        @Override class_332 context() { return field_63876; }
        @Override boolean hovered(int y, class_5481 text) {
            org.joml.Vector2f local = new Matrix3x2f(field_63876.method_51448()).invert().transformPosition(mouseX, mouseY, new org.joml.Vector2f());
            return local.y >= y && local.y < y + 9 && local.x >= 0 && local.x < client().field_1772.method_30880(text);
        }
        private static class_310 client() { return class_310.method_1551(); }
    }
}
