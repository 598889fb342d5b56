// Stand-in of Minecraft's Screen (not Minecraft code): children, focus, drawing and input dispatch.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called by the client when the screen opens or the window is resized. */
    public final void method_25423(int width, int height) {
        field_22787 = class_310.method_1551();
        field_22793 = field_22787.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}
    public class_2561 getTitle() { return field_22785; }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) { children.add(child); drawables.add(child); return child; }
    protected void method_48265(class_364 element) { method_25395(element); }
    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { for (class_4068 d : List.copyOf(drawables)) d.method_25394(context, mouseX, mouseY, delta); }
    /**
     * A flat fill here; Minecraft blurs and darkens the world behind a screen, or draws the
     * panorama when there is no world.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { context.method_25294(0, 0, field_22789, field_22790, 0xA0101010); }
    public boolean method_25421() { return true; }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25432() {}

    @Override public boolean method_25404(class_11908 key) {
        // Escape always closes here, where Minecraft first asks shouldCloseOnEsc; this stub also
        // has none of Minecraft's Tab and arrow-key focus navigation.
        if (key.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return focused != null && focused.method_25404(key);
    }

    @Override public boolean method_25400(class_11905 input) { return focused != null && focused.method_25400(input); }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : List.copyOf(children)) if (child.method_25402(click, doubled)) {
            method_25395(child);
            if (click.method_74245() == 0) dragging = true;
            return true;
        }
        return false;
    }

    @Override public boolean method_25406(class_11909 click) {
        dragging = false;
        return focused != null && focused.method_25406(click);
    }

    @Override public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return focused != null && dragging && focused.method_25403(click, deltaX, deltaY); }
    @Override public void method_16014(double mouseX, double mouseY) {}

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Tries each hovered child in turn until one takes the scroll; Minecraft offers it only to
        // the first hovered child.
        for (class_364 child : children) if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        return false;
    }
}
