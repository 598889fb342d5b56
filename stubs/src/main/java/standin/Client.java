// Stand-in game client (not Minecraft code): starts the mods as Fabric does, then plays a script of host events, one a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.*;

import org.lwjgl.glfw.GLFW;

public final class Client {
    private static final Map<String, Integer> KEYS = new HashMap<>(Map.ofEntries(Map.entry("escape", GLFW.GLFW_KEY_ESCAPE), Map.entry("enter", GLFW.GLFW_KEY_ENTER),
        Map.entry("tab", GLFW.GLFW_KEY_TAB), Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("delete", GLFW.GLFW_KEY_DELETE), Map.entry("left", GLFW.GLFW_KEY_LEFT),
        Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("up", GLFW.GLFW_KEY_UP), Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("home", GLFW.GLFW_KEY_HOME),
        Map.entry("end", GLFW.GLFW_KEY_END), Map.entry("pageup", GLFW.GLFW_KEY_PAGE_UP), Map.entry("pagedown", GLFW.GLFW_KEY_PAGE_DOWN), Map.entry("[", GLFW.GLFW_KEY_LEFT_BRACKET),
        Map.entry("]", GLFW.GLFW_KEY_RIGHT_BRACKET), Map.entry("/", GLFW.GLFW_KEY_SLASH), Map.entry("space", GLFW.GLFW_KEY_SPACE), Map.entry("kpenter", GLFW.GLFW_KEY_KP_ENTER)));
    private static class_11246 frame;

    static {
        for (int i = 1; i <= 12; i++) KEYS.put("f" + i, GLFW.GLFW_KEY_F1 + i - 1);
        for (char c = 'a'; c <= 'z'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + c - 'a');
        for (char c = '0'; c <= '9'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + c - '0');
    }

    public static void main(String[] args) throws Exception {
        start();
        try (BufferedReader in = args.length > 0 && !args[0].equals("-") ? Files.newBufferedReader(Path.of(args[0])) : new BufferedReader(new InputStreamReader(System.in))) {
            int number = 0;
            for (String line; (line = in.readLine()) != null; ) {
                number++;
                if (line.isBlank() || line.strip().startsWith("#")) continue;
                try { run(line.strip()); } catch (Exception e) { System.out.println("[error] line " + number + " (" + line.strip() + "): " + e); }
            }
        }
        System.exit(0);
    }

    /** What the game does at start-up: the client entrypoints, a world to play in, the client commands. */
    public static class_310 start() throws ReflectiveOperationException {
        class_310 mc = class_310.method_1551();
        // Only client entrypoints run here, each built through its public no-argument constructor;
        // unlike Fabric Loader, main entrypoints are not run first, and a value is always taken as
        // a class name, never as a field or method reference.
        for (String entry : Mods.entrypoints("client")) ((ClientModInitializer) Class.forName(entry).getDeclaredConstructor().newInstance()).onInitializeClient();
        mc.join(null);
        ClientCommandManager.getActiveDispatcher();
        for (class_304 key : KeyBindingHelper.REGISTERED) System.out.println("[key] " + Lang.get(key.translationKey) + " (" + Lang.get("key.category." + key.category.id().method_12836() + "." + key.category.id().method_12832()) + ")");
        return mc;
    }

    /** A new start of the game on the same config folder: the host forgets what the mods registered, then starts them again. */
    public static class_310 restart() throws ReflectiveOperationException {
        class_310.method_1551().method_1507(null);
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        ClientCommandRegistrationCallback.EVENT.listeners().clear();
        KeyBindingHelper.REGISTERED.clear();
        HudElementRegistry.reset();
        ClientCommandManager.reset();
        return start();
    }

    public static void tick(int n) throws InterruptedException {
        long pace = Long.getLong("standin.tickMillis", 50);
        // Each tick also sleeps standin.tickMillis, 50 ms by default, which is one tick at the
        // game's 20 ticks per second; a value of zero or less runs the ticks back to back.
        for (int i = 0; i < n; i++) { class_310.method_1551().tick(); if (pace > 0) Thread.sleep(pace); }
    }

