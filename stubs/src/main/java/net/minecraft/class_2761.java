// Stand-in of Minecraft's WorldTimeUpdateS2CPacket (not Minecraft code).
package net.minecraft;

public record class_2761(long comp_3219, long comp_3220, boolean comp_3221) {}
