// Stand-in of Stylish Effects (not its code): draws its own effect list after the vanilla one.
package fuzs.stylisheffects.client;

import fuzs.stylisheffects.client.handler.EffectScreenHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;

public class StylishEffectsClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.STATUS_EFFECTS, class_2960.method_60655("stylisheffects", "effects"), EffectScreenHandler::renderStatusEffects);
    }
}
