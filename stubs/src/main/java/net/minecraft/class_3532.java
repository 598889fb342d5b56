// Stand-in of Minecraft's MathHelper (not Minecraft code).
package net.minecraft;

public final class class_3532 {
    /** HSV (each 0..1, hue wrapping) to ARGB. */
    public static int method_60599(float hue, float saturation, float value, int alpha) {
        float h = (hue - (float) Math.floor(hue)) * 6, f = h - (int) h;
        float p = value * (1 - saturation), q = value * (1 - f * saturation), t = value * (1 - (1 - f) * saturation);
        float[] rgb = switch ((int) h % 6) { case 0 -> new float[]{value, t, p}; case 1 -> new float[]{q, value, p}; case 2 -> new float[]{p, value, t}; case 3 -> new float[]{p, q, value}; case 4 -> new float[]{t, p, value}; default -> new float[]{value, p, q}; };
        // Rounds each channel, where Minecraft truncates and clamps it to 0..255.
        return alpha << 24 | Math.round(rgb[0] * 255) << 16 | Math.round(rgb[1] * 255) << 8 | Math.round(rgb[2] * 255);
    }
}
