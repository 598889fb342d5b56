// Stand-in of Stylish Effects' effect renderer (not its code): a compact list of the player's effects.
package fuzs.stylisheffects.client.handler;

import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class EffectScreenHandler {
    public static void renderStatusEffects(class_332 context, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        int y = 30;
        for (class_1293 e : mc.field_1724.method_6026()) {
            context.method_25294(mc.method_22683().method_4486() - 124, y, mc.method_22683().method_4486() - 4, y + 12, 0xA0000000);
            context.method_51439(mc.field_1772, class_2561.method_43470("\u2726 ").method_10852(e.method_5579().comp_349().method_5560()).method_27693(" " + class_1292.method_5577(e, 1, 20).getString()), mc.method_22683().method_4486() - 122, y + 2, 0xFFFFD080, false);
            y += 13;
        }
    }
}
