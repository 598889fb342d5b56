// Stand-in of Minecraft's ClickableWidget (not Minecraft code).
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    protected int x, y, width, height;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public void method_25358(int width) { this.width = width; }
    /**
     * Checks bounds only; Minecraft also requires the widget to be active and visible.
     */
    @Override public boolean method_25405(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    @Override public void method_25365(boolean focused) { this.focused = focused; }
}
