// Stand-in of Minecraft's MessageSignatureData (not Minecraft code).
package net.minecraft;

public class class_7469 {}
