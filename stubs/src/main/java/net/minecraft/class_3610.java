// Stand-in of Minecraft's FluidState (not Minecraft code).
package net.minecraft;

public record class_3610(boolean fluid) {
    public boolean method_15769() { return !fluid; }
}
