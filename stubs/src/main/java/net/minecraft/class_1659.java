// Stand-in of Minecraft's ChatVisibility (not Minecraft code).
package net.minecraft;

public enum class_1659 { field_7538, field_7539, field_7536 }
