// Stand-in of Minecraft's JumpingMount (not Minecraft code).
package net.minecraft;

public interface class_1316 {}
