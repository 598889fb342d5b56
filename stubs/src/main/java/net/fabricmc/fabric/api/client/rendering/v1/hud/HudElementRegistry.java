// Stand-in of Fabric API's HudElementRegistry (not Fabric code): the HUD layers in draw order, vanilla ones drawn by the stand-in InGameHud.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    static { reset(); }

    /** Back to the vanilla layers only, as at a new start of the game. */
    public static void reset() {
        ELEMENTS.clear();
        for (class_2960 id : VanillaHudElements.ORDER) ELEMENTS.put(id, (c, t) -> class_310.method_1551().field_1705.vanilla(id, c, t));
    }

    public static void attachElementBefore(class_2960 beforeThis, class_2960 identifier, HudElement element) { attach(beforeThis, identifier, element, 0); }
    public static void attachElementAfter(class_2960 afterThis, class_2960 identifier, HudElement element) { attach(afterThis, identifier, element, 1); }

    private static void attach(class_2960 anchor, class_2960 identifier, HudElement element, int offset) {
        List<Map.Entry<class_2960, HudElement>> entries = new ArrayList<>(ELEMENTS.entrySet());
        int at = 0;
        while (at < entries.size() && !entries.get(at).getKey().equals(anchor)) at++;
        if (at == entries.size()) throw new IllegalArgumentException("No HUD element " + anchor);
        entries.add(at + offset, Map.entry(identifier, element));
        ELEMENTS.clear();
        entries.forEach(e -> ELEMENTS.put(e.getKey(), e.getValue()));
    }

    public static void replaceElement(class_2960 identifier, Function<HudElement, HudElement> replacer) {
        if (!ELEMENTS.containsKey(identifier)) throw new IllegalArgumentException("No HUD element " + identifier);
        ELEMENTS.put(identifier, replacer.apply(ELEMENTS.get(identifier)));
    }

    public static List<class_2960> ids() { return List.copyOf(ELEMENTS.keySet()); }

    public static void render(class_332 context, class_9779 tickCounter) { for (HudElement e : List.copyOf(ELEMENTS.values())) e.render(context, tickCounter); }
}
