// Stand-in of Minecraft's StatusEffectInstance (not Minecraft code).
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private final int amplifier;
    private final boolean ambient, showIcon;
    private int duration;

    /**
     * showParticles is ignored and kept nowhere, unlike Minecraft, which stores it.
     */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.showIcon = showIcon;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_5592() { return showIcon; }
    public boolean method_5591() { return ambient; }
    public boolean method_48559() { return duration == -1; }
    /** One game tick; false once the effect has run out. */
    public boolean tick() { return method_48559() || --duration > 0; }
}
