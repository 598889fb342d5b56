// Stand-in of Minecraft's PlayerInventory (not Minecraft code): 36 main slots (0-8 the hotbar), 4 armour, 40 the off hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];
    public int selected;

    public class_1661() { Arrays.fill(stacks, class_1799.field_8037); }
    public int method_67532() { return selected; }
    public int method_5439() { return stacks.length; }
    public class_1799 method_5438(int slot) { return stacks[slot]; }
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
}
