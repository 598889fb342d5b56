/*
 * Client entry point that swaps vanilla HUD elements for custom parts and drives the shared state
 * they read. onInitializeClient loads the saved profile into the static config, then registers two
 * key bindings, a per-tick handler, the interfacehud and omlhud commands, and the render wrappers.
 * Each tick it resets session-scoped state when the connection object changes, samples the
 * placeholder sources, refreshes the chat when its mode changes, and handles key presses. On every
 * frame, the render wrappers decide between vanilla drawing, nothing, or the matching custom part
 * drawn by HUD.
 */
package dev.raldanix.omlinterface;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.raldanix.omlinterface.scoreboard.TpsTracker;
import dev.raldanix.omlinterface.scoreboard.placeholders.MineLayerPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.MineNameManager;
import dev.raldanix.omlinterface.scoreboard.placeholders.MinePlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.PlaceholderUsage;
import dev.raldanix.omlinterface.scoreboard.placeholders.RollingStats;
import dev.raldanix.omlinterface.scoreboard.placeholders.SessionPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.XpPlaceholders;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OmlInterface implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("oml_interface");
    /**
     * Replaced by HudProfiles.load() in onInitializeClient; this instance is only used until that
     * runs.
     */
    public static HudConfig config = new HudConfig();
    public static final HudRenderer HUD = new HudRenderer();
    /**
     * Reset by the tick handler each time the connection object changes.
     */
    public static long sessionStart = System.currentTimeMillis();
    public static boolean chatPreview;
    /**
     * Compared by identity with the method_1562 result from the previous tick.
     */
    private static Object connection;
    /**
     * The chatChanged() value seen last tick, so the chat refresh only fires when that value
     * flips.
     */
    private static boolean lastChatCustom;

    /**
     * The replace() wrapper relies on this null check before it dereferences field_1724.
     */
    public static boolean active() {
        return config.enabled && class_310.method_1551().field_1724 != null;
    }

    /**
     * True while HudEditor is the current screen; the render wrappers then draw nothing of their
     * own.
     */
    public static boolean editing() {
        return class_310.method_1551().field_1755 instanceof HudEditor;
    }

    public static boolean custom(HudPart part) {
        return active() && config.get(part).mode == HudConfig.Mode.CUSTOM;
    }

    /**
     * HIDDEN counts as changed here, just like CUSTOM.
     */
    public static boolean chatChanged() {
        return active() && config.get(HudPart.CHAT).mode != HudConfig.Mode.VANILLA;
    }

    public static void openEditor() {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new HudEditor(mc.field_1755));
    }

    /**
     * Saves at once and makes the same method_1817 call the tick handler makes when the chat mode
     * flips.
     */
    public static void toggle() {
        config.enabled = !config.enabled;
        config.save();
        class_310.method_1551().field_1705.method_1743().method_1817();
    }

    @Override
    public void onInitializeClient() {
        // Must run before anything reads config, since it replaces the default instance.
        config = HudProfiles.load();
        MineNameManager.load();
        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655("oml_interface", "controls"));
        // The defaults are F6 for the editor and F10 for toggling.
        class_304 edit = KeyBindingHelper.registerKeyBinding(new class_304("key.oml_interface.edit", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F6, category));
        class_304 toggle = KeyBindingHelper.registerKeyBinding(new class_304("key.oml_interface.toggle", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F10, category));

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            ChatPatchesCompatibility.tick();
            // A change also fires on disconnect when the value turns null, so HUD caches, chat
            // panels and TPS history start fresh for each connection.
            if (mc.method_1562() != connection) {
                connection = mc.method_1562();
                sessionStart = System.currentTimeMillis();
                HUD.invalidate();
                ChatPanels.reset();
                TpsTracker.reset();
            }
            RollingStats.sample(mc);
            SessionPlaceholders.sample(mc);
            XpPlaceholders.sample(mc);
            // Refreshed before the checks below, so the mine samplers only run while the current
            // config uses those placeholders.
            PlaceholderUsage.refresh(config);
            if (PlaceholderUsage.usesMine()) MinePlaceholders.sample(mc);
            if (PlaceholderUsage.usesMineLayer()) MineLayerPlaceholders.sample(mc);
            boolean nextChat = chatChanged();
            if (nextChat != lastChatCustom) {
                lastChatCustom = nextChat;
                mc.field_1705.method_1743().method_1817();
            }
            while (edit.method_1436()) openEditor();
            while (toggle.method_1436()) toggle();
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> {
            LiteralCommandNode<FabricClientCommandSource> command = dispatcher.register(ClientCommandManager.literal("interfacehud")
                .executes(ctx -> {
                    // The editor is opened through method_63588 rather than directly inside the
                    // command callback.
                    class_310.method_1551().method_63588(OmlInterface::openEditor);
                    return 1;
                })
                .then(ClientCommandManager.literal("chat")
                    .executes(ctx -> {
                        class_310 mc = class_310.method_1551();
                        mc.method_63588(() -> mc.method_1507(new ChatChannelsScreen(mc.field_1755)));
                        return 1;
                    }))
                .then(ClientCommandManager.literal("scoreboard")
                    .executes(ctx -> {
                        class_310 mc = class_310.method_1551();
                        mc.method_63588(() -> mc.method_1507(new ScoreboardDesignerScreen(mc.field_1755)));
                        return 1;
                    }))
                .then(ClientCommandManager.literal("toggle")
                    .executes(ctx -> {
                        toggle();
                        return 1;
                    }))
                .then(ClientCommandManager.literal("profile1")
                    .executes(ctx -> HudProfiles.select(0) ? 1 : 0))
                .then(ClientCommandManager.literal("profile2")
                    .executes(ctx -> HudProfiles.select(1) ? 1 : 0))
                .then(ClientCommandManager.literal("minename")
                    .then(ClientCommandManager.literal("set").then(ClientCommandManager.argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                        PlaceholderUsage.markResolved("mine.name");
                        // greedyString takes the rest of the input, spaces included, as the name.
                        localMessage(MineNameManager.setCurrent(StringArgumentType.getString(ctx, "name"), class_310.method_1551()) ? "Mine name saved." : "No locked mine yet. Show {mine.name} and wait inside the mine.");
                        return 1;
                    })))
                    .then(ClientCommandManager.literal("clear").executes(ctx -> {
                        localMessage(MineNameManager.clearCurrent(class_310.method_1551()) ? "Mine name cleared." : "No saved name for this mine.");
                        return 1;
                    }))
                    .then(ClientCommandManager.literal("show").executes(ctx -> {
                        localMessage(MineNameManager.currentInfo(class_310.method_1551()));
                        return 1;
                    }))
                    .then(ClientCommandManager.literal("list").executes(ctx -> {
                        localMessage("Saved mines: " + MineNameManager.size());
                        for (String name : MineNameManager.list()) localMessage(name);
                        return 1;
                    })))
                .then(ClientCommandManager.literal("reset")
                    .executes(ctx -> {
                        // Saves right away, like toggle().
                        config.resetLayout();
                        config.save();
                        return 1;
                    })));
            // The alias has its own executes for the bare command and redirects subcommands to the
            // interfacehud node.
            dispatcher.register(ClientCommandManager.literal("omlhud")
                .executes(ctx -> {
                    class_310.method_1551().method_63588(OmlInterface::openEditor);
                    return 1;
                })
                .redirect(command));
        });

        // replace() draws the part in the vanilla element's place, while suppress() only hides the
        // vanilla element. VITALS is drawn by the health bar's replacement, and POTIONS and
        // XP_LEVEL are drawn in the info element below.
        replace(VanillaHudElements.HOTBAR, HudPart.HOTBAR);
        replace(VanillaHudElements.INFO_BAR, HudPart.XP_BAR);
        suppress(VanillaHudElements.EXPERIENCE_LEVEL, HudPart.XP_LEVEL);
        replace(VanillaHudElements.SCOREBOARD, HudPart.SCOREBOARD);
        replace(VanillaHudElements.HEALTH_BAR, HudPart.VITALS);
        suppress(VanillaHudElements.ARMOR_BAR, HudPart.VITALS);
        suppress(VanillaHudElements.FOOD_BAR, HudPart.VITALS);
        suppress(VanillaHudElements.AIR_BAR, HudPart.VITALS);
        replace(VanillaHudElements.HELD_ITEM_TOOLTIP, HudPart.HELD_ITEM);
        replace(VanillaHudElements.CROSSHAIR, HudPart.CROSSHAIR);
        suppress(VanillaHudElements.STATUS_EFFECTS, HudPart.POTIONS);
        replace(VanillaHudElements.OVERLAY_MESSAGE, HudPart.ACTION_BAR);
        replace(VanillaHudElements.TITLE_AND_SUBTITLE, HudPart.TITLES);
        replace(VanillaHudElements.BOSS_BAR, HudPart.BOSS_BARS);
        // Parts without a vanilla element of their own are drawn just before the chat.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("oml_interface", "info"), (c, t) -> {
            // The secondary scoreboard is drawn only when boardSplit is on.
            if (config.boardSplit && custom(HudPart.SCOREBOARD_SECONDARY) && !editing()) HUD.draw(c, HudPart.SCOREBOARD_SECONDARY, false);
            if (custom(HudPart.INFO) && !editing()) HUD.draw(c, HudPart.INFO, false);
            if (custom(HudPart.POTIONS) && !editing()) HUD.draw(c, HudPart.POTIONS, false, t.method_60637(false));
            if (custom(HudPart.XP_LEVEL) && !editing()) HUD.draw(c, HudPart.XP_LEVEL, false);
        });
    }

    /**
     * Dropped silently when field_1724 is null.
     */
    private static void localMessage(String text) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.method_7353(class_2561.method_43470("[Interface HUD] " + text), false);
    }

    /**
     * The checks run in order: the editor hides everything, an inactive or VANILLA part falls back
     * to the original, and HIDDEN draws nothing. Only after that come the special cases and the
     * custom draw.
     */
    private static void replace(class_2960 id, HudPart part) {
        HudElementRegistry.replaceElement(id, original -> (c, t) -> {
            if (editing()) return;
            if (!active() || config.get(part).mode == HudConfig.Mode.VANILLA) {
                original.render(c, t);
                return;
            }
            if (config.get(part).mode == HudConfig.Mode.HIDDEN) return;
            class_310 mc = class_310.method_1551();
            // While riding a jumpable vehicle the vanilla jump bar stays.
            if (part == HudPart.XP_BAR && mc.field_1724.method_45773() != null) {
                original.render(c, t);
                return;
            }
            // Falls back to the vanilla crosshair whenever method_7325 returns true.
            if (part == HudPart.CROSSHAIR && mc.field_1724.method_7325()) {
                original.render(c, t);
                return;
            }
            HUD.draw(c, part, false, t.method_60637(false));
        });
    }

    /**
     * The original draws only outside the editor and while the part is inactive or VANILLA, so
     * CUSTOM and HIDDEN parts both leave this element blank.
     */
    private static void suppress(class_2960 id, HudPart part) {
        HudElementRegistry.replaceElement(id, original -> (c, t) -> {
            if (!editing() && (!active() || config.get(part).mode == HudConfig.Mode.VANILLA)) {
                original.render(c, t);
            }
        });
    }
}
