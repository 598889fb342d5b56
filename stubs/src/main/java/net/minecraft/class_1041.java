// Stand-in of Minecraft's Window (not Minecraft code): only its GUI-scaled size.
package net.minecraft;

public final class class_1041 {
    public int width = 854, height = 480;

    public int method_4486() { return width; }
    public int method_4502() { return height; }
}
