// Stand-in of Minecraft's TextContent (not Minecraft code).
package net.minecraft;

import java.util.Optional;

public interface class_7417 {
    <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style);
}
