// Stand-in of Minecraft's VertexConsumer (not Minecraft code).
package net.minecraft;

import org.joml.Matrix3x2fc;

public interface class_4588 {
    class_4588 method_70815(Matrix3x2fc pose, float x, float y);
    class_4588 method_39415(int argb);
}
