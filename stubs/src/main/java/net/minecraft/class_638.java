// Stand-in of Minecraft's ClientWorld (not Minecraft code).
package net.minecraft;

public class class_638 extends class_1937 {}
