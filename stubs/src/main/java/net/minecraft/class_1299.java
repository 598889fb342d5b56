// Stand-in of Minecraft's EntityType (not Minecraft code).
package net.minecraft;

public class class_1299<T> {}
