// Stand-in of Chat Patches' context menu (not its code): outlines the chosen message in the vanilla layout and lists actions.
package obro1961.chatpatches.gui;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;

import obro1961.chatpatches.accessor.ChatHudAccess;

public class ContextMenu {
    private final class_303 selectedLine;

    public ContextMenu(class_303 selectedLine) { this.selectedLine = selectedLine; }

    public void render(class_332 context) {
        renderSelectionOutline(context);
        class_310 mc = class_310.method_1551();
        int x = (int) mc.field_1729.x, y = (int) mc.field_1729.y;
        context.method_25294(x, y, x + 90, y + 24, 0xE0101010);
        context.method_51439(mc.field_1772, class_2561.method_43470("Copy message"), x + 4, y + 3, 0xFFFFFFFF, false);
        context.method_51439(mc.field_1772, class_2561.method_43470("Reply"), x + 4, y + 13, 0xFFFFFFFF, false);
    }

    public void renderSelectionOutline(class_332 context) {
        class_310 mc = class_310.method_1551();
        int row = ((ChatHudAccess) mc.field_1705.method_1743()).chatpatches$messages().indexOf(selectedLine);
        if (row >= 0) context.method_73198(2, mc.method_22683().method_4502() - 40 - (row + 1) * 9, 326, 9, 0xFFFFFFFF);
    }
}
