// Stand-in of Minecraft's GameOptions (not Minecraft code).
package net.minecraft;

public class class_315 {
    private final class_7172<class_1659> chatVisibility = new class_7172<>(class_1659.field_7538);

    public class_7172<class_1659> method_42539() { return chatVisibility; }
}
