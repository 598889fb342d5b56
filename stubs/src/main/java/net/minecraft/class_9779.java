// Stand-in of Minecraft's RenderTickCounter (not Minecraft code).
package net.minecraft;

@FunctionalInterface
public interface class_9779 { float method_60637(boolean ignoreFreeze); }
