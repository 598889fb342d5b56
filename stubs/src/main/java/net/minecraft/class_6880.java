// Stand-in of Minecraft's RegistryEntry (not Minecraft code).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();
    String method_55840();

    record class_6883<T>(class_2960 id, T comp_349) implements class_6880<T> {
        @Override public String method_55840() { return id.toString(); }
    }
}
