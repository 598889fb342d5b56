/*
 * Reads the client's current scoreboard objective into a Board of at most 15 rows, then turns
 * those rows and the user's custom lines into Display rows ready to draw. format resolves a custom
 * line to one board row, splits that row into a label and a value, and fills the line's template
 * through PlaceholderEngine. Row tokens win over player-wide globals. measureFrames assigns every
 * Display to a first or second panel, and measure lays out each panel either as a vertical list or
 * as horizontal columns. frames reuses a cached result unless previewing or a template is
 * animated, and draw and previewAt paint a Frame. invalidate resets the shared static state so the
 * next call rebuilds.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;

import dev.raldanix.omlinterface.scoreboard.PlaceholderEngine;
import dev.raldanix.omlinterface.scoreboard.ScoreboardProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;

/** Generalized server-board reader and custom row formatter. */
public final class BoardDesigner {
    /**
     * Last built Frames, reused by frames() when no template is animated; the key is the config,
     * the world and a third value read in frames(), and invalidate() empties it.
     */
    private static final TickCache<Frames> FRAME_CACHE = new TickCache<>();
    /**
     * Needs an effect name followed by ':' or '(' after an opening brace, ignoring case and inner
     * spaces; "{ Rainbow:" matches, but "{rainbow}" does not.
     */
    private static final Pattern ANIMATED =
            Pattern.compile("\\{\\s*(?:rainbow|rainbowfast|gradient|wave|blink)\\s*[:(]",
                    Pattern.CASE_INSENSITIVE);
    /**
     * The config object that animatedTemplates was computed for; it is compared by identity, so
     * null (after invalidate) or a new config object forces a rescan.
     */
    private static HudConfig animationConfig;
    private static boolean animatedTemplates;

    /**
     * Resetting animationConfig as well as the cache makes the animation scan rerun after config
     * fields are edited in place.
     */
    public static void invalidate() {
        FRAME_CACHE.clear();
        animationConfig = null;
    }

    static boolean animatedTemplate(String text) {
        return text != null && ANIMATED.matcher(text).find();
    }

    /**
     * Rescans only when cfg() returns a different object than the last scan. The title counts only
     * while the header is shown, custom lines only while enabled, and board variables count
     * whenever any of them matches.
     */
    private static boolean hasAnimatedTemplates() {
        if (animationConfig != cfg()) {
            animationConfig = cfg();
            animatedTemplates = cfg().boardHeader && animatedTemplate(cfg().customBoardTitle);
            for (HudConfig.BoardLine line : cfg().customBoardLines) {
                if (line.enabled && animatedTemplate(line.template)) animatedTemplates = true;
            }
            for (String value : cfg().boardVariables.values()) {
                if (animatedTemplate(value)) animatedTemplates = true;
            }
        }
        return animatedTemplates;
    }

    /**
     * One board row. Matching, splitting and the sidebar: lookup all work on the text of raw;
     * number is the score rendered with the objective's number format.
     */
    public record Source(class_2561 raw, class_2561 number, int score, String team, class_2561 prefix, class_2561 suffix) {}
    public record Board(class_2561 title, List<Source> rows) {}
    /**
     * A row ready to lay out; key names its origin ("header", "server:N" or "custom:N"), which
     * BoardAssignments.resolve uses to move the row between panels.
     */
    public record Display(class_2561 text, class_2561 number, boolean shadow, boolean centered, float scale,
            boolean separator, int color, HudConfig.BoardLine.Flow flow, String key) {}

    private static final Pattern TOKEN = Pattern.compile("\\{([^{}]+)}");

    private static class_310 mc() { return class_310.method_1551(); }
    private static HudConfig cfg() { return OmlInterface.config; }

