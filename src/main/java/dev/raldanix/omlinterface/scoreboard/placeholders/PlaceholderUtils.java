package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class PlaceholderUtils {
    private PlaceholderUtils() {}

    /** m:ss, or h:mm:ss past an hour; negative (infinite effect) shows ∞. */
    public static String duration(long ms) {
        if (ms < 0L) return "∞";
        // The sub-second remainder is dropped: 59_999 ms shows 0:59, and 3_725_000 ms shows
        // 1:02:05.
        long s = ms / 1000L;
        return s >= 3600L ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600L, s / 60L % 60L, s % 60L)
                : String.format(Locale.ROOT, "%d:%02d", s / 60L, s % 60L);
    }

    /** At most two decimals, trailing zeros removed. */
    public static String fmt(double value) {
        // NaN, infinities and anything that would round to 0.00 print "0", so "-0" never appears.
        if (!Double.isFinite(value) || Math.abs(value) < 0.005) return "0";
        // %.2f always prints two decimals, so only fraction zeros and a bare dot are removed: 2.50
        // becomes 2.5, and 100.00 becomes 100.
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
    }

    /** Inventory count of an item id; a bare id such as "diamond" means minecraft:diamond. */
    public static int countItem(class_310 client, String id) {
        // id must not be null.
        if (client.field_1724 == null) return 0;
        String wanted = id.trim().toLowerCase(Locale.ROOT);
        // " Diamond" becomes "minecraft:diamond". The comparison is then an exact match on the
        // lowercased id.
        if (wanted.indexOf(':') < 0) wanted = "minecraft:" + wanted;
        class_1661 inventory = client.field_1724.method_31548();
        int count = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && class_7923.field_41178.method_10221(stack.method_7909()).toString().equals(wanted)) count += stack.method_7947();
        }
        return count;
    }
}
