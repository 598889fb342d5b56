// Stand-in of Minecraft's Formatting (not Minecraft code).
package net.minecraft;

public enum class_124 {
    field_1074('0', 0x000000), field_1058('1', 0x0000AA), field_1077('2', 0x00AA00), field_1062('3', 0x00AAAA), field_1079('4', 0xAA0000), field_1064('5', 0xAA00AA),
    field_1065('6', 0xFFAA00), field_1080('7', 0xAAAAAA), field_1063('8', 0x555555), field_1078('9', 0x5555FF), field_1060('a', 0x55FF55), field_1075('b', 0x55FFFF),
    field_1061('c', 0xFF5555), field_1076('d', 0xFF55FF), field_1054('e', 0xFFFF55), field_1068('f', 0xFFFFFF),
    field_1051('k', -1), field_1067('l', -1), field_1055('m', -1), field_1073('n', -1), field_1056('o', -1), field_1070('r', -1);

    private final char code;
    private final int rgb;

    class_124(char code, int rgb) { this.code = code; this.rgb = rgb; }
    public char method_36145() { return code; }
    public boolean method_543() { return rgb >= 0; }
    public Integer method_532() { return rgb >= 0 ? rgb : null; }
}
