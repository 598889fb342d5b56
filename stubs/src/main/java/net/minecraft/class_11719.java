// Stand-in of Minecraft's StyleSpriteSource (font reference; not Minecraft code).
package net.minecraft;

public interface class_11719 {
    class_11719 field_61972 = new class_11721(class_2960.method_60656("default"));

    record class_11721(class_2960 comp_4590) implements class_11719 {}
}
