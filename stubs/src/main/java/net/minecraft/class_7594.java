// Stand-in of Minecraft's MessageHandler (not Minecraft code): nothing is ever held back.
package net.minecraft;

public class class_7594 {
    public long method_44944() { return 0; }
}
