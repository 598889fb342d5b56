// Stand-in of Minecraft's TickManager (not Minecraft code).
package net.minecraft;

public class class_8921 {
    public float tickRate = 20;

    public float method_54748() { return tickRate; }
}