    /** One script line. */
    public static void run(String line) throws Exception {
        class_310 mc = class_310.method_1551();
        if (line.startsWith("/")) { mc.sendChat(line); mc.runTasks(); return; }
        String[] w = line.split("\\s+");
        String rest = w.length > 1 ? line.substring(line.indexOf(w[1], w[0].length())) : "";
        class_746 p = mc.field_1724;
        switch (w[0]) {
            case "player" -> player(p, w);
            case "give" -> {
                class_1799 stack = new class_1799(class_7923.field_41178.getOrCreate(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (w.length > 4) { String[] d = w[4].split("/"); stack.withDamage(Integer.parseInt(d[0]), Integer.parseInt(d[1])); }
                // The index 40 used for offhand is the game's off-hand slot in the player
                // inventory; any other first word must be a slot number.
                p.method_31548().method_5447(w[1].equals("offhand") ? 40 : Integer.parseInt(w[1]), stack);
            }
            case "effect" -> {
                class_1291 type = class_7923.field_41174.getOrCreate(w[1]);
                class_6880<class_1291> entry = new class_6880.class_6883<>(class_7923.field_41174.method_10221(type), type);
                // The duration word is in seconds and is multiplied by 20 ticks, while "inf" gives
                // -1, the game's infinite duration; the level is one-based, so "effect speed 10 2"
                // gives 200 ticks at amplifier 1.
                p.effects.put(entry, new class_1293(entry, w[2].equals("inf") ? -1 : Integer.parseInt(w[2]) * 20, w.length > 3 ? Integer.parseInt(w[3]) - 1 : 0, false, true, w.length <= 4 || !w[4].equals("hidden")));
            }
            case "sidebar" -> sidebar(mc.field_1687.method_8428(), w, line);
            case "team" -> {
                class_268 team = mc.field_1687.method_8428().team(w[1]);
                String text = w.length > 3 ? line.substring(line.indexOf(w[3], line.indexOf(w[2]) + w[2].length())) : "";
                switch (w[2]) {
                    case "prefix" -> team.prefix = Texts.legacy(text);
                    case "suffix" -> team.suffix = Texts.legacy(text);
                    case "color" -> team.color = Texts.formatting(text);
                    case "join" -> mc.field_1687.method_8428().join(text, team);
                    default -> throw new IllegalArgumentException("team <name> prefix|suffix|color|join <value>");
                }
            }
            case "fill" -> {
                int[] a = Arrays.stream(w, 1, 7).mapToInt(Integer::parseInt).toArray();
                class_2680 state = class_7923.field_41175.getOrCreate(w[7]).method_9564();
                for (int x = Math.min(a[0], a[3]); x <= Math.max(a[0], a[3]); x++) for (int y = Math.min(a[1], a[4]); y <= Math.max(a[1], a[4]); y++)
                    for (int z = Math.min(a[2], a[5]); z <= Math.max(a[2], a[5]); z++) mc.field_1687.setBlockState(new class_2338(x, y, z), state);
            }
            case "worldtime" -> mc.method_1562().method_11079(new class_2761(Long.parseLong(w[1]), w.length > 2 ? Long.parseLong(w[2]) : mc.field_1687.timeOfDay, true));
            case "servertps" -> mc.serverTps = Double.parseDouble(w[1]);
            case "weather" -> { mc.field_1687.raining = !w[1].equals("clear"); mc.field_1687.thundering = w[1].equals("thunder"); }
            case "actionbar" -> mc.field_1705.method_1758(Texts.legacy(rest), false);
            case "title" -> mc.field_1705.method_34004(Texts.legacy(rest));
            case "subtitle" -> mc.field_1705.method_34002(Texts.legacy(rest));
            // Each bossbar line adds a bar with a fresh random UUID, so repeated lines stack new
            // bars rather than update one by its UUID as the game does.
            case "bossbar" -> mc.field_1705.method_1740().add(new class_345(UUID.randomUUID(), Texts.legacy(line.substring(line.indexOf(w[4], line.indexOf(w[3]) + w[3].length()))), Float.parseFloat(w[1]),
                class_1259.class_1260.values()[Integer.parseInt(w[2])], class_1259.class_1261.values()[Integer.parseInt(w[3])], false, false, false));
            case "chat" -> chat(mc, rest);
            case "whisper" -> mc.field_1705.method_1743().method_1812(class_2561.method_43469("commands.message.display.incoming", class_2561.method_43470(w[1]), class_2561.method_43470(line.substring(line.indexOf(w[2], line.indexOf(w[1]) + w[1].length())))));
            case "key" -> {
                Integer code = KEYS.get(w[1].toLowerCase());
                if (code == null) throw new IllegalArgumentException("Unknown key " + w[1]);
                int mods = 0;
                for (int i = 2; i < w.length; i++) mods |= switch (w[i]) { case "shift" -> GLFW.GLFW_MOD_SHIFT; case "ctrl" -> GLFW.GLFW_MOD_CONTROL; case "alt" -> GLFW.GLFW_MOD_ALT; default -> throw new IllegalArgumentException(w[i]); };
                mc.key(code, mods);
                mc.runTasks();
            }
            case "type" -> mc.type(rest);
            // Only the left (0) and right (1) mouse buttons can be scripted, and drag and release
            // always use the left one.
            case "click" -> mc.click(d(w[1]), d(w[2]), w.length > 3 && w[3].equals("right") ? 1 : 0);
            case "drag" -> mc.drag(d(w[1]), d(w[2]), 0);
            case "release" -> mc.release(d(w[1]), d(w[2]), 0);
            case "scroll" -> mc.scroll(d(w[1]), d(w[2]), d(w[3]));
            case "move" -> mc.move(d(w[1]), d(w[2]));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "render" -> frame = mc.render(1f);
            case "texts" -> System.out.println("[texts]\n" + (frame == null ? mc.render(1f) : frame).text());
            case "screenshot" -> {
                if (frame == null) frame = mc.render(1f);
                File file = new File(w[1]);
                Painter.write(frame, mc.method_22683().method_4486(), mc.method_22683().method_4502(), 2, file);
                System.out.println("[screenshot] " + file.getPath());
            }
            case "window" -> mc.resize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "join" -> mc.join(rest.isEmpty() ? null : rest);
            case "fps" -> mc.fps = Integer.parseInt(w[1]);
            case "ping" -> mc.method_1562().method_2871(p.method_5667()).latency = Integer.parseInt(w[1]);
            case "clipboard" -> System.out.println("[clipboard] " + mc.field_1774.method_1460());
            default -> throw new IllegalArgumentException("Unknown verb " + w[0]);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static void player(class_746 p, String[] w) {
        String v = w.length > 2 ? w[2] : "";
        switch (w[1]) {
            case "health" -> p.health = Float.parseFloat(v);
            case "maxhealth" -> p.maxHealth = Float.parseFloat(v);
            case "absorption" -> p.absorption = Float.parseFloat(v);
            case "food" -> p.method_7344().food = Integer.parseInt(v);
            case "saturation" -> p.method_7344().saturation = Float.parseFloat(v);
            case "armor" -> p.armor = Integer.parseInt(v);
            case "air" -> p.air = Integer.parseInt(v);
            case "level" -> p.field_7520 = Integer.parseInt(v);
            case "progress" -> p.field_7510 = Float.parseFloat(v);
            case "cooldown" -> p.cooldown = Float.parseFloat(v);
            case "pos" -> { p.x = d(w[2]); p.y = d(w[3]); p.z = d(w[4]); }
            case "rotation" -> { p.yaw = Float.parseFloat(w[2]); p.pitch = Float.parseFloat(w[3]); }
            case "slot" -> p.method_31548().selected = Integer.parseInt(v);
            case "spectator" -> p.spectator = Boolean.parseBoolean(v);
            case "mount" -> p.mount = Boolean.parseBoolean(v) ? new class_1316() {} : null;
            default -> throw new IllegalArgumentException("Unknown player value " + w[1]);
        }
    }

    private static void sidebar(class_269 board, String[] w, String line) {
        class_266 objective = board.objective("sidebar");
        board.setSlot(class_8646.field_45157, objective);
        switch (w[1]) {
            case "title" -> objective.displayName = Texts.legacy(line.substring(line.indexOf(w[1]) + w[1].length()).strip());
            case "score" -> board.setScore(objective, w[2], Integer.parseInt(w[3]), w.length > 4 ? Texts.legacy(line.substring(line.indexOf(w[4], line.indexOf(w[3], line.indexOf(w[2]) + w[2].length()) + w[3].length()))) : null);
            case "remove" -> board.removeScore(objective, w[2]);
            case "clear" -> board.setSlot(class_8646.field_45157, null);
            default -> throw new IllegalArgumentException("sidebar title|score|remove|clear");
        }
    }

    /** chat [indicator=NAME] [font=ns:id] [suggest=/cmd] [run=/cmd] text */
    private static void chat(class_310 mc, String rest) {
        String indicator = null, font = null, suggest = null, run = null;
        while (rest.matches("^(indicator|font|suggest|run)=\\S+( .*)?$")) {
            String option = rest.split(" ", 2)[0], value = option.substring(option.indexOf('=') + 1);
            switch (option.substring(0, option.indexOf('='))) { case "indicator" -> indicator = value; case "font" -> font = value; case "suggest" -> suggest = value.replace('_', ' '); default -> run = value.replace('_', ' '); }
            rest = rest.length() > option.length() ? rest.substring(option.length() + 1) : "";
        }
        class_5250 text = Texts.legacy(rest);
        class_2583 style = class_2583.field_24360;
        if (font != null) style = style.method_27704(new class_11719.class_11721(class_2960.method_12829(font)));
        if (suggest != null) style = style.method_10958(new class_2558.class_10610(suggest));
        if (run != null) style = style.method_10958(new class_2558.class_10609(run));
        if (style != class_2583.field_24360) text = class_2561.method_43473().method_10852(text).method_10862(style);
        mc.field_1705.method_1743().method_44811(text, null, indicator == null ? null : new class_7591(0x9146FF, null, null, indicator));
    }
}
