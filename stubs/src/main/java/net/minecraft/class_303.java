// Stand-in of Minecraft's ChatHudLine (not Minecraft code).
package net.minecraft;

import java.util.List;

public record class_303(int comp_892, class_2561 comp_893, class_7469 comp_915, class_7591 comp_894) {
    public List<class_5481> method_75757(class_327 textRenderer, int width) { return textRenderer.method_1728(comp_893, width); }

    public record class_7590(int comp_895, class_5481 comp_896, class_7591 comp_897, boolean comp_898) {}
}
