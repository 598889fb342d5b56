// Stand-in of Minecraft's Vec3d (not Minecraft code).
package net.minecraft;

public record class_243(double x, double y, double z) {
    public double method_1028(double ox, double oy, double oz) { return (x - ox) * (x - ox) + (y - oy) * (y - oy) + (z - oz) * (z - oz); }
}
