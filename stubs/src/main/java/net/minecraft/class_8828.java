// Stand-in of Minecraft's PlainTextContent (not Minecraft code).
package net.minecraft;

import java.util.Optional;

public record class_8828(String comp_737) implements class_7417 {
    @Override public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) { return comp_737.isEmpty() ? Optional.empty() : visitor.accept(style, comp_737); }
}
