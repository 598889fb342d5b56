/*
 * Holds a nested opacity multiplier and applies it to ARGB colours.
 */
package dev.raldanix.omlinterface;

public final class RenderOpacity {
    private static float current = 1f;

    public static float current() {
        return current;
    }

    public static void with(float opacity, Runnable draw) {
        float previous = current;
        // Nested calls multiply, so 0.5 inside 0.5 gives 0.25, and finally restores the outer
        // value even if draw throws.
        current *= Math.clamp(opacity, 0f, 1f);
        try {
            draw.run();
        } finally {
            current = previous;
        }
    }

    public static int color(int color) {
        return alpha(color, current);
    }

    public static int alpha(int color, float opacity) {
        // Scales only the top alpha byte: 0x80FFFFFF at 0.5 gets alpha 0x40.
        return Math.round((color >>> 24) * Math.clamp(opacity, 0f, 1f)) << 24 | color & 0xFFFFFF;
    }

    public static int itemColor(float opacity) {
        int a = Math.round(255f * Math.clamp(opacity, 0f, 1f));
        return a << 24 | a << 16 | a << 8 | a;
    }

    public interface ItemOpacity {
        float oml$getOpacity();
    }
}
