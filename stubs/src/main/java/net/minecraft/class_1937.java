// Stand-in of Minecraft's World (not Minecraft code): a sparse block map, sky light where nothing solid is above, clocks and weather.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_269 scoreboard = new class_269();
    private final class_8921 tickManager = new class_8921();
    public class_5321<class_1937> key = new class_5321<>(class_2960.method_60656("dimension"), class_2960.method_60656("overworld"));
    public long time, timeOfDay;
    public boolean raining, thundering;

    public class_5321<class_1937> method_27983() { return key; }
    public class_269 method_8428() { return scoreboard; }
    public class_8921 method_54719() { return tickManager; }
    public long method_8532() { return timeOfDay; }
    public long method_75260() { return time; }
    public boolean method_8419() { return raining; }
    public boolean method_8546() { return thundering; }
    public int method_31607() { return -64; }
    public int method_31600() { return 319; }
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    public void setBlockState(class_2338 pos, class_2680 state) { if (state.method_26215()) blocks.remove(pos); else blocks.put(new class_2338(pos.x, pos.y, pos.z), state); }

    public int method_8314(class_1944 type, class_2338 pos) {
        // Block light is always 0 here, unlike Minecraft, where light-emitting blocks raise it.
        if (type == class_1944.field_9282) return 0;
        // Sky light is 0 below any solid block in the column, else 15, with no falloff.
        for (var e : blocks.entrySet()) { class_2338 p = e.getKey(); if (p.x == pos.x && p.z == pos.z && p.y > pos.y && e.getValue().method_26216()) return 0; }
        return 15;
    }
    public int method_22339(class_2338 pos) { return Math.max(method_8314(class_1944.field_9284, pos), method_8314(class_1944.field_9282, pos)); }
}
