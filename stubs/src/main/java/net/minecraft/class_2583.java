// Stand-in of Minecraft's Style (not Minecraft code).
package net.minecraft;

/**
 * The record has no hover event or insertion, unlike Minecraft's style, so neither passes from a
 * parent.
 */
public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
        class_2558 clickEvent, class_11719 font, Integer shadowColor) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null);

    public class_5251 method_10973() { return color; }
    public class_2558 method_10970() { return clickEvent; }
    public class_11719 method_27708() { return font == null ? class_11719.field_61972 : font; }
    public boolean method_10984() { return Boolean.TRUE.equals(bold); }
    public class_2583 method_36139(int rgb) { return new class_2583(class_5251.method_27717(rgb), bold, italic, underlined, strikethrough, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_10982(Boolean v) { return new class_2583(color, v, italic, underlined, strikethrough, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_10978(Boolean v) { return new class_2583(color, bold, v, underlined, strikethrough, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_30938(Boolean v) { return new class_2583(color, bold, italic, v, strikethrough, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_36140(Boolean v) { return new class_2583(color, bold, italic, underlined, v, obfuscated, clickEvent, font, shadowColor); }
    public class_2583 method_36141(Boolean v) { return new class_2583(color, bold, italic, underlined, strikethrough, v, clickEvent, font, shadowColor); }
    public class_2583 method_10958(class_2558 v) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, v, font, shadowColor); }
    public class_2583 method_27704(class_11719 v) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, v, shadowColor); }
    public class_2583 method_75861() { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, font, 0); }

    /**
     * Only colour codes apply here; any other code, bold or reset too, clears the colour, unlike
     * Minecraft, where modifiers set their flag and reset empties the style.
     */
    public class_2583 method_10977(class_124 f) { return method_27703(f.method_543() ? class_5251.method_27717(f.method_532()) : null); }

    /** This style, with what it leaves unset taken from the parent. */
    public class_2583 method_27702(class_2583 p) {
        if (this == field_24360) return p;
        if (p == field_24360) return this;
        return new class_2583(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic, underlined != null ? underlined : p.underlined,
            strikethrough != null ? strikethrough : p.strikethrough, obfuscated != null ? obfuscated : p.obfuscated, clickEvent != null ? clickEvent : p.clickEvent,
            font != null ? font : p.font, shadowColor != null ? shadowColor : p.shadowColor);
    }
}
