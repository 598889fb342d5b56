/*
 * Turns the player's movement between periodic calls into per-session statistics: elapsed time,
 * join time, distance, speed and idle time. sample() compares the three coordinates read from
 * client.field_1724 with those kept from the previous call and adds to the shared static totals.
 * resolve() reads those totals without changing them. sample() must therefore be called repeatedly
 * for distance, speed and idle time to change. A change of the world key re-baselines the
 * position, and the first world after a stretch with none also restarts the session clock and
 * distance.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.class_310;

public final class SessionPlaceholders {

    /**
     * Set at class load, then overwritten by reset() each time a world is entered while worldKey
     * is empty.
     */
    private static long sessionStart = System.currentTimeMillis();
    private static long lastMoveTime = sessionStart;
    private static long lastSample = sessionStart;
    /**
     * Empty means no world is known; reset() uses that to tell a fresh join from a switch between
     * worlds.
     */
    private static String worldKey = "";

    private static double lastX;
    private static double lastY;
    private static double lastZ;

    private static double distance;
    private static double speed;

    /**
     * While false, the next sample only records a baseline position and computes no movement.
     */
    private static boolean positioned;

    private SessionPlaceholders() {
    }

    public static void sample(class_310 client) {
        // Clearing worldKey here makes the next world seen count as a fresh join, so the session
        // clock and distance restart then.
        if (client.field_1724 == null || client.field_1687 == null) {
            positioned = false;
            worldKey = "";
            return;
        }

        String currentWorld = client.field_1687.method_27983().method_29177().toString();
        // reset() sets positioned and the baseline, so the movement step below sees zero movement
        // in this same call and sets speed to 0.
        if (!currentWorld.equals(worldKey)) {
            reset(client, currentWorld);
        }

        long now = System.currentTimeMillis();

        if (!positioned) {
            lastX = client.field_1724.method_23317();
            lastY = client.field_1724.method_23318();
            lastZ = client.field_1724.method_23321();
            lastSample = now;
            positioned = true;
            return;
        }

        double dx = client.field_1724.method_23317() - lastX;
        double dy = client.field_1724.method_23318() - lastY;
        double dz = client.field_1724.method_23321() - lastZ;

        double moved = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
        // Clamped to 1 ms so two samples in the same millisecond cannot divide by zero.
        long elapsed = Math.max(1L, now - lastSample);

        // A single jump of 100 or more units, such as 150, is left out of the distance total, but
        // it still feeds the speed below.
        if (moved < 100.0D) {
            distance += moved;
        }

        // Units per second, for example 0.5 moved over 50 ms gives 0.5 * 1000 / 50 = 10.
        speed = (moved * 1000.0D) / elapsed;

        // Changes of 0.01 or less do not count as movement, so tiny drift does not clear the idle
        // state.
        if (moved > 0.01D) {
            lastMoveTime = now;
        }

        lastX = client.field_1724.method_23317();
        lastY = client.field_1724.method_23318();
        lastZ = client.field_1724.method_23321();
        lastSample = now;
    }

    private static void reset(class_310 client, String newWorld) {
        // Only a join after no world restarts sessionStart, lastMoveTime and distance; switching
        // from one world to another keeps them.
        boolean joined = worldKey.isEmpty();
        worldKey = newWorld;
        lastSample = System.currentTimeMillis();
        if (joined) {
            lastMoveTime = lastSample;
            sessionStart = lastSample;
            distance = 0.0D;
        }
        // Speed is cleared on every world change, so the first speed in the new world is not
        // measured against the old position.
        speed = 0.0D;
        lastX = client.field_1724.method_23317();
        lastY = client.field_1724.method_23318();
        lastZ = client.field_1724.method_23321();
        positioned = true;
    }

    public static double currentSpeed() {
        return speed;
    }

    /**
     * Returns null for any key not handled here.
     */
    public static String resolve(String key) {
        long now = System.currentTimeMillis();

        return switch (key) {
            case "session.time", "session.playtime" -> PlaceholderUtils.duration(now - sessionStart);
            case "session.seconds" -> String.valueOf((now - sessionStart) / 1000L);
            // The session start is shown on a 12-hour clock in the system default time zone.
            case "session.joined" -> Instant.ofEpochMilli(sessionStart)
                    .atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("h:mm a"));
            case "session.distance" -> PlaceholderUtils.fmt(distance);
            case "session.speed" -> PlaceholderUtils.fmt(speed);
            // True once 60,000 ms pass without movement; for example, 75,000 ms since the last
            // move gives true.
            case "session.afk" -> String.valueOf((now - lastMoveTime) >= 60_000L);
            case "session.afk.time" -> PlaceholderUtils.duration(now - lastMoveTime);
            default -> null;
        };
    }
}
