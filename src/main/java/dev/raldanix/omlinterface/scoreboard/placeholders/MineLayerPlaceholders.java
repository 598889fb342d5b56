/*
 * Tracks mining statistics per layer. Each call to sample counts as one tick (converted at 20 per
 * second) and adds experience, level progress, positive balance changes and estimated blocks to
 * the current LayerSession. When the player's y drops below the layer's start, that session
 * becomes pending for a 20-sample grace window that still collects rewards, and is then frozen
 * into a LayerRecord in a history capped at 100. resolve only reads this shared static state to
 * answer live, last, average, best and worst keys. A change of world or player, a change of mine
 * type, or leaving the mine's horizontal bounds wipes the history.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import dev.raldanix.omlinterface.scoreboard.ScoreboardProvider;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.class_310;

public final class MineLayerPlaceholders {

    /**
     * For this many samples after a layer ends, xp, level and money gains are still credited to
     * that layer.
     */
    private static final int REWARD_GRACE_TICKS = 20;
    /**
     * Past this size the oldest records are dropped, but completedLayers keeps counting.
     */
    private static final int HISTORY_LIMIT = 100;

    /**
     * Finished layers are stored oldest first, so peekLast returns the most recent one.
     */
    private static final Deque<LayerRecord> HISTORY = new ArrayDeque<>();

    /**
     * current is the layer being mined; pending is the layer just left, still in its grace window
     * with pendingTicks samples remaining.
     */
    private static LayerSession current;
    private static LayerSession pending;
    private static int pendingTicks;

    /**
     * These are compared by identity, and a different world or player object triggers a full
     * reset.
     */
    private static Object lastWorld;
    private static Object lastPlayer;
    private static String lastMineType = "";

    /**
     * MIN_VALUE, NaN and null mean no baseline yet; the first sample after a clear copies the
     * current reading into them, so its delta is zero.
     */
    private static long previousXp = Long.MIN_VALUE;
    private static double previousLevelProgress = Double.NaN;
    private static BigDecimal previousBalance;

    private static int completedLayers;

    private MineLayerPlaceholders() {}

    public static void sample(class_310 client) {
        // A missing client, field_1724 or field_1687 wipes everything, including the remembered
        // world and player.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            reset();
            return;
        }

        if (client.field_1687 != lastWorld || client.field_1724 != lastPlayer) {
            reset();
            lastWorld = client.field_1687;
            lastPlayer = client.field_1724;
        }

        // When mine data is not ready, the pending layer is still recorded but the live session
        // and baselines are dropped, so history survives the gap.
        if (!MinePlaceholders.isReady()) {
            finalizePending();
            clearLiveState();
            return;
        }

        String mineType = MinePlaceholders.getMineType();
        // A different mine type starts fresh statistics and clears the history as well.
        if (!lastMineType.equals(mineType)) {
            resetLayerSession();
            lastMineType = mineType;
        }

        // Outside the horizontal bounds (margin 8), the history is cleared and this sample is
        // skipped, so the next sample inside starts a new layer at the current y.
        if (MinePlaceholders.hasHorizontalBounds() && !MinePlaceholders.containsHorizontal(client.field_1724.method_31477(), client.field_1724.method_31479(), 8)) {
            resetLayerSession();
            return;
        }

        int y = client.field_1724.method_31478();
        long xp = currentTotalXp(client);
        double levelProgress = currentLevelProgress(client);
        BigDecimal balance = currentBalance();

        if (current == null) current = new LayerSession(y);
        if (previousXp == Long.MIN_VALUE) previousXp = xp;
        if (Double.isNaN(previousLevelProgress)) previousLevelProgress = levelProgress;
        if (previousBalance == null && balance != null) previousBalance = balance;

        // Only gains count: spent xp gives a zero delta, and level deltas that are negative,
        // non-finite or above 1000 are dropped; the same applies to money below.
        long xpDelta = Math.max(0, xp - previousXp);
        double levelDelta = levelProgress - previousLevelProgress;
        if (!Double.isFinite(levelDelta) || levelDelta < 0 || levelDelta > 1000) levelDelta = 0;

        BigDecimal moneyDelta = BigDecimal.ZERO;
        if (balance != null && previousBalance != null) {
            BigDecimal d = balance.subtract(previousBalance);
            if (d.signum() > 0) moneyDelta = d;
        }

        // Rewards arriving shortly after leaving a layer still count towards that layer
        LayerSession rewardTarget = pending != null && pendingTicks > 0 ? pending : current;
        // Attribution happens before pendingTicks is decremented, so the pending layer receives
        // rewards on all 20 grace samples, including the one that finalizes it.
        rewardTarget.xp += xpDelta;
        rewardTarget.levels += levelDelta;
        rewardTarget.money = rewardTarget.money.add(moneyDelta);

        double blocksPerMinute = currentBlocksPerMinute();
        // Ticks and blocks always go to the live layer, even during the grace window.
        current.ticks++;
        // The per-minute rate is converted to this sample's share: 600 blocks per minute adds 0.5
        // per sample, or 600 over 1200 samples.
        if (blocksPerMinute > 0) current.blocks += blocksPerMinute / 1200.0;

        if (pending != null) {
            pendingTicks--;
            if (pendingTicks <= 0) finalizePending();
        }

        // Only a drop in y starts a new layer; climbing keeps the current session. A second drop
        // inside the grace window finalizes the older pending layer first, so that layer is not
        // lost.
        if (y < current.y) {
            if (pending != null) finalizePending();
            pending = current;
            pendingTicks = REWARD_GRACE_TICKS;
            current = new LayerSession(y);
        }

        previousXp = xp;
        previousLevelProgress = levelProgress;
        // The baseline advances only when a balance was read, so a sample without a balance line
        // leaves the next gain measured from the last known value.
        if (balance != null) previousBalance = balance;
    }

    public static String resolve(String key, class_310 client) {
        if (key == null || client == null || client.field_1724 == null) return null;
        // With no live session the per-layer keys read EMPTY and report zeros, while mine.layer.y
        // reports an empty string.
        LayerSession s = current == null ? LayerSession.EMPTY : current;
        LayerRecord last = HISTORY.peekLast();
        return switch (key) {
            case "mine.layer.y" -> current == null ? "" : String.valueOf(current.y);
            case "mine.layer.number" -> layerNumber(client);
            case "mine.layer.xp" -> String.valueOf(s.xp);
            case "mine.layer.levels" -> formatLevels(s.levels);
            case "mine.layer.money" -> plain(s.money);
            case "mine.layer.money.compact" -> compact(s.money);
            case "mine.layer.time" -> formatDuration(s.ticks / 20.0);
            case "mine.layer.seconds" -> formatDecimal(s.ticks / 20.0);
            case "mine.layer.blocks" -> String.valueOf(Math.round(s.blocks));
            // Rates divide by seconds (ticks/20) or minutes (ticks/1200). For example, 300 money
            // over 1200 ticks gives 5 per second and 300 per minute, and zero elapsed time gives
            // 0.
            case "mine.layer.money.second" -> compact(rate(s.money.doubleValue(), s.ticks / 20.0));
            case "mine.layer.money.minute" -> compact(rate(s.money.doubleValue(), s.ticks / 1200.0));
            case "mine.layer.xp.second" -> formatDecimal(rate(s.xp, s.ticks / 20.0));
            case "mine.layer.xp.minute" -> formatDecimal(rate(s.xp, s.ticks / 1200.0));
            case "mine.layer.money.block" -> compact(perBlock(s.money.doubleValue(), s.blocks));
            case "mine.layer.xp.block" -> formatDecimal(perBlock(s.xp, s.blocks));
            case "mine.layer.eta" -> currentEta();
            case "mine.layer.efficiency" -> efficiency(s);
            // The "last" keys read the newest record; with an empty history they fall back to "",
            // "0" or "0s".
            case "mine.layer.last.y" -> last == null ? "" : String.valueOf(last.y);
            case "mine.layer.last.xp" -> last == null ? "0" : String.valueOf(last.xp);
            case "mine.layer.last.levels" -> last == null ? "0" : formatLevels(last.levels);
            case "mine.layer.last.money" -> last == null ? "0" : plain(last.money);
            case "mine.layer.last.money.compact" -> last == null ? "0" : compact(last.money);
            case "mine.layer.last.time" -> last == null ? "0s" : formatDuration(last.seconds);
            case "mine.layer.last.blocks" -> last == null ? "0" : String.valueOf(Math.round(last.blocks));
            case "mine.layer.last.money.block" -> last == null ? "0" : compact(perBlock(last.money.doubleValue(), last.blocks));
            case "mine.layer.last.xp.block" -> last == null ? "0" : formatDecimal(perBlock(last.xp, last.blocks));
            case "mine.layer.avg.xp" -> formatDecimal(avgXp());
            case "mine.layer.avg.levels" -> formatLevels(avgLevels());
            case "mine.layer.avg.money" -> plain(BigDecimal.valueOf(avgMoney()));
            case "mine.layer.avg.money.compact" -> compact(avgMoney());
            case "mine.layer.avg.time" -> formatDuration(avgSeconds());
            case "mine.layer.avg.blocks" -> String.valueOf(Math.round(avgBlocks()));
            case "mine.layers.completed" -> String.valueOf(completedLayers);
            // The best and worst helpers return null on an empty history, which turns into zero
            // values here.
            case "mine.layer.best.money" -> compact(bestByMoney() == null ? 0 : bestByMoney().money.doubleValue());
            case "mine.layer.best.xp" -> String.valueOf(bestByXp() == null ? 0 : bestByXp().xp);
            case "mine.layer.best.levels" -> formatLevels(bestByLevels() == null ? 0 : bestByLevels().levels);
            case "mine.layer.best.time" -> formatDuration(bestByFastest() == null ? 0 : bestByFastest().seconds);
            case "mine.layer.worst.money" -> compact(worstByMoney() == null ? 0 : worstByMoney().money.doubleValue());
            case "mine.layer.worst.xp" -> String.valueOf(worstByXp() == null ? 0 : worstByXp().xp);
            case "mine.layer.worst.time" -> formatDuration(worstBySlowest() == null ? 0 : worstBySlowest().seconds);
            default -> null;
        };
    }

    private static void finalizePending() {
        if (pending == null) return;
        // Seconds are floored at one tick (0.05) so that a recorded duration is always positive.
        double seconds = Math.max(0.05, pending.ticks / 20.0);
        HISTORY.addLast(new LayerRecord(pending.y, pending.xp, pending.levels, pending.money, pending.blocks, seconds));
        while (HISTORY.size() > HISTORY_LIMIT) HISTORY.removeFirst();
        completedLayers++;
        pending = null;
        pendingTicks = 0;
    }

    private static String layerNumber(class_310 client) {
        if (!MinePlaceholders.isReady()) return "";
        // Layers count down from getTopY: a top of 100 and y 95 give layer 6, and positions at or
        // above the top give 1.
        return String.valueOf(Math.max(1, MinePlaceholders.getTopY() - client.field_1724.method_31478() + 1));
    }

    private static BigDecimal currentBalance() {
        // The balance line is looked up by dynamic key, then label key, then exact label, then any
        // label containing "Bal". A missing or non-numeric value, or any failure while parsing it,
        // returns null, so no money delta is taken.
        ScoreboardProvider.ScoreLine line = ScoreboardProvider.byDynamicPlaceholderKey("balance");
        if (line == null) line = ScoreboardProvider.byLabelKey("balance");
        if (line == null) line = ScoreboardProvider.byLabelExact("Bal");
        if (line == null) line = ScoreboardProvider.byLabelContains("Bal");
        if (line == null || !ScoreboardProvider.isNumericValue(line.value)) return null;
        try {
            return new BigDecimal(ScoreboardProvider.numericValue(line.value));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static double currentBlocksPerMinute() {
        // A missing or unparsable rate returns 0.0, which adds no blocks.
        ScoreboardProvider.ScoreLine line = ScoreboardProvider.byDynamicPlaceholderKey("blocks_min");
        if (line == null) line = ScoreboardProvider.byLabelKey("blocksmin");
        if (line == null || !ScoreboardProvider.isNumericValue(line.value)) return 0.0;
        try {
            return Double.parseDouble(ScoreboardProvider.numericValue(line.value));
        } catch (Throwable ignored) {
            return 0.0;
        }
    }

    private static long currentTotalXp(class_310 client) {
        int level = Math.max(0, client.field_1724.field_7520);
        float progress = Math.max(0.0f, Math.min(1.0f, client.field_1724.field_7510));
        // field_7520 (floored at 0) and field_7510 (clamped to 0..1) become total points. For
        // example, 20 and 0.5 give xpAtLevel(20) = 550 plus round(0.5 * 62) = 31, so 581.
        return xpAtLevel(level) + Math.round(progress * xpForNextLevel(level));
    }

    private static double currentLevelProgress(class_310 client) {
        // The result is the level plus the fraction, such as 20.5, and its change between samples
        // feeds the levels statistic.
        return Math.max(0, client.field_1724.field_7520) + Math.max(0.0f, Math.min(1.0f, client.field_1724.field_7510));
    }

    // Vanilla experience curve: points needed for the next level
    private static int xpForNextLevel(int level) {
        if (level >= 30) return 9 * level - 158;
        if (level >= 15) return 5 * level - 38;
        return 2 * level + 7;
    }

    // Vanilla experience curve: total points accumulated to reach a level
    private static long xpAtLevel(int level) {
        // The pieces meet at the boundaries: level 16 gives 352 from either of the first two
        // formulas, and level 31 gives 1507 from either of the last two.
        if (level <= 16) return (long) level * level + 6L * level;
        if (level <= 31) return Math.round(2.5 * level * level - 40.5 * level + 360);
        return Math.round(4.5 * level * level - 162.5 * level + 2220);
    }

    /**
     * Averages cover only the records still in HISTORY and are 0 when it is empty.
     */
    private static double avgXp() { return HISTORY.stream().mapToDouble(r -> r.xp).average().orElse(0); }
    private static double avgLevels() { return HISTORY.stream().mapToDouble(r -> r.levels).average().orElse(0); }
    private static double avgMoney() { return HISTORY.stream().mapToDouble(r -> r.money.doubleValue()).average().orElse(0); }
    private static double avgSeconds() { return HISTORY.stream().mapToDouble(r -> r.seconds).average().orElse(0); }
    private static double avgBlocks() { return HISTORY.stream().mapToDouble(r -> r.blocks).average().orElse(0); }
    private static LayerRecord bestByMoney() { return HISTORY.stream().max((a,b) -> a.money.compareTo(b.money)).orElse(null); }
    private static LayerRecord worstByMoney() { return HISTORY.stream().min((a,b) -> a.money.compareTo(b.money)).orElse(null); }
    private static LayerRecord bestByXp() { return HISTORY.stream().max((a,b) -> Long.compare(a.xp,b.xp)).orElse(null); }
    private static LayerRecord worstByXp() { return HISTORY.stream().min((a,b) -> Long.compare(a.xp,b.xp)).orElse(null); }
    private static LayerRecord bestByLevels() { return HISTORY.stream().max((a,b) -> Double.compare(a.levels,b.levels)).orElse(null); }
    private static LayerRecord bestByFastest() { return HISTORY.stream().min((a,b) -> Double.compare(a.seconds,b.seconds)).orElse(null); }
    private static LayerRecord worstBySlowest() { return HISTORY.stream().max((a,b) -> Double.compare(a.seconds,b.seconds)).orElse(null); }

    private static String currentEta() {
        // The ETA is the average finished duration minus time on the current layer: an average of
        // 90s after 1200 ticks (60s) shows "30s".
        if (current == null || HISTORY.isEmpty()) return "Calculating...";
        double remain = avgSeconds() - current.ticks / 20.0;
        return remain <= 0 ? "Any moment" : formatDuration(remain);
    }

    private static String efficiency(LayerSession s) {
        // The score compares the live layer with the averages. For example, money 150 against 100
        // gives 1.5 and xp 80 against 100 gives 0.8; both averages are positive, so the mean 1.15
        // rates "Good".
        if (HISTORY.size() < 2 || s.ticks < 20) return "Calculating";
        double score = 0;
        if (avgMoney() > 0) score += s.money.doubleValue() / Math.max(1, avgMoney());
        if (avgXp() > 0) score += s.xp / Math.max(1, avgXp());
        if (avgMoney() > 0 && avgXp() > 0) score /= 2.0;
        return score >= 1.25 ? "Excellent" : score >= 0.90 ? "Good" : score >= 0.60 ? "Average" : "Low";
    }

    private static double rate(double amount, double units) { return units <= 0 ? 0 : amount / units; }
    private static double perBlock(double amount, double blocks) { return blocks <= 0 ? 0 : amount / blocks; }

    private static String formatLevels(double value) { return formatDecimal(value); }

    private static String formatDecimal(double value) {
        if (!Double.isFinite(value) || Math.abs(value) < 0.0005) return "0";
        // The value is formatted to two places, then trailing zeros and a bare dot are trimmed:
        // 2.50 gives "2.5" and 3.00 gives "3".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static String plain(BigDecimal value) {
        if (value == null) return "0";
        // The value is rounded half-up to cents, and toPlainString avoids exponent form after
        // stripping: 1200.00 gives "1200" and 1200.50 gives "1200.5".
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String compact(BigDecimal value) {
        return compact(value == null ? 0.0 : value.doubleValue());
    }

    private static String compact(double value) {
        if (!Double.isFinite(value) || Math.abs(value) < 0.0000001) return "0";
        String[] suffix = {"", "K", "M", "B", "T", "Q"};
        int i = 0;
        double n = value;
        // The value is divided by 1000 per suffix step, stopping at "Q": 1234567 becomes 1.234567
        // and then "1.23M".
        while (Math.abs(n) >= 1000.0 && i < suffix.length - 1) {
            n /= 1000.0;
            i++;
        }
        return formatDecimal(n) + suffix[i];
    }

    private static String formatDuration(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0) return "0s";
        // The value is rounded to whole seconds, and seconds are dropped once hours appear: 3725
        // gives "1h 2m" and 125 gives "2m 5s".
        long total = Math.round(seconds);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    /**
     * Clears the live session and delta baselines but keeps HISTORY and completedLayers.
     */
    private static void clearLiveState() {
        current = null;
        pending = null;
        pendingTicks = 0;
        previousXp = Long.MIN_VALUE;
        previousLevelProgress = Double.NaN;
        previousBalance = null;
    }

    /**
     * Also discards finished layers and the completed count.
     */
    private static void resetLayerSession() {
        HISTORY.clear();
        clearLiveState();
        completedLayers = 0;
    }

    /**
     * Also forgets the world, player and mine type, so the next sample binds to whatever it sees.
     */
    private static void reset() {
        resetLayerSession();
        lastWorld = null;
        lastPlayer = null;
        lastMineType = "";
    }

    /**
     * Holds mutable totals for one layer, keyed by the y where it started; EMPTY has y
     * Integer.MIN_VALUE and zero totals.
     */
    private static final class LayerSession {
        private static final LayerSession EMPTY = new LayerSession(Integer.MIN_VALUE);
        private final int y;
        private long xp;
        private double levels;
        private BigDecimal money = BigDecimal.ZERO;
        private double blocks;
        private long ticks;

        private LayerSession(int y) {
            this.y = y;
        }
    }

    /**
     * An immutable snapshot of a finished layer, with its duration already converted to seconds.
     */
    private record LayerRecord(int y, long xp, double levels, BigDecimal money, double blocks, double seconds) {}
}
