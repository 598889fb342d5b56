package dev.raldanix.omlinterface;

/**
 * Translates between the game's scaled screen coordinates and the editor's larger logical canvas.
 */
public record EditorViewport(int screenWidth, int screenHeight, int width, int height, float scale) {
    public static EditorViewport fit(int width, int height) {
        int sw = Math.max(1, width), sh = Math.max(1, height);
        // Scale never exceeds 1, so the logical canvas is at least 500x340. For example, a 400x300
        // screen gives a scale of 0.8 and a 500x375 canvas.
        float scale = Math.min(1F, Math.min(sw / 500F, sh / 340F));
        return new EditorViewport(sw, sh, Math.round(sw / scale), Math.round(sh / scale), scale);
    }

    public double local(double screen) {
        return screen / scale;
    }

    public double screen(double local) {
        return local * scale;
    }
}
