/*
 * Reads sidebar rows from BoardDesigner and splits each row into a label and a value at its first
 * colon or '»'. It offers lookups by index, normalized label, placeholder key, substring or regex,
 * plus helpers that parse and reformat compact numbers. withSnapshot pins one board to the current
 * thread, so every lookup during one render reads the same rows and reuses cached line and alias
 * lists. Without a snapshot, each call reads BoardDesigner again and rebuilds the lines. Lookups
 * strip § and & color codes before comparing.
 */
package dev.raldanix.omlinterface.scoreboard;

import dev.raldanix.omlinterface.BoardDesigner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_8646;

public class ScoreboardProvider {
    /**
     * Kept per thread so renders on different threads never share a pinned board; nested
     * withSnapshot calls restore the outer one afterwards.
     */
    private static final ThreadLocal<Snapshot> SNAPSHOT = new ThreadLocal<>();

    /**
     * Caches for one pinned board; lines and aliases start null, are filled lazily by
     * getSidebarLines and getDynamicPlaceholderLines, and are then reused for the rest of that
     * render.
     */
    private static final class Snapshot {
        final BoardDesigner.Board board;
        List<ScoreLine> lines; LinkedHashMap<String, ScoreLine> aliases;
        Snapshot(BoardDesigner.Board board) { this.board = board; }
    }

    public static <T> T withSnapshot(BoardDesigner.Board board, Supplier<T> render) {
        // Saves any outer snapshot so nesting works; the finally block restores it, or removes the
        // thread-local entry when there was none, so no board stays attached to the thread after
        // the render.
        Snapshot previous = SNAPSHOT.get(); SNAPSHOT.set(new Snapshot(board));
        try { return render.get(); } finally { if (previous == null) SNAPSHOT.remove(); else SNAPSHOT.set(previous); }
    }

    /**
     * One parsed row: index is its position in the sidebar list, or -1 for the title line; split
     * fills label and value, and when a row has no separator both hold the whole trimmed row.
     */
    public static class ScoreLine {
        public int index;
        public String raw = "";
        public class_2561 rawText = class_2561.method_43473();
        public String label = "";
        public String value = "";
        public class_2561 labelText = class_2561.method_43473();
        public class_2561 valueText = class_2561.method_43473();
        public int score = 0;
    }

    public static class_2561 getTitleText() {
        Snapshot snapshot = SNAPSHOT.get();
        if (snapshot != null) return snapshot.board.title();
        // With no snapshot and no client instance, empty text is returned instead of reading
        // BoardDesigner.
        if (class_310.method_1551() == null) return class_2561.method_43473();
        return BoardDesigner.read().title();
    }

    public static String getTitle() {
        return getTitleText().getString();
    }

    public static ScoreLine titleLine() {
        // The title is not split: raw, label and value all hold the whole title, and it is never
        // part of getSidebarLines, so label lookups never find it.
        ScoreLine line = new ScoreLine(); line.index = -1; line.rawText = getTitleText();
        line.raw = line.rawText.getString(); line.label = line.raw; line.value = line.raw;
        line.labelText = line.rawText; line.valueText = line.rawText; return line;
    }

    public static List<ScoreLine> getSidebarLines() {
        Snapshot snapshot = SNAPSHOT.get();
        // A cached list is reused only inside a snapshot; it is an unmodifiable List.copyOf, so
        // callers cannot change what later lookups see.
        if (snapshot != null && snapshot.lines != null) return snapshot.lines;
        ArrayList<ScoreLine> out = new ArrayList<>();
        // Outside a snapshot with no client, an empty mutable list comes back.
        if (snapshot == null && class_310.method_1551() == null) return out;
        BoardDesigner.Board board = snapshot == null ? BoardDesigner.read() : snapshot.board;
        for (BoardDesigner.Source row : board.rows()) {
            // out.size() before the add gives each row its zero-based position, so index always
            // equals its place in the list.
            out.add(fromText(row.raw(), row.score(), out.size()));
        }
        if (snapshot != null) snapshot.lines = List.copyOf(out);
        return snapshot == null ? out : snapshot.lines;
    }


