// Stand-in of Minecraft's TextRenderer (not Minecraft code): a fixed-width metric, 6 px a character and 9 px a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_327 {
    /**
     * Every code point advances 6 px whatever its glyph or style, while Minecraft adds up each
     * glyph's own advance, so narrow letters such as 'i' or bold text measure differently there.
     */
    public static final int ADVANCE = 6;

    private record Glyph(int codePoint, class_2583 style) {}

    private static List<Glyph> glyphs(class_5481 text) {
        List<Glyph> out = new ArrayList<>();
        text.accept((i, style, cp) -> out.add(new Glyph(cp, style)));
        return out;
    }

    private static class_5481 ordered(List<Glyph> glyphs) {
        List<Glyph> copy = List.copyOf(glyphs);
        return visitor -> { for (int i = 0; i < copy.size(); i++) if (!visitor.accept(i, copy.get(i).style, copy.get(i).codePoint)) return false; return true; };
    }

    public int method_1727(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }
    public int method_30880(class_5481 text) { int[] n = {0}; text.accept((i, s, cp) -> { n[0]++; return true; }); return n[0] * ADVANCE; }
    public int method_27525(class_5348 text) { return method_30880(class_5481.method_30749(text)); }
    public String method_27523(String text, int width) { int n = Math.min(text.codePointCount(0, text.length()), Math.max(0, width / ADVANCE)); return text.substring(0, text.offsetByCodePoints(0, n)); }

    public class_5348 method_1714(class_5348 text, int width) {
        int[] left = {Math.max(0, width / ADVANCE)};
        List<class_5348> parts = new ArrayList<>();
        text.method_27658((style, s) -> {
            String kept = s.substring(0, s.offsetByCodePoints(0, Math.min(left[0], s.codePointCount(0, s.length()))));
            if (!kept.isEmpty()) parts.add(class_5348.method_29431(kept, style));
            left[0] -= kept.codePointCount(0, kept.length());
            return left[0] <= 0 ? Optional.of(Boolean.TRUE) : Optional.empty();
        }, class_2583.field_24360);
        return new class_5348() {
            @Override public <T> Optional<T> method_27658(class_5348.class_5246<T> v, class_2583 style) {
                for (class_5348 p : parts) { Optional<T> r = p.method_27658(v, style); if (r.isPresent()) return r; }
                return Optional.empty();
            }
        };
    }

    /** Word wrap: breaks at the last space that fits, or inside a word longer than the width. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<Glyph> all = glyphs(class_5481.method_30749(text));
        List<class_5481> lines = new ArrayList<>();
        int max = Math.max(1, width / ADVANCE), start = 0;
        while (start < all.size()) {
            int end = start, space = -1;
            while (end < all.size() && all.get(end).codePoint != '\n' && end - start < max) { if (all.get(end).codePoint == ' ') space = end; end++; }
            if (end < all.size() && all.get(end).codePoint == '\n') { lines.add(ordered(all.subList(start, end))); start = end + 1; continue; }
            if (end < all.size() && all.get(end).codePoint != ' ' && space > start) end = space;
            lines.add(ordered(all.subList(start, end)));
            start = end;
            while (start < all.size() && all.get(start).codePoint == ' ') start++;
        }
        if (lines.isEmpty()) lines.add(ordered(List.of()));
        return lines;
    }
}
