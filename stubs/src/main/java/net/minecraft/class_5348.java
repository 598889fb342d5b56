// Stand-in of Minecraft's StringVisitable (not Minecraft code).
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    static class_5348 method_29431(String text, class_2583 style) {
        return new class_5348() { @Override public <T> Optional<T> method_27658(class_5246<T> v, class_2583 parent) { return v.accept(style.method_27702(parent), text); } };
    }

    interface class_5246<T> { Optional<T> accept(class_2583 style, String asString); }
}
