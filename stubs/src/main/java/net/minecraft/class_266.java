// Stand-in of Minecraft's ScoreboardObjective (not Minecraft code).
package net.minecraft;

public class class_266 {
    public class_2561 displayName;
    public class_9022 numberFormat;

    public class_266(String name) { displayName = class_2561.method_43470(name); }
    public class_2561 method_1114() { return displayName; }
    public class_9022 method_55380(class_9022 fallback) { return numberFormat == null ? fallback : numberFormat; }
}
