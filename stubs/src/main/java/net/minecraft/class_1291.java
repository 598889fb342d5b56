// Stand-in of Minecraft's StatusEffect (not Minecraft code): named after its id; a few known ids are harmful.
package net.minecraft;

import java.util.Set;

public class class_1291 {
    private static final Set<String> HARMFUL = Set.of("slowness", "mining_fatigue", "instant_damage", "nausea", "blindness", "hunger", "weakness", "poison", "wither", "levitation", "unluck", "bad_omen", "darkness");
    private final class_2960 id;

    public class_1291(class_2960 id) { this.id = id; }
    public boolean method_5573() { return !HARMFUL.contains(id.method_12832()); }
    /**
     * In this stub the name is a literal title, unlike Minecraft's translatable one.
     */
    public class_2561 method_5560() { return class_2561.method_43470(standin.Lang.title(id.method_12832())); }
}
