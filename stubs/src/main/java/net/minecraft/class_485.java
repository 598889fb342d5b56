// Stand-in of Minecraft's StatusEffectsDisplay (not Minecraft code): the effect list beside the inventory.
package net.minecraft;

public class class_485 {
    private final class_437 parent;

    public class_485(class_437 parent) { this.parent = parent; }

    public boolean method_38934() { class_746 p = class_310.method_1551().field_1724; return p != null && !p.method_6026().isEmpty(); }

    /**
     * Effects are drawn unsorted at full width, and the mouse is ignored; Minecraft sorts them,
     * narrows the list when space is short and shows tooltips.
     */
    public void method_75368(class_332 context, int mouseX, int mouseY) {
        if (!method_38934()) return;
        int x = parent.field_22789 / 2 + 92, y = parent.field_22790 / 2 - 83;
        for (class_1293 e : class_310.method_1551().field_1724.method_6026()) {
            context.method_25294(x, y, x + 120, y + 32, 0xFF3C3C3C);
            context.method_52706(class_10799.field_56883, class_329.method_71644(e.method_5579()), x + 6, y + 7, 18, 18);
            context.method_51439(parent.field_22793, e.method_5579().comp_349().method_5560(), x + 28, y + 6, 0xFFFFFFFF, true);
            context.method_51439(parent.field_22793, class_1292.method_5577(e, 1, 20), x + 28, y + 16, 0xFF7F7F7F, true);
            y += 33;
        }
    }
}
