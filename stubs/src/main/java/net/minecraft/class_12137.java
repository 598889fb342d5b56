// Stand-in of Minecraft's GPU sampler (not Minecraft code).
package net.minecraft;

public class class_12137 {}
