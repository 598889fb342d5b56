// Stand-in of Minecraft's Team (not Minecraft code): prefix, team colour and suffix around a name.
package net.minecraft;

public class class_268 extends class_270 {
    private final String name;
    public class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();
    public class_124 color = class_124.field_1070;

    public class_268(String name) { this.name = name; }
    public static class_5250 method_1142(class_270 team, class_2561 name) { return team == null ? name.method_27661() : team.method_1198(name); }
    @Override public String method_1197() { return name; }
    public class_2561 method_1144() { return prefix; }
    public class_2561 method_1136() { return suffix; }
    @Override public class_124 method_1202() { return color; }
    @Override public class_5250 method_1198(class_2561 name) {
        class_5250 middle = name.method_27661();
        // Only the name gets the team colour here; Minecraft colours prefix, name and suffix
        // together.
        if (color != class_124.field_1070) middle.method_27692(color);
        return class_2561.method_43473().method_10852(prefix).method_10852(middle).method_10852(suffix);
    }
}
