// Stand-in of Minecraft's ScoreboardEntry (not Minecraft code).
package net.minecraft;

public record class_9011(String comp_2127, int comp_2128, class_2561 comp_2129, class_9022 comp_2130) {
    /**
     * Always false here; Minecraft hides entries whose owner starts with #.
     */
    public boolean method_55385() { return false; }
    public class_5250 method_55386(class_9022 fallback) { return (comp_2130 == null ? fallback : comp_2130).method_55334(comp_2128); }
    public class_2561 method_55387() { return comp_2129 == null ? class_2561.method_43470(comp_2127) : comp_2129; }
}
