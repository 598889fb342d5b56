// Stand-in render state of one drawn text (not Minecraft code).
package standin;

import net.minecraft.class_5481;
import net.minecraft.class_8030;

import org.joml.Matrix3x2fc;

public record TextElement(class_5481 text, Matrix3x2fc pose, int x, int y, int color, boolean shadow, class_8030 scissorArea) {
    public String string() {
        StringBuilder out = new StringBuilder();
        text.accept((i, style, cp) -> { out.appendCodePoint(cp); return true; });
        return out.toString();
    }
}
