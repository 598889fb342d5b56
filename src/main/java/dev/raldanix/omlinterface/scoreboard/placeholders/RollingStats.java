/*
 * Keeps the last 1200 FPS readings and the last 1200 known ping readings in two deques, one entry
 * per sample() call, and answers fps and ping keys from them. sample() empties both whenever
 * client.field_1687 changes identity, so the statistics restart with each world. resolve() returns
 * null for any key it does not handle.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import net.minecraft.class_310;
import net.minecraft.class_640;

/** FPS and ping over the last 60 seconds of client ticks. */
public final class RollingStats {
    private static final int WINDOW = 1200;
    private static final Deque<Integer> FPS = new ArrayDeque<>();
    private static final Deque<Integer> PING = new ArrayDeque<>();
    private static Object lastWorld;

    private RollingStats() {}

    public static void sample(class_310 client) {
        if (client.field_1687 != lastWorld) { lastWorld = client.field_1687; FPS.clear(); PING.clear(); }
        add(FPS, client.method_47599());
        int ping = ping(client);
        // An unknown ping (-1) is never stored, so it cannot pull min or avg down.
        if (ping >= 0) add(PING, ping);
    }

    public static String resolve(String key, class_310 client) {
        return switch (key) {
            case "fps" -> String.valueOf(client.method_47599());
            // Max(1, …) avoids dividing by zero: 0 fps reports 1000, and 144 fps reports 6.94.
            case "frametime" -> PlaceholderUtils.fmt(1000.0 / Math.max(1, client.method_47599()));
            // substring(4) leaves avg, min, max or 1%low, and 1%low falls through to stat's
            // default branch.
            case "fps.avg", "fps.min", "fps.max", "fps.1%low" -> stat(FPS, key.substring(4));
            // Shows 0 instead of -1 when the ping is unknown.
            case "ping" -> String.valueOf(Math.max(0, ping(client)));
            case "ping.avg", "ping.min", "ping.max" -> stat(PING, key.substring(5));
            case "ping.status" -> {
                int ping = ping(client);
                // Each upper bound is exclusive: 49 is Excellent, 50 is Good, 150 is Fair and 200
                // is Poor.
                yield ping < 0 ? "Unknown" : ping < 50 ? "Excellent" : ping < 100 ? "Good" : ping < 200 ? "Fair" : "Poor";
            }
            default -> null;
        };
    }

    private static void add(Deque<Integer> values, int value) {
        values.addLast(value);
        if (values.size() > WINDOW) values.removeFirst();
    }

    private static String stat(Deque<Integer> values, String kind) {
        if (values.isEmpty()) return "0";
        int[] sorted = values.stream().mapToInt(Integer::intValue).sorted().toArray();
        return String.valueOf(switch (kind) {
            case "min" -> sorted[0];
            case "max" -> sorted[sorted.length - 1];
            case "avg" -> Math.round(Arrays.stream(sorted).average().orElse(0));
            // Averages the lowest max(1, n/100) values: 1200 samples use the lowest 12, while 50
            // samples use only the minimum.
            default -> Math.round(Arrays.stream(sorted, 0, Math.max(1, sorted.length / 100)).average().orElse(0));
        });
    }

    private static int ping(class_310 client) {
        class_640 entry = client.field_1724 == null || client.method_1562() == null
                ? null : client.method_1562().method_2871(client.field_1724.method_5667());
        // -1 when client.field_1724 or method_1562() is null, or when no entry matches the id from
        // method_5667().
        return entry == null ? -1 : entry.method_2959();
    }
}
