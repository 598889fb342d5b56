// Stand-in of Minecraft's TextureSetup (not Minecraft code).
package net.minecraft;

public record class_11231(String texture) {
    public static class_11231 method_70899() { return new class_11231(null); }
}
