// Stand-in of Minecraft's NbtElement (not Minecraft code).
package net.minecraft;

public interface class_2520 {}
