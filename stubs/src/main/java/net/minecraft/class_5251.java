// Stand-in of Minecraft's TextColor (not Minecraft code).
package net.minecraft;

public record class_5251(int rgb) {
    public int method_27716() { return rgb; }
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb & 0xFFFFFF); }
}
