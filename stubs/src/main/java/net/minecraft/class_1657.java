// Stand-in of Minecraft's PlayerEntity (not Minecraft code).
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public int field_7520;
    public float field_7510, cooldown = 1;
    public int field_7495;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hunger = new class_1702();

    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hunger; }
    @Override public class_1799 method_6047() { return inventory.method_5438(inventory.selected); }
    @Override public class_1799 method_6079() { return inventory.method_5438(40); }
    /**
     * baseTime is ignored and the stored value returned, unlike Minecraft, which computes progress
     * from ticks.
     */
    public float method_7261(float baseTime) { return cooldown; }
    public int method_7349() { return field_7520 >= 30 ? 112 + (field_7520 - 30) * 9 : field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2; }
    public abstract void method_7353(class_2561 message, boolean overlay);
}
