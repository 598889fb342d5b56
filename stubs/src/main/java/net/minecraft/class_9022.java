// Stand-in of Minecraft's NumberFormat (not Minecraft code).
package net.minecraft;

public interface class_9022 { class_5250 method_55334(int number); }
