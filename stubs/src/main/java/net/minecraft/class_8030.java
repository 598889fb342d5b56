// Stand-in of Minecraft's ScreenRect (not Minecraft code).
package net.minecraft;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record class_8030(int x, int y, int width, int height) {
    /** The bounds of this rectangle after a 2-D transform. */
    public class_8030 method_71523(Matrix3x2fc pose) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            Vector2f p = pose.transformPosition(x + (corner & 1) * width, y + (corner >> 1) * height, new Vector2f());
            minX = Math.min(minX, p.x); minY = Math.min(minY, p.y); maxX = Math.max(maxX, p.x); maxY = Math.max(maxY, p.y);
        }
        return new class_8030((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX) - (int) Math.floor(minX), (int) Math.ceil(maxY) - (int) Math.floor(minY));
    }

    public class_8030 method_49701(class_8030 o) {
        int x0 = Math.max(x, o.x), y0 = Math.max(y, o.y), x1 = Math.min(x + width, o.x + o.width), y1 = Math.min(y + height, o.y + o.height);
        return x1 > x0 && y1 > y0 ? new class_8030(x0, y0, x1 - x0, y1 - y0) : null;
    }
}
