// Stand-in of Minecraft's SimpleOption (not Minecraft code).
package net.minecraft;

public final class class_7172<T> {
    /**
     * Fixed in this stub; Minecraft's option value can be changed.
     */
    private final T value;

    public class_7172(T value) { this.value = value; }
    public T method_41753() { return value; }
}
