// Stand-in of Mojang blaze3d's RenderPipeline (not Mojang code): only a name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