    /**
     * Returns a Board with no rows and an empty title when there is no world or no objective to
     * show.
     */
    public static Board read() {
        if (mc().field_1687 == null) return new Board(class_2561.method_43473(), List.of());
        class_269 s = mc().field_1687.method_8428();
        class_266 objective = null;
        // Objective choice: first the slot derived from the player's own team's method_1202 value,
        // then class_8646.field_45157 if there is no team, no slot, or nothing in that slot.
        class_268 own = mc().field_1724 == null ? null : s.method_1164(mc().field_1724.method_5820());
        if (own != null) {
            class_8646 slot = class_8646.method_52622(own.method_1202());
            if (slot != null) objective = s.method_1189(slot);
        }
        if (objective == null) objective = s.method_1189(class_8646.field_45157);
        if (objective == null) return new Board(class_2561.method_43473(), List.of());

        class_9022 format = objective.method_55380(class_9025.field_47567);
        // Drops entries for which method_55385 is true, sorts by score descending and then by
        // owner name ignoring case, and keeps at most 15; scores 5 "b", 5 "A", 9 "c" come out as
        // c, A, b.
        List<Source> rows = s.method_1184(objective).stream()
                .filter(entry -> !entry.method_55385())
                .sorted(Comparator.comparingInt(class_9011::comp_2128).reversed()
                        .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER))
                .limit(15).map(entry -> {
                    // An owner with no team gets an empty team name, prefix and suffix, so the
                    // team, prefix and suffix tokens still resolve to something.
                    class_268 team = s.method_1164(entry.comp_2127());
                    return new Source(class_268.method_1142(team, entry.method_55387()),
                            entry.method_55386(format), entry.comp_2128(), team == null ? "" : team.method_1197(),
                            team == null ? class_2561.method_43473() : team.method_1144(),
                            team == null ? class_2561.method_43473() : team.method_1136());
                }).toList();
        return new Board(objective.method_1114(), rows);
    }

    /**
     * Replaces all custom lines with a title line followed by one SCOREBOARD_INDEX line per
     * current row. Indexes are 1-based, each name is the row's current text, and the "{rawcolor}"
     * template keeps the server styling. Nothing changes when the board has no rows and a blank
     * title.
     */
    public static void copyServer() {
        Board board = read();
        if (board.rows.isEmpty() && board.title.getString().isBlank()) return;
        List<HudConfig.BoardLine> lines = new ArrayList<>();
        HudConfig.BoardLine title = new HudConfig.BoardLine("{rawcolor}");
        title.name = board.title.getString();
        title.source = HudConfig.BoardLine.Source.SCOREBOARD_TITLE;
        lines.add(title);
        for (int i = 0; i < board.rows.size(); i++) {
            HudConfig.BoardLine line = new HudConfig.BoardLine("{rawcolor}");
            line.source = HudConfig.BoardLine.Source.SCOREBOARD_INDEX;
            line.index = i + 1;
            line.name = board.rows.get(i).raw.getString();
            lines.add(line);
        }
        // With the header turned off, the copied title line becomes the first drawn row instead of
        // a separate centred header.
        cfg().customBoardLines = lines;
        cfg().boardSource = HudConfig.BoardSource.CUSTOM;
        cfg().customBoardTitle = "{title}";
        cfg().boardHeader = false;
        cfg().save();
    }

    /**
     * Returns null when the line refers to a row that does not exist, such as an index outside
     * 1..rows or a match with no hit; measureFrames and refreshNames skip null. The match-based
     * sources take the first row in board order, ignoring case.
     */
    public static class_2561 format(HudConfig.BoardLine line, Board board) {
        Source source = switch (line.source) {
            case TEXT, SEPARATOR -> new Source(class_2561.method_43473(), class_2561.method_43473(), 0, "",
                    class_2561.method_43473(), class_2561.method_43473());
            case SCOREBOARD_TITLE -> new Source(board.title, class_2561.method_43473(), 0, "",
                    class_2561.method_43473(), class_2561.method_43473());
            case SCOREBOARD_INDEX -> line.index <= 0 || line.index > board.rows.size()
                    ? null : board.rows.get(line.index - 1);
            case SCOREBOARD_MATCH -> board.rows.stream().filter(row -> row.raw.getString()
                    .toLowerCase(Locale.ROOT)
                    .contains(line.match.toLowerCase(Locale.ROOT))).findFirst().orElse(null);
            case SCOREBOARD_STARTS_WITH -> board.rows.stream().filter(row -> row.raw.getString()
                    .toLowerCase(Locale.ROOT)
                    .startsWith(line.match.toLowerCase(Locale.ROOT))).findFirst().orElse(null);
            case SCOREBOARD_REGEX -> board.rows.stream().filter(row -> matchesRegex(line.match,
                    row.raw.getString())).findFirst().orElse(null);
        };
        if (source == null) return null;

        // Splits at the first colon, or else at the first double space. "Coins: 120" splits at 5
        // with offset 1, giving label "Coins" and value " 120"; {value} strips that to "120",
        // while {valuecolor} keeps the leading space. "Kills  3" splits at 5 with offset 2. With
        // neither separator, label and value are both the whole row.
        String raw = source.raw.getString();
        int split = raw.indexOf(':');
        int offset = 1;
        if (split < 0) {
            split = raw.indexOf("  ");
            offset = 2;
        }
        class_2561 label = split < 0 ? source.raw : slice(source.raw, 0, split);
        class_2561 value = split < 0 ? source.raw : slice(source.raw, split + offset, raw.length());
        // Plain tokens are rebuilt from the stripped string and lose styling; the *color tokens
        // and prefix, suffix and title keep the original styled text.
        Map<String, class_2561> tokens = new HashMap<>();
        tokens.put("raw", class_2561.method_43470(raw));
        tokens.put("rawcolor", source.raw);
        tokens.put("label", class_2561.method_43470(label.getString().strip()));
        tokens.put("labelcolor", label);
        tokens.put("value", class_2561.method_43470(value.getString().strip()));
        tokens.put("valuecolor", value);
        tokens.put("score", class_2561.method_43470(Integer.toString(source.score)));
        tokens.put("team", class_2561.method_43470(source.team));
        tokens.put("prefix", source.prefix);
        tokens.put("suffix", source.suffix);
        tokens.put("title", board.title);
        // Hex of the first colored piece, uppercase and six digits, or FFFFFF when no piece has a
        // color.
        tokens.put("labelhex", class_2561.method_43470(firstColor(label)));
        tokens.put("valuehex", class_2561.method_43470(firstColor(value)));

        // Keys not in the row map fall through to global(), which returns null for names it does
        // not know. line.index - 1 is the zero-based position for index-based lines.
        class_5250 rendered = PlaceholderEngine.render(line.template, line,
                        ScoreboardProvider.fromText(
                                source.raw, source.score, line.index - 1),
                        key -> {
                            class_2561 token = tokens.get(key);
                            return token == null ? global(key, board) : token;
                        })
                .asText().method_27661();
        // With no color override and no bold, only the font is applied. Otherwise the text is
        // rebuilt piece by piece. A color of six hex digits, with an optional '#', replaces every
        // piece's color; any other non-blank value leaves colors as they are. Returning an empty
        // Optional keeps the visit going over all pieces.
        if (line.color.isBlank() && !line.bold) return font(rendered);
        class_5250 styled = class_2561.method_43473();
        rendered.method_27658((style, text) -> {
            class_2583 next = line.color.matches("#?[0-9A-Fa-f]{6}")
                    ? style.method_36139(HudConfig.color(line.color, Ui.WHITE) & 0xFFFFFF) : style;
            styled.method_10852(class_2561.method_43470(text).method_10862(line.bold ? next.method_10982(true) : next));
            return Optional.empty();
        }, class_2583.field_24360);
        return font(styled);
    }

    /**
     * Compiled again on every call; a malformed pattern counts as no match, so the line is skipped
     * instead of rendering failing.
     */
    private static boolean matchesRegex(String pattern, String value) {
        try {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                    .matcher(value).find();
        } catch (PatternSyntaxException ignored) {
            return false;
        }
    }

    /**
     * Returning a present Optional stops the visit at the first colored piece; the one-element
     * array lets the lambda write the result. A piece colored 0x55FF55 yields "55FF55".
     */
    private static String firstColor(class_2561 text) {
        String[] color = {"FFFFFF"};
        text.method_27658((style, value) -> {
            if (style.method_10973() != null) {
                color[0] = String.format(Locale.ROOT, "%06X",
                        style.method_10973().method_27716());
                return Optional.of(true);
            }
            return Optional.empty();
        }, class_2583.field_24360);
        return color[0];
    }

    /**
     * Cuts styled text by character positions in its flattened string while keeping each piece's
     * style; offset counts the characters of the pieces already visited. For the pieces "Co" and
     * "ins: 5" with range 0..5, the first gives a=0,b=2 ("Co") and the second gives a=0,b=3
     * ("ins"), producing "Coins". Pieces outside the range get b<=a and are dropped.
     */
    private static class_2561 slice(class_2561 text, int start, int end) {
        class_5250 out = class_2561.method_43473();
        int[] offset = {0};
        text.method_27658((style, value) -> {
            int a = Math.max(0, start - offset[0]);
            int b = Math.min(value.length(), end - offset[0]);
            if (b > a) out.method_10852(class_2561.method_43470(value.substring(a, b)).method_10862(style));
            offset[0] += value.length();
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }

    private static class_2561 global(String token, Board board) {
        class_746 p = mc().field_1724;
        // Without a player every token, sidebar: lookups included, resolves to a dash.
        if (p == null) return class_2561.method_43470("—");
        String value = switch (token) {
            case "name" -> p.method_5477().getString(); case "level" -> Integer.toString(p.field_7520);
            case "xp_percent" -> Math.round(p.field_7510 * 100) + "%";
            case "health" -> Integer.toString(Math.round(p.method_6032()));
            case "max_health" -> Integer.toString(Math.round(p.method_6063()));
            case "food" -> Integer.toString(p.method_7344().method_7586());
            case "armor" -> Integer.toString(p.method_6096());
            case "x" -> Integer.toString(p.method_31477()); case "y" -> Integer.toString(p.method_31478());
            case "z" -> Integer.toString(p.method_31479());
            case "dimension" -> p.method_73183().method_27983().method_29177().toString();
            case "fps" -> Integer.toString(mc().method_47599()); case "ping" -> {
                class_640 e = mc().method_1562() == null ? null : mc().method_1562().method_2871(p.method_5667());
                yield e == null ? "0" : Integer.toString(e.method_2959());
            }
            // Elapsed whole seconds since OmlInterface.sessionStart; 3725 s prints 01:02:05. Hours
            // do not wrap, so 100 hours prints 100.
            case "session" -> { long seconds = (System.currentTimeMillis() - OmlInterface.sessionStart) / 1000;
                yield String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60); }
            case "server" -> mc().method_1558() == null ? "Singleplayer" : mc().method_1558().field_3752;
            case "item" -> p.method_6047().method_7964().getString();
            case "durability" -> { class_1799 s = p.method_6047(); yield s.method_7963()
                    ? Integer.toString(s.method_7936() - s.method_7919()) : "—"; }
            default -> null;
        };
        // "sidebar:<text>" returns the styled text of the first row containing <text>, ignoring
        // case, or blank text when none does; the switch above yields null for these keys through
        // its default branch.
        if (token.startsWith("sidebar:")) {
            String search = token.substring(8).toLowerCase(Locale.ROOT);
            for (Source row : board.rows) {
                if (row.raw.getString().toLowerCase(Locale.ROOT).contains(search)) return row.raw;
            }
            return class_2561.method_43473();
        }
        // null tells the caller the token is unknown.
        return value == null ? null : class_2561.method_43470(value);
    }

    public static class_2561 font(class_2561 text) {
        return Ui.font(text, cfg().boardStyle.smoothFont);
    }

    /**
     * Renders every row-backed line with the template "{raw}" on a deep copy made by a Gson round
     * trip, so the stored template is untouched. A name changes only when the result is non-blank,
     * so lines that currently match nothing keep their old names. The config is saved even when no
     * name changed.
     */
    public static void refreshNames() {
        Board board = read();
        for (HudConfig.BoardLine row : cfg().customBoardLines) {
            if (row.source == HudConfig.BoardLine.Source.TEXT
                    || row.source == HudConfig.BoardLine.Source.SEPARATOR) continue;
            HudConfig.BoardLine copy = new Gson().fromJson(
                    new Gson().toJson(row), HudConfig.BoardLine.class);
            copy.template = "{raw}";
            class_2561 text = format(copy, board);
            if (text != null && !text.getString().isBlank()) row.name = text.getString();
        }
        cfg().save();
    }

    /**
     * cells line up with rows by index; horizontal tells which layout produced them, and clipped
     * is set only by the column layout when its content overflows the fixed height.
     */
    public record Frame(List<Display> rows, int width, int height, int padding, int gap,
                        List<FlowLayout.Cell> cells, boolean horizontal,
                        List<FlowLayout.Cell> dividers, boolean clipped) {}
    public record AssignedRow(Display row, int panel, int number) {}
    /**
     * rowCount and splitAfter count rows without the header; assignments list the header with
     * number 0 and then the rows numbered from 1.
     */
    public record Frames(Frame first, Frame second, int rowCount, int splitAfter,
                         List<AssignedRow> assignments) {}

    public static Frames frames(boolean preview) {
        // Previews and animated templates skip the cache and are rebuilt on every call.
        if (preview || hasAnimatedTemplates()) return buildFrames(preview);
        return FRAME_CACHE.get(cfg(), mc().field_1687, mc().field_1705.method_1738(), () -> buildFrames(false));
    }

    public static Frame frame(boolean preview) {
        return frames(preview).first;
    }

    public static Frame frame(boolean preview, HudPart part) {
        Frames frames = frames(preview);
        return part == HudPart.SCOREBOARD_SECONDARY ? frames.second : frames.first;
    }

    /**
     * Measuring runs inside ScoreboardProvider.withSnapshot with the same Board that format later
     * receives.
     */
    private static Frames buildFrames(boolean preview) {
        Board board = read();
        return ScoreboardProvider.withSnapshot(
                board, () -> measureFrames(preview, board));
    }

    private static Frames measureFrames(boolean preview, Board board) {
        var style = cfg().boardStyle;
        List<Display> rows = new ArrayList<>();
        Display title = null;
        // A custom source formats the custom title template; any other source uses the server
        // title. A null or blank result leaves no header.
        if (cfg().boardHeader) {
            class_2561 text = cfg().boardSource == HudConfig.BoardSource.CUSTOM
                    ? format(new HudConfig.BoardLine(cfg().customBoardTitle), board)
                    : font(board.title);
            if (text != null && !text.getString().isBlank()) title = new Display(text,
                    class_2561.method_43473(), style.shadow, true, 1F, false, 0,
                    HudConfig.BoardLine.Flow.TITLE, "header");
        }
        // Server rows are added unless the source is CUSTOM and custom lines unless it is SERVER,
        // so any other source value shows both, server rows first.
        if (cfg().boardSource != HudConfig.BoardSource.CUSTOM) {
            for (Source row : board.rows) rows.add(new Display(font(row.raw),
                    cfg().showScoreNumbers ? font(row.number) : class_2561.method_43473(),
                    style.shadow, false, 1F, false, 0,
                    BoardColumns.role(row.raw.getString(), HudConfig.BoardLine.Flow.AUTO,
                            false, false), "server:" + board.rows.indexOf(row)));
        }
        if (cfg().boardSource != HudConfig.BoardSource.SERVER) {
            for (HudConfig.BoardLine line : cfg().customBoardLines) {
                if (!line.enabled) continue;
                class_2561 text = format(line, board);
                if (text == null) continue;
                boolean separator = line.source == HudConfig.BoardLine.Source.SEPARATOR;
                // Separators keep only BREAK or otherwise become AUTO. Other rows get a role from
                // BoardColumns.role, which is told whether the line is a title line and whether it
                // is the very first item.
                HudConfig.BoardLine.Flow role = separator
                        ? (line.horizontalFlow == HudConfig.BoardLine.Flow.BREAK
                                ? HudConfig.BoardLine.Flow.BREAK : HudConfig.BoardLine.Flow.AUTO)
                        : BoardColumns.role(text.getString(), line.horizontalFlow,
                                line.source == HudConfig.BoardLine.Source.SCOREBOARD_TITLE,
                                title == null && rows.isEmpty());
                // A blank line color falls back to the style's separator color; renderFrame reads
                // this color only when drawing separator rows.
                rows.add(new Display(text, class_2561.method_43473(), line.shadow, line.centered, line.scale,
                        separator, line.color.isBlank()
                        ? HudConfig.color(style.separator, Ui.WHITE)
                        : HudConfig.color(line.color, Ui.WHITE), role,
                        "custom:" + cfg().customBoardLines.indexOf(line)));
            }
        }
        // Only previews get these two placeholder rows, so an empty designer still shows something
        // to measure and draw.
        if (rows.isEmpty() && title == null && preview) {
            rows.add(new Display(font(class_2561.method_43470("Scoreboard preview")), class_2561.method_43473(),
                    true, false, 1F, false, 0, HudConfig.BoardLine.Flow.TITLE, ""));
            rows.add(new Display(font(class_2561.method_43470("Add rows in the designer")), class_2561.method_43473(),
                    false, false, 1F, false, 0, HudConfig.BoardLine.Flow.ITEM, ""));
        }
        // Without splitting, split equals the row count, so every row defaults to panel 1.
        int split = cfg().boardSplit
                ? BoardColumns.split(rows.stream().map(Display::flow).toList(), cfg().boardSplitAfter)
                : rows.size();
        ArrayList<Display> first = new ArrayList<>();
        ArrayList<Display> second = new ArrayList<>();
        ArrayList<AssignedRow> assignments = new ArrayList<>();
        if (title != null) {
            // The header defaults to panel 1, and rows default to panel 1 before the split point
            // and panel 2 after it; BoardAssignments.resolve may override either by key.
            int panel = BoardAssignments.resolve(cfg(), title.key, 1);
            (panel == 1 ? first : second).add(title);
            assignments.add(new AssignedRow(title, panel, 0));
        }
        for (int i = 0; i < rows.size(); i++) {
            Display row = rows.get(i);
            int panel = BoardAssignments.resolve(cfg(), row.key, i < split ? 1 : 2);
            (panel == 1 ? first : second).add(row);
            assignments.add(new AssignedRow(row, panel, i + 1));
        }
        return new Frames(measure(first, HudPart.SCOREBOARD),
                measure(second, HudPart.SCOREBOARD_SECONDARY), rows.size(), split, List.copyOf(assignments));
    }

    /**
     * Compact panels cap the gap at 1, and in the horizontal layout they also cap padding at 4.
     */
    private static Frame measure(List<Display> rows, HudPart part) {
        var style = cfg().boardStyle;
        boolean compact = cfg().get(part).compact;
        int padding = style.padding;
        int gap = compact ? Math.min(1, style.lineGap) : style.lineGap;
        if (!cfg().vertical(part)) {
            if (compact) padding = Math.min(4, padding);
            int inset = padding;
            int width = style.horizontalWidth(compact);
            int height = style.horizontalHeight(compact);
            int limit = Math.max(1, width - padding * 2);
            // Item width is the scaled text width rounded up, plus the number width, plus an 8 px
            // gap when a number exists; text 50 wide at scale 1.5 with a number 12 wide gives 75 +
            // 12 + 8 = 95.
            List<BoardColumns.Item> items = rows.stream().map(row -> new BoardColumns.Item(
                    (int) Math.ceil(BoardText.width(row.text) * row.scale) + Ui.width(row.number)
                            + (row.number.getString().isEmpty() ? 0 : 8),
                    rowHeight(row), row.flow)).toList();
            BoardColumns.Result columns = BoardColumns.measure(items, limit, Math.max(0, gap),
                    compact ? 8 : 18, style.horizontalColumns(compact));
            // Column cells and dividers come back relative to the content area and are shifted by
            // the padding into frame coordinates.
            List<FlowLayout.Cell> cells = columns.cells().stream().map(cell -> new FlowLayout.Cell(
                    inset + cell.x(), inset + cell.y(), cell.width(), cell.height())).toList();
            List<FlowLayout.Cell> dividers = columns.dividers().stream().map(cell -> new FlowLayout.Cell(
                    inset + cell.x(), inset + cell.y(), cell.width(), cell.height())).toList();
            return new Frame(List.copyOf(rows), width, height, padding, gap, cells, true,
                    dividers, columns.height() + padding * 2 > height);
        }
        // Vertical height is twice the padding plus the row heights plus a gap between rows;
        // padding 4, gap 2 and two 9 px rows give 8 + 11 + 11 - 2 = 28. Width starts at 40 and
        // grows to fit the widest row with its padding.
        int width = 40, height = padding * 2;
        for (Display row : rows) {
            width = Math.max(width, (int) Math.ceil(BoardText.width(row.text) * row.scale)
                    + Ui.width(row.number) + (row.number.getString().isEmpty() ? 0 : 8) + padding * 2);
            height += rowHeight(row) + gap;
        }
        if (!rows.isEmpty()) height -= gap;
        // With autoWidth the measured width is capped at 1200; otherwise style.width is used
        // whatever the content.
        width = style.autoWidth ? Math.min(1200, width) : style.width;
        List<FlowLayout.Cell> cells = new ArrayList<>();
        int y = padding;
        for (Display row : rows) {
            cells.add(new FlowLayout.Cell(padding, y, Math.max(1, width - padding * 2), rowHeight(row)));
            y += rowHeight(row) + gap;
        }
        // The height floor of 1 keeps an empty panel from having zero height.
        return new Frame(List.copyOf(rows), width, Math.max(1, height), padding, gap,
                List.copyOf(cells), false, List.of(), false);
    }

    /**
     * Separator rows are a fixed 5 px tall; other rows use their scaled text height rounded up.
     */
    private static int rowHeight(Display row) {
        return row.separator ? 5 : (int) Math.ceil(BoardText.height(row.text) * row.scale);
    }

    /**
     * The secondary panel draws only while splitting is enabled, and a panel with no rows draws
     * nothing at all.
     */
    public static void draw(class_332 c, boolean preview, HudPart part) {
        if (part == HudPart.SCOREBOARD_SECONDARY && !cfg().boardSplit) return;
        Frame frame = frame(preview, part);
        if (frame.rows.isEmpty()) return;
        OmlInterface.HUD.begin(c, part, frame.width, frame.height);
        renderFrame(c, frame);
        Layout.end(c);
    }

    /**
     * Draws in frame-local coordinates from (0,0) to (width,height); alphas are applied as 0..255
     * values or divided by 255 for the themed helpers.
     */
    public static void renderFrame(class_332 c, Frame frame) {
        var style = cfg().boardStyle;
        int w = frame.width, h = frame.height, pad = frame.padding;
        if (style.showBackground && style.backgroundAlpha > 0) {
            Ui.rounded(c, 0, 0, w, h, style.radius, withAlpha(style.background, style.backgroundAlpha));
        }
        if (style.showBorder && style.borderAlpha > 0) {
            if (style.themeAccents) Ui.themedOutline(c, 0, 0, w, h, style.radius, style.borderAlpha / 255f);
            else Ui.outline(c, 0, 0, w, h, style.radius, withAlpha(style.border, style.borderAlpha));
        }
        for (FlowLayout.Cell divider : frame.dividers) {
            if (divider.y() + divider.height() > h - pad) continue;
            if (style.themeAccents) Ui.gradientLine(c, divider.x(), divider.y(), divider.width(),
                    divider.height(), style.separatorAlpha / 255f);
            else if (style.separatorAlpha > 0) c.method_25294(divider.x(), divider.y(),
                    divider.x() + divider.width(), divider.y() + divider.height(),
                    withAlpha(style.separator, style.separatorAlpha));
        }
        for (int index = 0; index < frame.rows.size(); index++) {
            Display row = frame.rows.get(index); var cell = frame.cells.get(index);
            // Cells that are zero wide or reach past the inner bottom edge are skipped entirely
            // rather than cut, which is how overflowing column content stays hidden.
            if (cell.width() == 0 || cell.y() + cell.height() > h - pad) continue;
            int y = cell.y() + (cell.height() - rowHeight(row)) / 2;
            if (row.separator) {
                int sx = frame.horizontal ? cell.x() + 2 : cell.x();
                int sy = frame.horizontal ? cell.y() : y + 2;
                int sw = frame.horizontal ? 1 : cell.width();
                int sh = frame.horizontal ? cell.height() : 1;
                if (style.themeAccents) Ui.gradientLine(c, sx, sy, sw, sh, style.separatorAlpha / 255f);
                else if (style.separatorAlpha > 0) c.method_25294(sx, sy, sx + sw, sy + sh,
                        style.separatorAlpha << 24 | (row.color & 0xFFFFFF));
                continue;
            }
            int nw = Ui.width(row.number);
            // The number's width plus 8 px is reserved on the right. With a 100 px cell, a 12 px
            // number and 50 px of text, available is 80 and a centred row starts 15 px in.
            int available = Math.max(1, cell.width() - (nw == 0 ? 0 : nw + 8));
            int tw = Math.min(available, (int) Math.ceil(BoardText.width(row.text) * row.scale));
            int x = row.centered || (frame.horizontal && row.flow == HudConfig.BoardLine.Flow.TITLE)
                    ? cell.x() + (available - tw) / 2 : cell.x();
            c.method_51448().pushMatrix();
            c.method_51448().translate(x, y).scale(row.scale, row.scale);
            // The text width limit is divided by the scale because the matrix above already scales
            // the drawing.
            RenderOpacity.with(style.textAlpha / 255f, () -> BoardText.draw(c, row.text,
                    Math.max(1, (int) (available / row.scale)), row.shadow,
                    HudConfig.color(style.text, Ui.WHITE), style.themeAccents));
            c.method_51448().popMatrix();
            // Score number sits at the right edge of the cell.
            if (nw > 0) {
                RenderOpacity.with(style.textAlpha / 255f, () -> c.method_51439(mc().field_1772, row.number,
                        cell.x() + cell.width() - nw, y,
                        HudConfig.color(style.text, Ui.WHITE), style.shadow));
            }
        }
    }

    /**
     * Puts alpha into the top byte over the color's low 24 bits; alpha 128 over 0x102030 gives
     * 0x80102030.
     */
    private static int withAlpha(String hex, int alpha) {
        return (alpha << 24) | (HudConfig.color(hex, Ui.WHITE) & 0x00FFFFFF);
    }

    public static void previewAt(class_332 c, int x, int y, int w, int h) {
        previewAt(c, x, y, w, h, HudPart.SCOREBOARD);
    }

    /**
     * Fits the frame into the box with an 8 px margin on each side, capped at 1.5x and floored at
     * 0.01. A 216x116 box and a 100x50 frame give 2.0, capped to 1.5. The frame is then centred,
     * drawing is clipped to the box, and the part's opacity is applied.
     */
    public static void previewAt(class_332 c, int x, int y, int w, int h, HudPart part) {
        Frame frame = frame(true, part);
        float fit = Math.min(1.5f, Math.min((w - 16f) / frame.width, (h - 16f) / frame.height));
        fit = Math.max(0.01f, fit);
        c.method_44379(x, y, x + w, y + h);
        c.method_51448().pushMatrix();
        c.method_51448().translate(x + (w - frame.width * fit) / 2f, y + (h - frame.height * fit) / 2f)
                .scale(fit, fit);
        RenderOpacity.with(cfg().get(part).opacity, () -> renderFrame(c, frame));
        c.method_51448().popMatrix();
        c.method_44380();
    }
}
