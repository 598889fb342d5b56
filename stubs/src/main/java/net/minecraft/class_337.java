// Stand-in of Minecraft's BossBarHud (not Minecraft code).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    public void add(class_345 bar) { field_2060.put(bar.method_5407(), bar); }
    public void clear() { field_2060.clear(); }

    public void method_1796(class_332 context) {
        int y = 12, x = class_310.method_1551().method_22683().method_4486() / 2 - 91;
        for (class_345 bar : field_2060.values()) {
            context.method_51439(class_310.method_1551().field_1772, bar.method_5414(), x + 91 - class_310.method_1551().field_1772.method_27525(bar.method_5414()) / 2, y - 9, 0xFFFFFFFF, true);
            context.method_25294(x, y, x + 182, y + 5, 0xFF3A3A3A);
            // Filled in one fixed colour whatever the bar's colour or style, where Minecraft draws
            // the bar's own coloured sprites.
            context.method_25294(x, y, x + Math.round(182 * bar.method_5412()), y + 5, 0xFFE040E0);
            y += 19;
        }
    }
}
