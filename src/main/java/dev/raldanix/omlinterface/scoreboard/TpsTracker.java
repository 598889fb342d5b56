/*
 * Estimates ticks per second from repeated samples of a tick count paired with System.nanoTime,
 * smoothed by an exponential average. Each call to sample passes the current world, and a change
 * of world restarts the estimate. tps and lag report unknown until two valid samples exist, or
 * when the last sample is 15 seconds old or more.
 */
package dev.raldanix.omlinterface.scoreboard;

import java.util.Locale;

/** Client-side world-tick estimate that reports unknown when samples are stale. */
public final class TpsTracker {
    /**
     * Compared by identity only, to notice a world change.
     */
    private static Object world;
    private static long lastTicks;
    private static long lastNanos;
    private static double estimate = Double.NaN;

    public static void reset() {
        world = null; lastNanos = 0L; lastTicks = 0L; estimate = Double.NaN;
    }

    public static void sample(long ticks, Object currentWorld) {
        long now = System.nanoTime();
        // After a world change, this first sample only records a baseline.
        if (currentWorld != world) { reset(); world = currentWorld; }
        if (lastNanos != 0L) {
            long elapsed = now - lastNanos;
            long delta = ticks - lastTicks;
            // A backward, zero or over-200 tick jump clears the estimate. Example: 20 ticks in 1 s
            // gives 20, then 10 ticks in 1 s gives 20 × 0.75 + 10 × 0.25 = 17.5.
            if (delta > 0L && delta <= 200L && elapsed > 0L) {
                double rate = Math.min(20.0D, delta * 1_000_000_000.0D / elapsed);
                estimate = Double.isNaN(estimate) ? rate : estimate * 0.75D + rate * 0.25D;
            } else estimate = Double.NaN;
        }
        lastTicks = ticks; lastNanos = now;
    }

    private static boolean ready() {
        return !Double.isNaN(estimate) && System.nanoTime() - lastNanos < 15_000_000_000L;
    }

    public static String tps() { return ready() ? String.format(Locale.ROOT, "%.1f", estimate) : "—"; }
    public static String mspt() { return "—"; }

    public static String lag() {
        if (!ready()) return "Unknown";
        return estimate >= 19.5D ? "Good" : estimate >= 18.0D ? "Minor lag" : estimate >= 15.0D ? "Lagging" : "Bad";
    }
}
