// Stand-in of Minecraft's MinecraftClient (not Minecraft code): one client in one world, driven by the host (standin.Client or a test).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_638 field_1687;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329(this);
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public final class_309 field_1774 = new class_309();
    private final class_1041 window = new class_1041();
    private final class_7594 messageHandler = new class_7594();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private class_634 networkHandler;
    private class_642 serverEntry;
    public int fps = 60;
    /** Ticks a second of the stand-in server; it sends the world time every 20 of its ticks, as a server does. */
    public double serverTps = 20;
    private double serverDebt;
    private long serverTicks;

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public class_634 method_1562() { return networkHandler; }
    public class_1041 method_22683() { return window; }
    /**
     * This returns the fps field, 60 unless set, not a measured frame rate as in Minecraft.
     */
    public int method_47599() { return fps; }
    public class_642 method_1558() { return serverEntry; }
    public class_7594 method_44714() { return messageHandler; }
    public void method_63588(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        // A null screen stays null here, unlike Minecraft, which puts up the title screen when no
        // world is loaded.
        field_1755 = screen;
        // The screen gets the raw window size, not one scaled down by the GUI scale as in
        // Minecraft.
        if (screen != null) screen.method_25423(window.width, window.height);
        if (old != null) System.out.println("[screen] closed " + old.getClass().getSimpleName());
        if (screen != null) System.out.println("[screen] opened " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
    }

    /** Joins a world: on a named server, or in single player when the name is null. */
    public void join(String server) {
        field_1687 = new class_638();
        field_1724 = new class_746("Player");
        field_1724.world = field_1687;
        field_1724.y = 64;
        networkHandler = new class_634();
        networkHandler.players.put(field_1724.method_5667(), new class_640());
        serverEntry = server == null ? null : new class_642(server, server.toLowerCase().replace(' ', '-') + ".example");
        field_1765 = null;
        field_1705.method_1747();
        serverTicks = 0;
    }

    public void runTasks() { while (!tasks.isEmpty()) tasks.poll().run(); }

    public void tick() {
        runTasks();
        if (field_1687 != null) {
            for (serverDebt += serverTps / 20; serverDebt >= 1; serverDebt--) if (++serverTicks % 20 == 0) networkHandler.method_11079(new class_2761(field_1687.time + 20, field_1687.timeOfDay + 20, true));
            field_1724.effects.values().removeIf(e -> !e.tick());
        }
        field_1705.method_1821();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        runTasks();
    }

    /** One frame: the HUD layers in order, then the open screen. */
    public class_11246 render(float tickProgress) {
        class_11246 state = new class_11246();
        class_332 context = new class_332(state);
        int mx = (int) field_1729.x, my = (int) field_1729.y;
        if (field_1724 != null) field_1705.method_1753(context, ignored -> tickProgress);
        if (field_1755 != null) {
            context.method_71048();
            field_1755.method_25420(context, mx, my, tickProgress);
            field_1755.method_25394(context, mx, my, tickProgress);
            if (field_1755 instanceof class_408) field_1705.method_1743().method_75804(context, field_1772, field_1705.method_1738(), mx, my, true, false);
        }
        return state;
    }

    public void resize(int width, int height) {
        window.width = width;
        window.height = height;
        if (field_1755 != null) field_1755.method_25423(width, height);
    }

    public void key(int key, int modifiers) {
        if (field_1755 != null) { field_1755.method_25404(new class_11908(key, 0, modifiers)); return; }
        switch (key) {
            case GLFW.GLFW_KEY_T -> method_1507(new class_408(""));
            case GLFW.GLFW_KEY_SLASH -> method_1507(new class_408("/"));
            case GLFW.GLFW_KEY_E -> method_1507(new class_490());
            default -> { for (class_304 binding : KeyBindingHelper.REGISTERED) if (binding.code == key) binding.press(); }
        }
    }

    public void type(String text) { if (field_1755 != null) text.codePoints().forEach(cp -> field_1755.method_25400(new class_11905(cp, 0))); }

    public void click(double x, double y, int button) { move(x, y); if (field_1755 != null) field_1755.method_25402(new class_11909(x, y, new class_11910(button, 0)), false); }
    public void release(double x, double y, int button) { move(x, y); if (field_1755 != null) field_1755.method_25406(new class_11909(x, y, new class_11910(button, 0))); }
    public void drag(double x, double y, int button) {
        double dx = x - field_1729.x, dy = y - field_1729.y;
        move(x, y);
        if (field_1755 != null) field_1755.method_25403(new class_11909(x, y, new class_11910(button, 0)), dx, dy);
    }
    public void scroll(double x, double y, double amount) { move(x, y); if (field_1755 != null) field_1755.method_25401(x, y, 0, amount); }
    public void move(double x, double y) { field_1729.x = x; field_1729.y = y; if (field_1755 != null) field_1755.method_16014(x, y); }

    /** What Enter in the chat screen sends: a client command, or a chat line. */
    public void sendChat(String text) {
        if (text.isBlank()) return;
        if (!text.startsWith("/")) { field_1705.method_1743().method_1812(class_2561.method_43469("chat.type.text", field_1724.method_5477(), text)); return; }
        try {
            System.out.println("[command] " + text + " -> " + ClientCommandManager.getActiveDispatcher().execute(text.substring(1), new FabricClientCommandSource() {}));
        } catch (CommandSyntaxException e) {
            System.out.println("[command] " + e.getMessage());
            field_1705.method_1743().method_1812(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        }
    }
}
