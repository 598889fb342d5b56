package dev.raldanix.omlinterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11246;
import net.minecraft.class_310;

import org.joml.Vector2f;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import standin.Client;
import standin.TextElement;

/** The stand-in client with the mod started as the game starts it; each test begins a new game on an empty config folder. */
final class Game {
    static final class_310 mc = class_310.method_1551();

    static void fresh() throws Exception {
        // Any open screen is closed before the config files are wiped.
        mc.method_1507(null);
        // Deleting every file starts the new game from default settings; try-with-resources closes
        // the directory listing.
        try (Stream<Path> files = Files.list(FabricLoader.getInstance().getConfigDir())) { for (Path f : files.toList()) Files.delete(f); }
        restart();
        // This runs after the restart so it applies to the new game's chat.
        mc.field_1705.method_1743().method_1808(true);
        mc.tick();
    }

    /** The game closes and starts again on the same config folder. */
    static void restart() throws Exception {
        Client.restart();
        mc.join(null);
    }

    static void run(String... script) throws Exception { for (String line : script) Client.run(line); }
    static class_11246 frame() { return mc.render(1f); }
    static String text() { return frame().text(); }
    /** Clicks the middle of the topmost text drawn exactly as the label (a button's caption, say). */
    static void click(String label) throws Exception {
        TextElement t = frame().all(TextElement.class).reversed().stream().filter(e -> e.string().equals(label)).findFirst().orElseThrow(() -> new AssertionError("No text " + label + " in\n" + text()));
        // This aims half a label width right and 4 px down from the text origin, then maps the
        // point through the pose to screen space.
        Vector2f at = t.pose().transformPosition(t.x() + Ui.width(label) / 2f, t.y() + 4, new Vector2f());
        run("click " + at.x + " " + at.y, "release " + at.x + " " + at.y);
    }

    /** Mixin marks what it merges into a class with the name of the mixin it came from. */
    static boolean merged(String target, String mixin) throws ClassNotFoundException {
        // Requiring the leading "." lets a simple mixin name match its fully qualified name, but
        // not another name that only ends the same way.
        return Arrays.stream(Class.forName(target).getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class)).anyMatch(m -> m != null && m.mixin().endsWith("." + mixin));
    }

    static String file(String name) throws IOException { return Files.readString(FabricLoader.getInstance().getConfigDir().resolve(name)); }
}
