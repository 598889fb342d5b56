// Stand-in of Minecraft's ColoredRectangleRenderState (not Minecraft code): a filled rectangle, top colour and bottom colour.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fc;

public record class_11242(RenderPipeline pipeline, class_11231 textureSetup, Matrix3x2fc pose, int x0, int y0, int x1, int y1, int col1, int col2, class_8030 scissorArea) {}