    /**
     * split reads raw, so raw and rawText must be set before it runs.
     */
    public static ScoreLine fromText(class_2561 raw, int score, int index) {
        ScoreLine line = new ScoreLine(); line.rawText = raw; line.raw = raw.getString();
        line.score = score; line.index = index; split(line); return line;
    }

    public static ScoreLine byIndex(int index) {
        List<ScoreLine> lines = getSidebarLines();
        // Negative or out-of-range indexes give null rather than throwing.
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    /**
     * Resolves a normalized label key, accepting a few built-in aliases.
     * Custom visible rows are handled by byDynamicPlaceholderKey().
     */
    public static ScoreLine byLabelKey(String key) {
        // normalizeLabel keeps only lowercase letters and digits, so "Mine %" becomes
        // "minepercent".
        String wanted = normalizeLabel(key);
        if (wanted.isEmpty()) return null;

        // Folds synonyms onto one canonical key; for example "minepercentage" becomes "mine" and
        // "balance" becomes "bal".
        wanted = switch (wanted) {
            case "bal", "balance" -> "bal";
            case "maxbal", "maxbalance" -> "maxbal";
            case "minepct", "minepercent", "minepercentage" -> "mine";
            case "blocksminute", "blocksmin", "blockspermin" -> "blocksmin";
            case "moneyminute", "moneymin", "moneypermin" -> "moneymin";
            case "rankupgrade", "rankup" -> "rankup";
            case "pcost", "prestigecost" -> "prestigecost";
            default -> wanted;
        };

        for (ScoreLine line : getSidebarLines()) {
            String label = normalizeLabel(line.label);
            if (label.equals(wanted)) return line;
            // Row labels are not passed through the switch, so these checks let a canonical key
            // also match the longer row forms such as "Balance", "Max Balance" or "Mine %"; the
            // first match in sidebar order wins.
            if ((wanted.equals("bal") || wanted.equals("balance")) && (label.equals("bal") || label.equals("balance"))) return line;
            if (wanted.equals("maxbal") && label.equals("maxbalance")) return line;
            if (wanted.equals("mine") && (label.equals("minepercent") || label.equals("minepercentage"))) return line;
        }
        return null;
    }

    private static String normalizeLabel(String value) {
        if (value == null) return "";
        // Color codes are removed before lowercasing and before non-alphanumerics are dropped;
        // otherwise "§a" would leave a stray "a" in the key. Example: "§6Max Bal" gives "maxbal".
        return stripColor(value).toLowerCase(Locale.ROOT)
            .replace("%", "percent")
            .replace("+", "plus")
            .replaceAll("[^a-z0-9]", "");
    }

    /**
     * Produces one placeholder per scoreboard row with a usable label. Duplicate labels
     * receive indexed aliases so each such row can still be addressed.
     */
    public static LinkedHashMap<String, ScoreLine> getDynamicPlaceholderLines() {
        Snapshot snapshot = SNAPSHOT.get();
        // Within a snapshot the same map object is returned for the whole render.
        if (snapshot != null && snapshot.aliases != null) return snapshot.aliases;
        LinkedHashMap<String, ScoreLine> out = new LinkedHashMap<>();
        HashMap<String, Integer> counts = new HashMap<>();
        for (ScoreLine line : getSidebarLines()) {
            String base = placeholderKey(line.label);
            // Labels that reduce to nothing, such as pure punctuation, get no placeholder.
            if (base.isEmpty()) continue;
            // Repeated keys get suffixes: three "Coins" rows give "coins", "coins_2" and
            // "coins_3". If "coins_2" is already taken by a row labelled "Coins 2", the loop keeps
            // raising the counter to "coins_3", so no row overwrites another.
            int occurrence = counts.merge(base, 1, Integer::sum);
            String key = occurrence == 1 ? base : base + "_" + occurrence;
            while (out.containsKey(key)) key = base + "_" + counts.merge(base, 1, Integer::sum);
            out.put(key, line);
        }
        if (snapshot != null) snapshot.aliases = out;
        return out;
    }

    public static ScoreLine byDynamicPlaceholderKey(String key) {
        if (key == null) return null;
        // The key is only trimmed and lowercased, so a direct hit needs the underscore form from
        // placeholderKey. On a miss, byLabelKey normalizes again, so "balance" still finds a row
        // labelled "Bal".
        String wanted = key.trim().toLowerCase(Locale.ROOT);
        ScoreLine direct = getDynamicPlaceholderLines().get(wanted);
        if (direct != null) return direct;
        return byLabelKey(wanted);
    }

    public static String placeholderKey(String value) {
        if (value == null) return "";
        // Example: "§eMine %" becomes "mine  percent ", then "mine_percent_", and after the edge
        // underscores are trimmed, "mine_percent".
        return stripColor(value).trim().toLowerCase(Locale.ROOT)
            .replace("%", " percent ")
            .replace("+", " plus ")
            .replaceAll("[^a-z0-9]+", "_")
            .replaceAll("^_+|_+$", "")
            .replaceAll("_+", "_");
    }

    public static boolean isNumericValue(String value) {
        if (value == null) return false;
        String cleaned = stripColor(value).trim();
        if (cleaned.isEmpty()) return false;
        // Accepts leading whitespace, currency signs and +/-, digits with commas, optional
        // decimals, and one optional K/M/B/T/Q suffix or percent sign, case-insensitive.
        // "$1,234.5K" passes; "1.2.3" and "12 coins" fail.
        return cleaned.matches("(?i)^[\\s$€£¥+\\-]*\\d[\\d,]*(?:\\.\\d+)?\\s*(?:[KMBTQ]|%)?\\s*$");
    }

    /** Converts compact scoreboard amounts such as 12K or 3.5M into a plain number. */
    public static String numericValue(String value) {
        if (value == null) return "";
        // Commas are removed first so the number pattern reads "1234" rather than stopping at "1".
        String cleaned = stripColor(value).trim().replace(",", "");
        Matcher m = Pattern.compile("[-+]?\\d+(?:\\.\\d+)?", Pattern.CASE_INSENSITIVE).matcher(cleaned);
        // With no digits, the color-stripped text without commas is returned unchanged.
        if (!m.find()) return cleaned;
        try {
            var number = new BigDecimal(m.group());
            // Only the first character after the number picks the multiplier: "3.5M" uses one
            // million, while "2.5%" keeps a multiplier of one.
            String tail = cleaned.substring(m.end()).trim().toUpperCase(Locale.ROOT);
            var multiplier = switch (tail.isEmpty() ? ' ' : tail.charAt(0)) {
                case 'K' -> BigDecimal.valueOf(1_000L);
                case 'M' -> BigDecimal.valueOf(1_000_000L);
                case 'B' -> BigDecimal.valueOf(1_000_000_000L);
                case 'T' -> BigDecimal.valueOf(1_000_000_000_000L);
                case 'Q' -> BigDecimal.valueOf(1_000_000_000_000_000L);
                default -> BigDecimal.ONE;
            };
            // stripTrailingZeros with toPlainString turns 3.5 × 1,000,000 into "3500000" rather
            // than "3.5E+6".
            return number.multiply(multiplier).stripTrailingZeros().toPlainString();
        } catch (Throwable ignored) { return m.group(); }
    }

    public static String compactNumericValue(String value) {
        // Text that isn't numeric gives an empty string.
        if (!isNumericValue(value)) return "";
        try {
            var n = new BigDecimal(numericValue(value));
            var abs = n.abs();
            String[] suffixes = {"", "K", "M", "B", "T", "Q"};
            int index = 0; var thousand = BigDecimal.valueOf(1_000L);
            // Divides by 1000 while the magnitude, rounded to the output precision, is still at
            // least 1000, stopping at Q. Rounding first turns 999960 into "1M" rather than
            // "1000K": 999.96 rounds to 1000.0, so it divides once more. 12345 gives "12.3K".
            while (abs.setScale(index == 0 ? 0 : 1, RoundingMode.HALF_UP).compareTo(thousand) >= 0 && index < suffixes.length - 1) { n = n.divide(thousand); abs = abs.divide(thousand); index++; }
            return n.setScale(index == 0 ? 0 : 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + suffixes[index];
        } catch (Throwable ignored) { return numericValue(value); }
    }

    public static String dividedNumericValue(String value, long divisor) {
        if (!isNumericValue(value) || divisor == 0L) return "";
        // The result keeps at most four decimals, rounded half-up: "1.5K" with divisor 7 gives
        // 1500 / 7 = "214.2857". A zero divisor gives "".
        try { return new BigDecimal(numericValue(value)).divide(BigDecimal.valueOf(divisor), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }
        catch (Throwable ignored) { return ""; }
    }

    public static ScoreLine byLabelExact(String label) {
        // The three byLabel string matchers compare trimmed, lowercased labels with colors
        // stripped and return the first row in sidebar order; an empty search string matches the
        // first row for contains and startsWith.
        if (label == null) return null; String wanted = stripColor(label).trim().toLowerCase(Locale.ROOT);
        for (ScoreLine line : getSidebarLines()) if (stripColor(line.label).trim().toLowerCase(Locale.ROOT).equals(wanted)) return line; return null;
    }
    public static ScoreLine byLabelContains(String label) {
        if (label == null) return null; String wanted = stripColor(label).trim().toLowerCase(Locale.ROOT);
        for (ScoreLine line : getSidebarLines()) if (stripColor(line.label).trim().toLowerCase(Locale.ROOT).contains(wanted)) return line; return null;
    }
    public static ScoreLine byLabelStartsWith(String label) {
        if (label == null) return null; String wanted = stripColor(label).trim().toLowerCase(Locale.ROOT);
        for (ScoreLine line : getSidebarLines()) if (stripColor(line.label).trim().toLowerCase(Locale.ROOT).startsWith(wanted)) return line; return null;
    }
    public static ScoreLine byLabelRegex(String regex) {
        // An invalid pattern yields null; find means a partial match anywhere in the
        // color-stripped label counts.
        if (regex == null || regex.isBlank()) return null; try { Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); for (ScoreLine line : getSidebarLines()) if (pattern.matcher(stripColor(line.label)).find()) return line; } catch (Throwable ignored) {} return null;
    }

    /**
     * byContains, byStartsWith and byRegex search the whole raw row, untrimmed, rather than only
     * the label.
     */
    public static ScoreLine byContains(String needle) {
        if (needle == null) return null;
        String n = stripColor(needle).toLowerCase(Locale.ROOT);
        for (ScoreLine l : getSidebarLines()) if (stripColor(l.raw).toLowerCase(Locale.ROOT).contains(n)) return l;
        return null;
    }

    public static ScoreLine byStartsWith(String needle) {
        if (needle == null) return null;
        String n = stripColor(needle).toLowerCase(Locale.ROOT);
        for (ScoreLine l : getSidebarLines()) if (stripColor(l.raw).toLowerCase(Locale.ROOT).startsWith(n)) return l;
        return null;
    }

    public static ScoreLine byRegex(String regex) {
        if (regex == null || regex.isBlank()) return null;
        try {
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            for (ScoreLine l : getSidebarLines()) if (p.matcher(stripColor(l.raw)).find()) return l;
        } catch (Throwable ignored) {}
        return null;
    }

    private static class_266 getSidebarObjective() {
        class_310 client = class_310.method_1551();
        // Gives null when the client's field_1687 is null or when the lookup throws.
        if (client.field_1687 == null) return null;
        try { return client.field_1687.method_8428().method_1189(class_8646.field_45157); }
        catch (Throwable ignored) { return null; }
    }

    private static class_2561 getDecoratedName(class_269 scoreboard, String owner) {
        try {
            class_268 team = scoreboard.method_1164(owner);
            // When no team is found or the lookup throws, the result is plain text of the owner,
            // or empty text for a null owner.
            if (team != null) return team.method_1198(class_2561.method_43470(owner));
        } catch (Throwable ignored) {}
        return class_2561.method_43470(owner == null ? "" : owner);
    }

    private static void split(ScoreLine line) {
        // The separator is whichever of ':' and '»' comes first; when only one exists, max picks
        // it, and when neither exists p stays -1. Example: "Bal » 1:2" splits at '»' into "Bal"
        // and "1:2".
        String s = line.raw == null ? "" : line.raw; int colon = s.indexOf(':'); int arrow = s.indexOf('»');
        int p = colon >= 0 && arrow >= 0 ? Math.min(colon, arrow) : Math.max(colon, arrow);
        if (p >= 0) {
            // Ranges exclude the whitespace around each side; lastNonSpace starts at labelStart or
            // valueStart, so a blank side gives an empty range.
            int labelStart = firstNonSpace(s, 0, p), labelEnd = lastNonSpace(s, labelStart, p);
            int valueStart = firstNonSpace(s, p + 1, s.length()), valueEnd = lastNonSpace(s, valueStart, s.length());
            line.label = s.substring(labelStart, labelEnd); line.value = s.substring(valueStart, valueEnd);
            // The offsets come from raw, which fromText sets from rawText.getString(), so they
            // line up with the characters of the styled text.
            line.labelText = subText(line.rawText, labelStart, labelEnd); line.valueText = subText(line.rawText, valueStart, valueEnd);
        } else {
            line.label = s.trim(); line.value = s.trim(); int start = firstNonSpace(s, 0, s.length()), end = lastNonSpace(s, start, s.length());
            class_2561 trimmed = subText(line.rawText, start, end); line.labelText = trimmed; line.valueText = trimmed;
        }
    }
    /**
     * firstNonSpace clamps to the string and returns end when only whitespace remains;
     * lastNonSpace returns an exclusive end that never drops below start.
     */
    private static int firstNonSpace(String s, int start, int end) { int i = Math.max(0, start), max = Math.min(s.length(), end); while (i < max && Character.isWhitespace(s.charAt(i))) i++; return i; }
    private static int lastNonSpace(String s, int start, int end) { int i = Math.min(s.length(), end), min = Math.max(0, start); while (i > min && Character.isWhitespace(s.charAt(i - 1))) i--; return i; }
    /**
     * Walks each styled fragment, tracking its start offset in pos, and copies the part that
     * overlaps [start, end) with the fragment's style. Returning Optional.empty() lets the visit
     * continue to later fragments. If visiting throws, the fallback is an unstyled substring with
     * clamped bounds.
     */
    private static class_2561 subText(class_2561 text, int start, int end) {
        if (text == null || end <= start) return class_2561.method_43473();
        class_5250 out = class_2561.method_43473(); int[] pos = {0};
        try {
            text.method_27658((style, part) -> { int partStart = pos[0], partEnd = partStart + part.length(), from = Math.max(start, partStart), to = Math.min(end, partEnd);
                if (to > from) { out.method_10852(class_2561.method_43470(part.substring(from - partStart, to - partStart)).method_10862(style)); } pos[0] = partEnd; return Optional.empty(); }, class_2583.field_24360);
        } catch (Throwable ignored) { return class_2561.method_43470(text.getString().substring(Math.max(0, start), Math.min(text.getString().length(), end))); }
        return out;
    }
    /**
     * Removes § or & when followed by a hex digit, k–o or r, in either case.
     */
    private static String stripColor(String s) { return s == null ? "" : s.replaceAll("(?i)[§&][0-9A-FK-OR]", ""); }
}
