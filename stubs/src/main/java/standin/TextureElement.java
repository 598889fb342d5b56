// Stand-in render state of one drawn texture (not Minecraft code): the painter shows it as a blank placeholder.
package standin;

import net.minecraft.class_8030;

import org.joml.Matrix3x2fc;

public record TextureElement(String sprite, Matrix3x2fc pose, int x0, int y0, int x1, int y1, int color, class_8030 scissorArea) {}
