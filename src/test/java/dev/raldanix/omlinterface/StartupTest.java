/*
 * Boots a fresh game before every test with Game.fresh(), then checks that the mod is wired in.
 * One test asserts that each mixin was merged into its Minecraft target class. The other checks
 * the registered key bindings and their category, the client commands and where the mod's HUD
 * layer sits. It also checks what the HUD draws before and after the XP level part is switched to
 * vanilla.
 */
package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.raldanix.omlinterface.mixin.InGameHudAccessor;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_304;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartupTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    /**
     * Arguments alternate a target class name and a mixin name, so they must come in pairs; with
     * an odd count, reading index i + 1 for the last name goes out of range.
     */
    static void assertMixinsApplied(String... targetAndMixin) throws ClassNotFoundException {
        for (int i = 0; i < targetAndMixin.length; i += 2) assertTrue(Game.merged(targetAndMixin[i], targetAndMixin[i + 1]), targetAndMixin[i + 1] + " on " + targetAndMixin[i]);
    }

    @Test void everyMixinOfTheModIsAppliedToItsTarget() throws Exception {
        assertMixinsApplied("net.minecraft.class_337", "BossBarHudAccessor", "net.minecraft.class_338$class_12333", "ChatHudBackendMixin", "net.minecraft.class_338", "ChatHudMixin",
            "net.minecraft.class_408", "ChatScreenMixin", "net.minecraft.class_634", "ClientPlayNetworkHandlerMixin", "net.minecraft.class_332", "DrawContextMixin",
            "net.minecraft.class_329", "InGameHudAccessor", "net.minecraft.class_338$class_12235", "InteractableChatHudBackendMixin", "net.minecraft.class_11245", "ItemGuiElementMixin",
            "net.minecraft.class_485", "StatusEffectsDisplayMixin");
    }

    @Test void theGameLoadsTheModFromItsModJsonAndTheModRegistersItsParts() throws Exception {
        // Bindings are compared in registration order as translation key plus GLFW code, edit on
        // F6 and then toggle on F10, so registering them the other way round fails this check.
        assertEquals(List.of("key.oml_interface.edit:" + GLFW.GLFW_KEY_F6, "key.oml_interface.toggle:" + GLFW.GLFW_KEY_F10),
            KeyBindingHelper.REGISTERED.stream().map(k -> k.translationKey + ":" + k.code).toList());
        // Every binding must share the one category built from oml_interface:controls; a single
        // binding with another category fails allMatch.
        assertTrue(KeyBindingHelper.REGISTERED.stream().map(k -> k.category).allMatch(c -> c.equals(new class_304.class_11900(class_2960.method_60655("oml_interface", "controls")))));
        List<String> commands = ClientCommandManager.getActiveDispatcher().getRoot().getChildren().stream().map(n -> n.getName()).toList();
        // Root children keep the order in which they were registered, so interfacehud must be
        // added before omlhud.
        assertEquals(List.of("interfacehud", "omlhud"), commands);
        List<class_2960> layers = HudElementRegistry.ids();
        // The info layer must sit directly before chat: if chat is at index 20, info must be at
        // 19, and a layer placed between them breaks this.
        assertEquals(layers.indexOf(class_2960.method_60656("chat")) - 1, layers.indexOf(class_2960.method_60655("oml_interface", "info")));
        Game.run("player level 7", "actionbar Hello");
        assertEquals("Hello", ((InGameHudAccessor) Game.mc.field_1705).oml$overlayMessage().getString());
        String hud = Game.text();
        assertTrue(hud.contains("LEVEL\n7"), hud);
        // Changing the mode on the shared config needs no reload: the next frame from Game.text()
        // already shows the vanilla level, the 7 without the LEVEL caption.
        OmlInterface.config.get(HudPart.XP_LEVEL).mode = HudConfig.Mode.VANILLA;
        assertTrue(Game.text().contains("7") && !Game.text().contains("LEVEL"), "the vanilla level is back");
    }
}
