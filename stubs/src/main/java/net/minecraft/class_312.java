// Stand-in of Minecraft's Mouse (not Minecraft code): where the host last put the pointer, in GUI-scaled units.
package net.minecraft;

public class class_312 {
    public double x, y;

    /**
     * The window is ignored here; real Mouse scales its raw position by the window.
     */
    public double method_68879(class_1041 window) { return x; }
    public double method_68883(class_1041 window) { return y; }
}
