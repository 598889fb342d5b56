// Stand-in of Minecraft's AbstractTeam (not Minecraft code).
package net.minecraft;

public abstract class class_270 {
    public abstract String method_1197();
    public abstract class_5250 method_1198(class_2561 name);
    public abstract class_124 method_1202();
}
