// Stand-in of Minecraft's MessageIndicator (not Minecraft code).
package net.minecraft;

public record class_7591(int comp_899, class_7592 comp_900, class_2561 comp_901, String comp_902) {
    public enum class_7592 { field_39762 }
}
