// Stand-in of Minecraft's ClickEvent (not Minecraft code).
package net.minecraft;

import java.util.Optional;

public interface class_2558 {
    record class_10609(String comp_3506) implements class_2558 {}
    record class_10610(String comp_3507) implements class_2558 {}
    record class_11506(class_2960 comp_4362, Optional<class_2520> comp_4363) implements class_2558 {}
}
