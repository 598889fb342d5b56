// Stand-in of Minecraft's RegistryKey (not Minecraft code).
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public class_2960 method_29177() { return value; }
}
