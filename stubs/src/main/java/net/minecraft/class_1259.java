// Stand-in of Minecraft's BossBar (not Minecraft code).
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid;
    private final class_2561 name;
    private final class_1260 color;
    private final class_1261 style;
    protected float percent;

    /**
     * A new bar's percent starts at 0 here, unlike Minecraft, where a new bar starts full at 1.
     */
    protected class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) { this.uuid = uuid; this.name = name; this.color = color; this.style = style; }
    public UUID method_5407() { return uuid; }
    public class_2561 method_5414() { return name; }
    public float method_5412() { return percent; }
    public class_1261 method_5415() { return style; }
    public class_1260 method_5420() { return color; }

    public enum class_1260 { field_5788, field_5780, field_5784, field_5785, field_5782, field_5783, field_5786 }
    public enum class_1261 { field_5795, field_5796, field_5791, field_5793, field_5790 }
}
