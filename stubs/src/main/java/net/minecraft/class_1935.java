// Stand-in of Minecraft's ItemConvertible (not Minecraft code).
package net.minecraft;

public interface class_1935 { class_1792 method_8389(); }
