// Stand-in of Minecraft's CharInput (not Minecraft code).
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {}
