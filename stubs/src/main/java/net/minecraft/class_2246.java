// Stand-in of Minecraft's Blocks (not Minecraft code): the blocks the mod names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = block("air");
    public static final class_2248 field_10499 = block("barrier");
    public static final class_2248 field_28896 = block("deepslate_tiles");
    public static final class_2248 field_10399 = block("purple_stained_glass");
    public static final class_2248 field_9996 = block("light_gray_stained_glass");
    public static final class_2248 field_10129 = block("light_gray_stained_glass_pane");

    private static class_2248 block(String path) { return class_7923.field_41175.getOrCreate(path); }
}
