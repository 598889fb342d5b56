// Stand-in of Minecraft's Registry (not Minecraft code).
package net.minecraft;

import java.util.stream.Stream;

public interface class_2378<T> {
    class_2960 method_10221(T value);
    Stream<T> method_10220();
    boolean method_10250(class_2960 id);
    T method_63535(class_2960 id);
}
