// Stand-in of Minecraft's LightType (not Minecraft code).
package net.minecraft;

public enum class_1944 { field_9284, field_9282 }
