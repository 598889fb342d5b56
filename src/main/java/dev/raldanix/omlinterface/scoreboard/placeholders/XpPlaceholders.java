/*
 * Measures XP gain over a sliding 60-second window and answers rate, remaining-XP and
 * time-to-target keys. sample() runs at most every 250 ms. It converts field_7520 and field_7510
 * into a running XP total with piecewise formulas, and queues each positive change as a
 * timestamped Gain. resolve() and its helpers read that shared deque, trimming old entries first,
 * and divide the window's sum by the span observed. Any change of the client.field_1724 or
 * client.field_1687 object clears all state. Keys of the form "xp.eta:N", "xp.remaining:N" and
 * "xp.levelsleft:N" carry their target level after the colon.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.class_310;

public final class XpPlaceholders {

    private static final long WINDOW_MS = 60_000L;
    /**
     * Both the minimum gap between samples and the smallest duration a rate is divided by.
     */
    private static final long SAMPLE_MS = 250L;
    /**
     * ETA shows "Calculating..." until gains span at least 3 s.
     */
    private static final long MIN_ETA_SAMPLE_MS = 3_000L;

    private record Gain(long time, long amount) {
    }

    /**
     * Gains are appended in sample order, so trim() only has to inspect the front.
     */
    private static final Deque<Gain> GAINS = new ArrayDeque<>();

    private static long lastSampleTime;
    private static long firstGainTime;
    /**
     * Long.MIN_VALUE marks that there is no baseline; the first sample after a reset records a
     * total without counting a gain.
     */
    private static long lastTotal = Long.MIN_VALUE;
    /**
     * Compared by reference, so any new player or world instance counts as a change.
     */
    private static Object lastPlayer;
    private static Object lastWorld;

    private XpPlaceholders() {
    }

    public static void sample(class_310 client) {
        long now = System.currentTimeMillis();
        // The throttle comes before the null check, so resets also happen at most every 250 ms.
        if (now - lastSampleTime < SAMPLE_MS) {
            return;
        }
        lastSampleTime = now;

        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            reset();
            return;
        }

        if (client.field_1724 != lastPlayer || client.field_1687 != lastWorld) {
            reset();
            lastPlayer = client.field_1724;
            lastWorld = client.field_1687;
        }

        long total = currentTotal(client);
        if (lastTotal != Long.MIN_VALUE) {
            long delta = total - lastTotal;
            // A drop in total, such as spent or lost XP, records nothing and just becomes the new
            // baseline.
            if (delta > 0L) {
                GAINS.addLast(new Gain(now, delta));
                // Zero means no gain is in the window yet.
                if (firstGainTime == 0L) {
                    firstGainTime = now;
                }
            }
        }

        lastTotal = total;
        trim(now);
    }

    public static String resolve(String key, class_310 client) {
        if (client == null || client.field_1724 == null || key == null) {
            return null;
        }

        return switch (key) {
            case "xp.rate", "xp.rate.second", "xp.persecond" -> formatRate(ratePerSecond());
            // The per-minute rate is the per-second rate times 60.
            case "xp.rate.minute", "xp.perminute" -> formatRate(ratePerSecond() * 60.0D);
            default -> resolveTargetFunction(key, client);
        };
    }

    private static String resolveTargetFunction(String key, class_310 client) {
        if (key.startsWith("xp.eta:")) {
            // An unparsable target becomes -1: eta reports "Invalid target", remaining gives 0,
            // and levelsleft gives max(0, -1 - level) = 0.
            int target = parseTarget(key.substring("xp.eta:".length()));
            return eta(client, target);
        }

        if (key.startsWith("xp.remaining:")) {
            int target = parseTarget(key.substring("xp.remaining:".length()));
            return String.valueOf(remaining(client, target));
        }

        if (key.startsWith("xp.levelsleft:")) {
            int target = parseTarget(key.substring("xp.levelsleft:".length()));
            // For example, target 30 at field_7520 of 22 gives 8, and a level already above the
            // target gives 0.
            return String.valueOf(Math.max(0, target - client.field_1724.field_7520));
        }

        return null;
    }

    private static String eta(class_310 client, int target) {
        if (target < 0) {
            return "Invalid target";
        }

        long remaining = remaining(client, target);
        if (remaining <= 0L) {
            return "Complete";
        }

        double rate = ratePerSecond();
        long observed = observedDurationMs();
        // The rate check comes first, so with no gains in the window the answer is "No XP gain"
        // rather than "Calculating...".
        if (rate <= 0.0001D) {
            return "No XP gain";
        }

        if (observed < MIN_ETA_SAMPLE_MS) {
            return "Calculating...";
        }

        // For example, 500 XP remaining at 2.5 per second gives 200 s, shown as "3m 20s".
        double seconds = remaining / rate;
        if (!Double.isFinite(seconds) || seconds < 0.0D) {
            return "No XP gain";
        }

        return formatDuration(Math.round(seconds));
    }

    private static long remaining(class_310 client, int target) {
        if (target < 0) {
            return 0L;
        }

        // Remaining XP is the target level's cumulative total minus the current total, never below
        // zero.
        return Math.max(0L, xpAtLevel(target) - currentTotal(client));
    }

    private static double ratePerSecond() {
        long now = System.currentTimeMillis();
        trim(now);

        if (GAINS.isEmpty()) {
            return 0.0D;
        }

        long sum = 0L;
        for (Gain gain : GAINS) {
            sum += gain.amount;
        }

        // The sum is divided by the span since the first gain, not the full window: gains of 20
        // and 30 starting 10 s ago give 50 / 10 = 5 per second.
        long elapsed = observedDurationMs();
        if (elapsed <= 0L) {
            return 0.0D;
        }

        return sum / (elapsed / 1000.0D);
    }

    private static long observedDurationMs() {
        if (GAINS.isEmpty() || firstGainTime == 0L) {
            return 0L;
        }

        long now = System.currentTimeMillis();
        long oldestAllowed = now - WINDOW_MS;
        // The start never predates the window, so long sessions average over 60 s at most.
        long start = Math.max(firstGainTime, oldestAllowed);
        // The 250 ms floor keeps a single fresh gain from dividing by almost nothing: 7 XP just
        // gained reads as 7 / 0.25 = 28 per second.
        return Math.max(SAMPLE_MS, now - start);
    }

    private static void trim(long now) {
        long cutoff = now - WINDOW_MS;
        while (!GAINS.isEmpty() && GAINS.peekFirst().time < cutoff) {
            GAINS.removeFirst();
        }

        if (GAINS.isEmpty()) {
            firstGainTime = 0L;
        } else {
            // After trimming, firstGainTime moves up to the oldest surviving gain; Math.max keeps
            // it from moving backward.
            firstGainTime = Math.max(firstGainTime, GAINS.peekFirst().time);
        }
    }

    private static void reset() {
        GAINS.clear();
        lastTotal = Long.MIN_VALUE;
        firstGainTime = 0L;
        lastPlayer = null;
        lastWorld = null;
    }

    private static long currentTotal(class_310 client) {
        // Level is clamped to at least 0 and progress to 0..1; level 5 at 0.5 gives 55 + round(0.5
        // * 17) = 64.
        int level = Math.max(0, client.field_1724.field_7520);
        float progress = Math.max(0F, Math.min(1F, client.field_1724.field_7510));
        return xpAtLevel(level) + Math.round(progress * xpForNextLevel(level));
    }

    /**
     * Per-level cost in three bands: 2L+7 below 15, 5L-38 from 15 to 29, and 9L-158 from 30, for
     * example 112 at level 30.
     */
    private static int xpForNextLevel(int level) {
        if (level >= 30) {
            return 9 * level - 158;
        }

        if (level >= 15) {
            return 5 * level - 38;
        }

        return 2 * level + 7;
    }

    /**
     * The bands match xpForNextLevel at the joins: level 16 gives 352, and 352 + 42 = 394 equals
     * the formula at 17; level 31 gives 1507, and 1507 + 121 = 1628 equals the formula at 32.
     */
    private static long xpAtLevel(int level) {
        if (level <= 16) {
            return (long) level * level + (6L * level);
        }

        if (level <= 31) {
            return Math.round((2.5D * level * level) - (40.5D * level) + 360.0D);
        }

        return Math.round((4.5D * level * level) - (162.5D * level) + 2220.0D);
    }

    /**
     * Any parse failure returns -1; explicit negative numbers also pass through and are treated as
     * invalid by eta.
     */
    private static int parseTarget(String raw) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Precision drops as values grow: 0.5 gives "0.5", 2.0 gives "2", 12.34 gives "12.3", 250.6
     * gives "251", and 1500 gives "1.5K".
     */
    private static String formatRate(double value) {
        if (!Double.isFinite(value) || value <= 0.0D) {
            return "0";
        }

        if (value >= 1000.0D) {
            return compact(value);
        }

        if (value >= 100.0D) {
            return String.format(Locale.ROOT, "%.0f", value);
        }

        if (value >= 10.0D) {
            return String.format(Locale.ROOT, "%.1f", value).replaceAll("\\.0$", "");
        }

        // Trailing zeros and then a bare trailing point are stripped, so "2.00" becomes "2." and
        // then "2".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static String compact(double value) {
        String[] suffixes = {"", "K", "M", "B", "T"};
        int index = 0;
        double out = value;

        // Divides by 1000 per step until the value is below 1000 or the "T" suffix is reached; for
        // example, 2,500,000 gives "2.5M".
        while (Math.abs(out) >= 1000.0D && index < suffixes.length - 1) {
            out /= 1000.0D;
            index++;
        }

        String formatted = String.format(Locale.ROOT, "%.1f", out).replaceAll("\\.0$", "");
        return formatted + suffixes[index];
    }

    /**
     * Only the two largest non-zero units are shown: 90,061 s gives "1d 1h", and 200 s gives "3m
     * 20s".
     */
    private static String formatDuration(long totalSeconds) {
        totalSeconds = Math.max(0L, totalSeconds);
        long days = totalSeconds / 86_400L;
        long hours = (totalSeconds % 86_400L) / 3_600L;
        long minutes = (totalSeconds % 3_600L) / 60L;
        long seconds = totalSeconds % 60L;

        if (days > 0L) {
            return days + "d " + hours + "h";
        }

        if (hours > 0L) {
            return hours + "h " + minutes + "m";
        }

        if (minutes > 0L) {
            return minutes + "m " + seconds + "s";
        }

        return seconds + "s";
    }
}
