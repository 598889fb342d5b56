// Stand-in of Mojang blaze3d's GpuTextureView (not Mojang code): names the sprite it shows.
package com.mojang.blaze3d.textures;

public record GpuTextureView(String label) {}
