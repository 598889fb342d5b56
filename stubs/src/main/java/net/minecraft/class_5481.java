// Stand-in of Minecraft's OrderedText (not Minecraft code).
package net.minecraft;

import java.util.Optional;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);

    /** Ordered text of a styled string, code point by code point. */
    static class_5481 method_30747(String text, class_2583 style) {
        return visitor -> { for (int i = 0; i < text.length(); ) { int cp = text.codePointAt(i); if (!visitor.accept(i, style, cp)) return false; i += Character.charCount(cp); } return true; };
    }

    static class_5481 method_30749(class_5348 text) {
        return visitor -> text.method_27658((style, s) -> method_30747(s, style).accept(visitor) ? Optional.empty() : Optional.of(Boolean.TRUE), class_2583.field_24360).isEmpty();
    }
}
