// Stand-in of Minecraft's CommandRegistryAccess (not Minecraft code).
package net.minecraft;

public interface class_7157 {}
