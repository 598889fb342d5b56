// Stand-in of Minecraft's Registries (not Minecraft code).
package net.minecraft;

import standin.Registry;

public final class class_7923 {
    public static final Registry<class_1291> field_41174 = new Registry<>(class_1291::new);
    public static final Registry<class_2248> field_41175 = new Registry<>(id -> new class_2248());
    public static final Registry<class_1299<?>> field_41177 = new Registry<>(id -> new class_1299<>());
    public static final Registry<class_1792> field_41178 = new Registry<>(id -> new class_1792());
}
