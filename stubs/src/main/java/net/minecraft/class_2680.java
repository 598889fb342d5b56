// Stand-in of Minecraft's BlockState (not Minecraft code): air, fluids and see-through blocks are told apart by id.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) { this.block = block; }
    private String path() { return class_7923.field_41175.method_10221(block).method_12832(); }
    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return path().endsWith("air"); }
    public boolean method_27852(class_2248 other) { return block == other; }
    public class_3610 method_26227() { return new class_3610(path().equals("water") || path().equals("lava")); }
    public boolean method_26216() { return !method_26215() && method_26227().method_15769() && !path().matches(".*(glass|pane|ladder|barrier|leaves|torch|slab|stairs|fence|door|rail|bars).*"); }
}
