// Stand-in of Minecraft's PlayerListEntry (not Minecraft code).
package net.minecraft;

public class class_640 {
    public int latency;

    public int method_2959() { return latency; }
}
