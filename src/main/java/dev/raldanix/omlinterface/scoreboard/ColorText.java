/*
 * Collects class_2561 parts in order and joins them into one on demand. `of` starts from a legacy
 * code string via LegacyText.parse. Both append overloads change this instance and return it, so
 * calls can be chained.
 */
package dev.raldanix.omlinterface.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class ColorText {
    public final List<class_2561> parts = new ArrayList<>();

    public ColorText() {}
    public ColorText(class_2561 text) { parts.add(text); }

    public static ColorText of(String legacy) { return new ColorText(LegacyText.parse(legacy)); }
    public static ColorText text(class_2561 text) { return new ColorText(text); }

    public ColorText append(ColorText other) { parts.addAll(other.parts); return this; }
    public ColorText append(class_2561 text) { parts.add(text); return this; }

    /**
     * Builds a new root on every call and attaches the parts in list order, so appends made after
     * an earlier call are included.
     */
    public class_2561 asText() {
        class_5250 out = class_2561.method_43473();
        for(class_2561 p : parts) out.method_10852(p);
        return out;
    }

    public String plain() { return asText().getString(); }
}
