// Stand-in of Minecraft's DefaultedRegistry (not Minecraft code).
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {}
