// Stand-in of Minecraft's ItemStack (not Minecraft code): an item, a count and, for tools, damage.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count, damage, maxDamage;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = count; }

    public class_1799 withDamage(int damage, int maxDamage) { this.damage = damage; this.maxDamage = maxDamage; return this; }
    public boolean method_7960() { return item == null || count <= 0; }
    public class_1792 method_7909() { return item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public boolean method_7963() { return maxDamage > 0; }
    public int method_7919() { return damage; }
    public int method_7936() { return maxDamage; }

    /** The item's id path in title case, e.g. "Diamond Pickaxe". */
    public class_2561 method_7964() {
        if (method_7960()) return class_2561.method_43470("Air");
        // In this stub the name is a literal title; Minecraft translates it.
        return class_2561.method_43470(standin.Lang.title(class_7923.field_41178.method_10221(item).method_12832()));
    }
}
