// Stand-in of Minecraft's LivingEntity (not Minecraft code).
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public float health = 20, maxHealth = 20, absorption;
    public int armor;
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    public Collection<class_1293> method_6026() { return effects.values(); }
    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public int method_6096() { return armor; }
    /**
     * Both hands are always empty here, unlike Minecraft, which returns the equipped stacks.
     */
    public class_1799 method_6047() { return class_1799.field_8037; }
    public class_1799 method_6079() { return class_1799.field_8037; }
}
