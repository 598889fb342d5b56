// Stand-in of Minecraft's ItemGuiElementRenderState (not Minecraft code).
package net.minecraft;

import org.joml.Matrix3x2fc;

public class class_11245 {
    public final class_1799 stack;
    public final Matrix3x2fc pose;
    public final int x, y;
    public final class_8030 scissorArea;

    public class_11245(class_1799 stack, Matrix3x2fc pose, int x, int y, class_8030 scissorArea) { this.stack = stack; this.pose = pose; this.x = x; this.y = y; this.scissorArea = scissorArea; }
}
