// Stand-in of Minecraft's Selectable (not Minecraft code).
package net.minecraft;

public interface class_6379 {}
