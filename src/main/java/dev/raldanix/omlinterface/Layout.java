/*
 * Places each HUD part on screen from its saved placement and writes dragged positions back into
 * that placement. box() turns the part's config entry (anchors, offsets, scale, rotation) plus the
 * content size into a screen-space Box. Box.transform maps content coordinates into that box, and
 * contains() runs the same mapping backwards for hit tests. begin() must always be paired with
 * end(), because it pushes the pose matrix that end() pops. move() and nudge() change the shared
 * config placement in place and do not save it.
 */
package dev.raldanix.omlinterface;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;

public final class Layout {
    /**
     * x, y, width and height are the on-screen bounds of the rotated and scaled content, while
     * contentWidth and contentHeight are its unscaled size.
     */
    public record Box(float x, float y, float width, float height, float scale, float rotation, int contentWidth, int contentHeight) {
        /**
         * Undoes transform(): it takes the offset from the box centre, rotates it back, divides by
         * scale and re-centres on the content. For example, with rotation 0, scale 2, a box at
         * (10,10) of width 40 and content 20 wide, px=30 gives dx=0 and localX=10, which is
         * inside.
         */
        public boolean contains(double px, double py) {
            double a = Math.toRadians(rotation);
            double dx = px - x - width / 2;
            double dy = py - y - height / 2;
            double localX = (Math.cos(a) * dx + Math.sin(a) * dy) / scale + contentWidth / 2.0;
            double localY = (-Math.sin(a) * dx + Math.cos(a) * dy) / scale + contentHeight / 2.0;
            return localX >= 0 && localY >= 0 && localX < contentWidth && localY < contentHeight;
        }

        /**
         * Read the calls from last to first: the content is centred on the origin, scaled,
         * rotated, then moved to the box centre. identity() discards whatever the pose already
         * held, so the box lands in absolute screen coordinates.
         */
        public void transform(Matrix3x2f pose) {
            pose.identity().translate(x + width / 2, y + height / 2)
                .rotate((float) Math.toRadians(rotation))
                .scale(scale, scale)
                .translate(-contentWidth / 2f, -contentHeight / 2f);
        }
    }

    /**
     * Never above 1, and it only shrinks on screens smaller than 720x400; a 360x400 screen gives
     * 0.5.
     */
    public static float baseScale(int w, int h) {
        return Math.min(1f, Math.min(w / 720f, h / 400f));
    }

    public static Box box(HudPart part, int w, int h, int sw, int sh) {
        HudConfig.Placement p = OmlInterface.config.get(part);
        float base = baseScale(sw, sh);
        double a = Math.toRadians(p.rotation);
        double cos = Math.abs(Math.cos(a));
        double sin = Math.abs(Math.sin(a));
        // Axis-aligned size of the rotated content; 100x20 content rotated 90 degrees gives rw=20
        // and rh=100.
        float rw = (float) (w * cos + h * sin);
        float rh = (float) (w * sin + h * cos);
        // The user scale is capped so the rotated content fits the screen and floored at 0.001.
        // Math.max(1, ...) guards against division by zero for empty content.
        float scale = Math.max(0.001f, Math.min(p.scale * base, Math.min(sw / Math.max(1, rw), sh / Math.max(1, rh))));
        float width = rw * scale;
        float height = rh * scale;
        // An anchor of 0 is flush left, 1 is flush right and 0.5 is centred; with sw=800,
        // width=100 and ax=1, x comes out as 700.
        float x = (float) (sw * p.ax - width * p.ax + p.x * base);
        float y = (float) (sh * p.ay - height * p.ay + p.y * base);
        // The crosshair is always centred, whatever its saved position.
        if (part == HudPart.CROSSHAIR) {
            x = (sw - width) / 2f;
            y = (sh - height) / 2f;
        }
        // Keeps the box on screen, and a box larger than the screen is pinned to 0.
        return new Box(Math.clamp(x, 0f, Math.max(0f, sw - width)), Math.clamp(y, 0f, Math.max(0f, sh - height)), width, height, scale, p.rotation, w, h);
    }

    public static Box box(HudPart part, int w, int h) {
        class_1041 win = class_310.method_1551().method_22683();
        return box(part, w, h, win.method_4486(), win.method_4502());
    }

    /**
     * Pushes a matrix that only end() pops.
     */
    public static Box begin(class_332 c, HudPart p, int w, int h) {
        Box b = box(p, w, h);
        c.method_51448().pushMatrix();
        b.transform(c.method_51448());
        return b;
    }

    public static void end(class_332 c) {
        c.method_51448().popMatrix();
    }

    /**
     * Stores the top-left corner as a fraction of the free travel and zeroes the offsets. With
     * sw=800, width=100 and x=350, travel is 700 and ax becomes 0.5. When travel is 0.001 or less,
     * the anchor is left unchanged.
     */
    public static void move(HudPart part, float x, float y, Box b, int sw, int sh) {
        if (part == HudPart.CROSSHAIR) return;
        HudConfig.Placement p = OmlInterface.config.get(part);
        float travelX = Math.max(0f, sw - b.width);
        float travelY = Math.max(0f, sh - b.height);
        x = Math.clamp(x, 0f, travelX);
        y = Math.clamp(y, 0f, travelY);
        if (travelX > 0.001f) p.ax = x / travelX;
        if (travelY > 0.001f) p.ay = y / travelY;
        p.x = 0;
        p.y = 0;
        p.responsivePosition = true;
    }

    /**
     * Rebuilds the box from the current config and uses only b's content size, so a box with stale
     * coordinates still moves from where the part really is.
     */
    public static void nudge(HudPart part, Box b, float dx, float dy, int sw, int sh) {
        Box current = box(part, b.contentWidth, b.contentHeight, sw, sh);
        move(part, current.x + dx, current.y + dy, current, sw, sh);
    }
}
