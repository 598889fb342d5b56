package dev.raldanix.omlinterface.scoreboard;

import static dev.raldanix.omlinterface.scoreboard.placeholders.PlaceholderUtils.fmt;

import dev.raldanix.omlinterface.HudConfig;
import dev.raldanix.omlinterface.OmlInterface;
import dev.raldanix.omlinterface.scoreboard.placeholders.EffectPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.InventoryPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.MineLayerPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.MinePlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.PlaceholderUsage;
import dev.raldanix.omlinterface.scoreboard.placeholders.RollingStats;
import dev.raldanix.omlinterface.scoreboard.placeholders.SessionPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.TargetPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.TimePlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.WorldPlaceholders;
import dev.raldanix.omlinterface.scoreboard.placeholders.XpPlaceholders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_746;

/** Template language: nested {key}, {function:args} and ${variable} rendered to styled text. */
public final class PlaceholderEngine {
    private static final int MAX_DEPTH = 8;
    private static final Pattern LINE = Pattern.compile("scoreboard\\.line(\\d{1,4})\\.(\\w+)");
    private static final Pattern MODE = Pattern.compile("(.*),\\s*(value|color|raw|compact|label|full)");
    private static final String[] FACING = {"South", "West", "North", "East"};

    private record Ctx(ScoreboardProvider.ScoreLine source, Function<String, class_2561> tokens, int depth) {}
    private record Op(int arity, ToDoubleFunction<double[]> apply) {}

    private static final List<BiFunction<String, class_310, String>> RESOLVERS = List.of(
            (key, client) -> TimePlaceholders.resolve(key), (key, client) -> SessionPlaceholders.resolve(key),
            WorldPlaceholders::resolve, InventoryPlaceholders::resolve, TargetPlaceholders::resolve,
            EffectPlaceholders::resolve, XpPlaceholders::resolve, MinePlaceholders::resolve,
            MineLayerPlaceholders::resolve, RollingStats::resolve);
    private static final Map<String, Function<String, ScoreboardProvider.ScoreLine>> LOOKUPS = Map.of(
            "scoreboard.value:", ScoreboardProvider::byLabelExact,
            "scoreboard.value_contains:", ScoreboardProvider::byLabelContains,
            "scoreboard.value_starts:", ScoreboardProvider::byLabelStartsWith,
            "scoreboard.value_regex:", ScoreboardProvider::byLabelRegex,
            "value_contains:", ScoreboardProvider::byContains);
    private static final Map<String, Op> MATH = Map.ofEntries(
            Map.entry("add", new Op(1, v -> Arrays.stream(v).sum())),
            Map.entry("subtract", new Op(1, v -> Arrays.stream(v, 1, v.length).reduce(v[0], (a, b) -> a - b))),
            Map.entry("multiply", new Op(1, v -> Arrays.stream(v).reduce(1, (a, b) -> a * b))),
            Map.entry("divide", new Op(1, v -> Arrays.stream(v, 1, v.length).reduce(v[0], (a, b) -> a / b))),
            Map.entry("percent", new Op(2, v -> v[0] * 100 / v[1])),
            Map.entry("mod", new Op(2, v -> v[0] % v[1])),
            Map.entry("pow", new Op(2, v -> Math.pow(v[0], v[1]))),
            Map.entry("sqrt", new Op(1, v -> Math.sqrt(v[0]))),
            Map.entry("abs", new Op(1, v -> Math.abs(v[0]))),
            Map.entry("min", new Op(1, v -> Arrays.stream(v).min().orElse(0))),
            Map.entry("max", new Op(1, v -> Arrays.stream(v).max().orElse(0))),
            Map.entry("round", new Op(1, v -> Math.round(v[0]))),
            Map.entry("floor", new Op(1, v -> Math.floor(v[0]))),
            Map.entry("ceil", new Op(1, v -> Math.ceil(v[0]))),
            Map.entry("clamp", new Op(3, v -> Math.max(v[1], Math.min(v[2], v[0])))));
    private static final Map<String, String> COMPARE = Map.of("equals", "=", "greater", ">", "less", "<", "gte", ">=", "lte", "<=");
    private static final Map<String, Integer> COLORS = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("darkblue", 0x0000AA), Map.entry("darkgreen", 0x00AA00),
            Map.entry("darkaqua", 0x00AAAA), Map.entry("darkred", 0xAA0000), Map.entry("darkpurple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA), Map.entry("darkgray", 0x555555),
            Map.entry("blue", 0x5555FF), Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("lightpurple", 0xFF55FF), Map.entry("yellow", 0xFFFF55),
            Map.entry("white", 0xFFFFFF));
    private static final Map<String, Double> RAINBOW = Map.of("rainbowstatic", 0.0, "rainbow", 0.5, "rainbowfast", 1.5);
    private static final Map<String, String> ICONS = Map.of("money", "$", "token", "⛃", "pickaxe", "⛏", "emerald", "◆",
            "diamond", "♦", "heart", "❤", "armor", "⛨", "food", "🍖", "xp", "✦", "tps", "⌛");
    private static final Set<String> FUNCTIONS = Set.of("bar", "equals", "contains", "greater", "less", "gte", "lte",
            "and", "or", "not", "if", "choose", "elseif", "multiif", "switch", "upper", "lower", "trim", "commas",
            "compact", "replace", "substring", "split", "color", "rainbow", "rainbowstatic", "rainbowfast", "gradient",
            "wave", "blink", "icon", "itemicon", "custom");

    private PlaceholderEngine() {}

    public static ColorText render(String template, HudConfig.BoardLine line, ScoreboardProvider.ScoreLine source) {
        return render(template, line, source, null);
    }

    public static ColorText render(String template, HudConfig.BoardLine line, ScoreboardProvider.ScoreLine source,
                                   Function<String, class_2561> tokens) {
        return render(template == null ? "" : template, new Ctx(source, tokens, 0));
    }

    private static ColorText render(String s, Ctx ctx) {
        ColorText out = new ColorText();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            boolean dollar = s.startsWith("${", i);
            int close = dollar || s.charAt(i) == '{' ? close(s, dollar ? i + 1 : i) : -1;
            if (close < 0) { text.append(s.charAt(i)); continue; }
            String body = s.substring(dollar ? i + 2 : i + 1, close);
            Object value = dollar ? variable(body, ctx) : token(body, ctx);
            class_2561 styled = value instanceof ColorText colored ? colored.asText() : null;
            if (value == null) text.append(s, i, close + 1);
            else if (styled != null && !unstyled(styled)) {
                // Unstyled values join the legacy text; styled ones split it and the active & codes carry on after them
                String codes = codes(text);
                out.append(ColorText.of(text.toString())).append(styled);
                text.setLength(0);
                text.append(codes);
            } else text.append(styled == null ? value : styled.getString());
            i = close;
        }
        return out.append(ColorText.of(text.toString()));
    }

    private static String plain(String template, Ctx ctx) { return render(template, ctx).plain(); }

    private static int close(String s, int open) {
        for (int i = open, depth = 0; i < s.length(); i++) {
            if (s.charAt(i) == '{') depth++;
            else if (s.charAt(i) == '}' && --depth == 0) return i;
        }
        return -1;
    }

    private static List<String> split(String s, char separator, int limit) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') depth++;
            else if (c == '}') depth = Math.max(0, depth - 1);
            else if (c == separator && depth == 0 && parts.size() + 1 != limit) { parts.add(s.substring(start, i)); start = i + 1; }
        }
        parts.add(s.substring(start));
        return parts;
    }

    private static String codes(CharSequence text) {
        String active = "";
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '&' && text.charAt(i) != '§') continue;
            char code = Character.toLowerCase(text.charAt(++i));
            if ("0123456789abcdef".indexOf(code) >= 0) active = "&" + code;
            else if (code == 'r') active = "";
            else if ("klmno".indexOf(code) >= 0) active += "&" + code;
        }
        return active;
    }

    private static Object token(String body, Ctx ctx) {
        int colon = body.indexOf(':'), paren = body.indexOf('(');
        int cut = paren >= 0 && (colon < 0 || paren < colon) ? paren : colon;
        String name = cut < 0 ? "" : body.substring(0, cut).trim().toLowerCase(Locale.ROOT).replace("_", "");
        if (FUNCTIONS.contains(name) || MATH.containsKey(name) || COLORS.containsKey(name)) {
            String args = body.substring(cut + 1);
            return function(name, cut == paren && args.endsWith(")") ? args.substring(0, args.length() - 1) : args, ctx);
        }
        String key = (body.indexOf('{') < 0 ? body : plain(body, ctx)).trim();
        // The help writes calls as name(args); resolvers take name:args
        int open = key.indexOf('('), split = key.indexOf(':');
        if (open > 0 && key.endsWith(")") && (split < 0 || split > open))
            key = key.substring(0, open) + ":" + key.substring(open + 1, key.length() - 1);
        return lookup(key, ctx);
    }

    private static Object lookup(String key, Ctx ctx) {
        class_2561 token = ctx.tokens() == null ? null : ctx.tokens().apply(key);
        if (token != null) return ColorText.text(token);
        Object own = own(key, ctx.source());
        if (own == null) own = row(key);
        if (own != null) return own;
        class_310 client = class_310.method_1551();
        for (BiFunction<String, class_310, String> resolver : RESOLVERS) {
            String value = resolver.apply(key, client);
            if (value != null) { PlaceholderUsage.markResolved(key); return value; }
        }
        return dynamic(key);
    }

    private static boolean unstyled(class_2561 text) {
        return text.method_27658((style, part) -> {
            if (style.equals(class_2583.field_24360)) return Optional.empty();
            return Optional.of(true);
        }, class_2583.field_24360).isEmpty();
    }

    private static Object variable(String name, Ctx ctx) {
        for (Map.Entry<String, String> entry : OmlInterface.config.boardVariables.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name.trim())) return ctx.depth() < MAX_DEPTH
                    ? render(entry.getValue(), new Ctx(ctx.source(), ctx.tokens(), ctx.depth() + 1)) : "";
        }
        return null;
    }

    private static Object own(String key, ScoreboardProvider.ScoreLine source) {
        class_310 client = class_310.method_1551();
        Runtime vm = Runtime.getRuntime();
        return switch (key) {
            case "raw", "rawcolor", "label", "labelcolor", "value", "valuecolor", "score" -> source == null ? "" : field(source, key, true);
            case "scoreboard.title" -> ScoreboardProvider.getTitle();
            case "scoreboard.titlecolor" -> ColorText.text(ScoreboardProvider.getTitleText());
            case "memory.used" -> String.valueOf(vm.totalMemory() - vm.freeMemory() >> 20);
            case "memory.free" -> String.valueOf(vm.freeMemory() >> 20);
            case "memory.total" -> String.valueOf(vm.totalMemory() >> 20);
            case "memory.max" -> String.valueOf(vm.maxMemory() >> 20);
            case "memory.percent" -> String.valueOf(Math.round((vm.totalMemory() - vm.freeMemory()) * 100.0 / vm.maxMemory()));
            case "cpu.cores" -> String.valueOf(vm.availableProcessors());
            case "java.version" -> System.getProperty("java.version");
            case "server" -> client.method_1558() == null ? "Singleplayer" : client.method_1558().field_3761;
            case "server.players" -> client.method_1562() == null ? "0" : String.valueOf(client.method_1562().method_2880().size());
            case "brand" -> client.method_1562() == null ? "" : Objects.toString(client.method_1562().method_52790(), "");
            case "server.tps" -> TpsTracker.tps();
            case "server.mspt" -> TpsTracker.mspt();
            case "server.lag" -> TpsTracker.lag();
            default -> client.field_1724 == null ? null : player(key, client.field_1724, client);
        };
    }

    private static Object player(String key, class_746 p, class_310 client) {
        return switch (key) {
            case "player", "player.name" -> p.method_5820();
            case "displayname" -> ColorText.text(p.method_5476());
            case "uuid" -> p.method_5845();
            case "health" -> fmt(p.method_6032());
            case "maxhealth", "health.max", "max_health" -> fmt(p.method_6063());
            case "hearts" -> fmt(p.method_6032() / 2);
            case "absorption" -> fmt(p.method_6067());
            case "food", "hunger" -> String.valueOf(p.method_7344().method_7586());
            case "saturation" -> fmt(p.method_7344().method_7589());
            case "air" -> String.valueOf(p.method_5669());
            case "armor" -> String.valueOf(p.method_6096());
            case "armor.percent" -> String.valueOf(p.method_6096() * 5);
            case "xp", "xp_progress", "xp.percent" -> String.valueOf(Math.round(p.field_7510 * 100));
            case "xp.raw" -> fmt(p.field_7510);
            case "xp.level", "level" -> String.valueOf(p.field_7520);
            case "xp.next" -> String.valueOf(p.method_7349());
            case "xp.points" -> String.valueOf(Math.round(p.field_7510 * p.method_7349()));
            case "xp.remaining" -> XpPlaceholders.resolve("xp.remaining:" + (p.field_7520 + 1), client);
            case "xp.total" -> String.valueOf(p.field_7495);
            case "xp.bar" -> bar(p.field_7510, 10, ColorText.of("█"), ColorText.of("░"));
            case "x" -> fmt(p.method_23317());
            case "y" -> fmt(p.method_23318());
            case "z" -> fmt(p.method_23321());
            case "blockx" -> String.valueOf(p.method_31477());
            case "blocky" -> String.valueOf(p.method_31478());
            case "blockz" -> String.valueOf(p.method_31479());
            case "coords" -> p.method_31477() + ", " + p.method_31478() + ", " + p.method_31479();
            case "yaw" -> fmt(Math.IEEEremainder(p.method_36454(), 360));
            case "pitch" -> fmt(p.method_36455());
            case "facing" -> FACING[Math.floorMod(Math.round(p.method_36454() / 90f), 4)];
            case "speed" -> fmt(SessionPlaceholders.currentSpeed());
            default -> null;
        };
    }

    /** Scoreboard rows addressed by index, text or label. */
    private static Object row(String key) {
        Matcher line = LINE.matcher(key);
        if (line.matches()) return found(ScoreboardProvider.byIndex(Integer.parseInt(line.group(1))), line.group(2), true);
        int dot = key.lastIndexOf('.');
        if (key.startsWith("scoreboard.contains:") && dot > 20)
            return found(ScoreboardProvider.byContains(key.substring(20, dot)), key.substring(dot + 1), true);
        for (Map.Entry<String, Function<String, ScoreboardProvider.ScoreLine>> lookup : LOOKUPS.entrySet()) {
            if (!key.startsWith(lookup.getKey())) continue;
            String query = key.substring(lookup.getKey().length());
            Matcher mode = MODE.matcher(query);
            if (mode.matches()) return found(lookup.getValue().apply(mode.group(1)), mode.group(2), false);
            return found(lookup.getValue().apply(query), "value", false);
        }
        return null;
    }

    /** Sidebar rows by their label, e.g. {balance} or {balance.compact}. */
    private static Object dynamic(String key) {
        int dot = key.lastIndexOf('.');
        ScoreboardProvider.ScoreLine line = dot > 0 ? ScoreboardProvider.byDynamicPlaceholderKey(key.substring(0, dot)) : null;
        Object value = line == null ? null : field(line, key.substring(dot + 1), false);
        if (value != null) return value;
        line = ScoreboardProvider.byDynamicPlaceholderKey(key);
        return line == null ? null : line.value;
    }

    private static Object found(ScoreboardProvider.ScoreLine line, String field, boolean row) {
        return line == null ? "" : field(line, field, row);
    }

    private static Object field(ScoreboardProvider.ScoreLine line, String field, boolean row) {
        return switch (field) {
            case "raw" -> row ? line.raw : ScoreboardProvider.numericValue(line.value);
            case "rawcolor", "full" -> ColorText.text(line.rawText);
            case "label" -> row ? line.label : ColorText.text(line.labelText);
            case "labelcolor" -> ColorText.text(line.labelText);
            case "value" -> line.value;
            case "valuecolor", "color" -> ColorText.text(line.valueText);
            case "score" -> String.valueOf(line.score);
            case "compact" -> ScoreboardProvider.compactNumericValue(line.value);
            case "stacks" -> ScoreboardProvider.dividedNumericValue(line.value, 64);
            case "doublechests" -> ScoreboardProvider.dividedNumericValue(line.value, 3456);
            default -> null;
        };
    }

    private static Object function(String name, String args, Ctx ctx) {
        Integer color = COLORS.get(name);
        if (color != null) return tint(render(args, ctx), color);
        Op op = MATH.get(name);
        if (op != null) {
            double[] v = split(args, ',', 0).stream().mapToDouble(arg -> num(plain(arg, ctx))).toArray();
            return v.length < op.arity() ? "" : fmt(op.apply().applyAsDouble(v));
        }
        List<String> a = split(args, name.equals("replace") || name.equals("substring") || name.equals("split") ? '|' : ',', 0);
        return switch (name) {
            case "bar" -> a.size() < 3 ? "" : bar(num(plain(a.get(0), ctx)) / num(plain(a.get(1), ctx)), num(plain(a.get(2), ctx)),
                    a.size() > 3 ? render(a.get(3), ctx) : ColorText.of("█"), a.size() > 4 ? render(a.get(4), ctx) : ColorText.of("░"));
            case "equals", "greater", "less", "gte", "lte" ->
                    String.valueOf(a.size() > 1 && compare(plain(a.get(0), ctx), COMPARE.get(name), plain(a.get(1), ctx)));
            case "contains" -> String.valueOf(a.size() > 1 && plain(a.get(0), ctx).toLowerCase(Locale.ROOT)
                    .contains(plain(a.get(1), ctx).toLowerCase(Locale.ROOT)));
            case "and" -> String.valueOf(a.stream().allMatch(condition -> truth(condition, ctx)));
            case "or" -> String.valueOf(a.stream().anyMatch(condition -> truth(condition, ctx)));
            case "not" -> String.valueOf(!truth(args, ctx));
            case "if", "choose", "elseif", "multiif" -> pick(a, 0, condition -> truth(condition, ctx), ctx);
            case "switch" -> {
                String value = plain(a.get(0), ctx).trim();
                yield pick(a, 1, label -> plain(label, ctx).trim().replaceAll("^\\[(.*)]$", "$1").equalsIgnoreCase(value), ctx);
            }
            case "upper" -> plain(args, ctx).toUpperCase(Locale.ROOT);
            case "lower" -> plain(args, ctx).toLowerCase(Locale.ROOT);
            case "trim" -> plain(args, ctx).trim();
            case "commas" -> {
                double value = num(plain(args, ctx));
                yield Double.isNaN(value) ? plain(args, ctx) : String.format(Locale.ROOT, "%,.2f", value).replaceAll("\\.?0+$", "");
            }
            case "compact" -> ScoreboardProvider.compactNumericValue(plain(args, ctx));
            case "replace" -> a.size() < 3 ? plain(args, ctx) : plain(a.get(0), ctx).replace(plain(a.get(1), ctx), plain(a.get(2), ctx));
            case "substring" -> {
                String text = plain(a.get(0), ctx);
                int from = a.size() > 1 ? Math.clamp((long) num(plain(a.get(1), ctx)), 0, text.length()) : 0;
                yield text.substring(from, a.size() > 2 ? Math.clamp((long) num(plain(a.get(2), ctx)), from, text.length()) : text.length());
            }
            case "split" -> {
                String[] parts = plain(a.get(0), ctx).split(Pattern.quote(a.size() > 1 ? plain(a.get(1), ctx) : ","), -1);
                int index = a.size() > 2 ? (int) num(plain(a.get(2), ctx)) : 0;
                yield index >= 0 && index < parts.length ? parts[index] : "";
            }
            case "color" -> {
                List<String> parts = split(args, ',', 2);
                yield parts.size() < 2 ? null : tint(render(parts.get(1), ctx), HudConfig.color(plain(parts.get(0), ctx).trim(), 0xFFFFFF));
            }
            case "rainbow", "rainbowstatic", "rainbowfast", "gradient", "wave" -> animate(name, args, ctx);
            case "blink" -> System.currentTimeMillis() / 500L % 2L == 0L ? render(args, ctx) : "";
            case "icon" -> ICONS.get(plain(args, ctx).trim().toLowerCase(Locale.ROOT));
            case "itemicon" -> {
                String id = plain(args, ctx).trim();
                yield "\u0001ITEM:" + (id.equals("mainhand") || id.equals("offhand") ? "@" + id : id) + "\u0002";
            }
            case "custom" -> variable(args, ctx);
            default -> null;
        };
    }

    /** Condition/result pairs from start on, then an optional default. */
    private static Object pick(List<String> a, int start, Predicate<String> matches, Ctx ctx) {
        for (int i = start; i + 1 < a.size(); i += 2) if (matches.test(a.get(i))) return render(a.get(i + 1), ctx);
        return (a.size() - start) % 2 == 1 ? render(a.getLast(), ctx) : "";
    }

    /** "true", or an inline comparison such as {ping}<50 outside nested tokens. */
    private static boolean truth(String condition, Ctx ctx) {
        for (int i = 0, depth = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            boolean equal = i + 1 < condition.length() && condition.charAt(i + 1) == '=';
            if (c == '{') depth++;
            else if (c == '}') depth--;
            else if (depth == 0 && (c == '<' || c == '>' || c == '=' || c == '!' && equal))
                return compare(plain(condition.substring(0, i), ctx), condition.substring(i, equal ? i + 2 : i + 1),
                        plain(condition.substring(equal ? i + 2 : i + 1), ctx));
        }
        return plain(condition, ctx).trim().equalsIgnoreCase("true");
    }

    private static boolean compare(String a, String op, String b) {
        double x = num(a), y = num(b);
        int order = Double.isNaN(x) || Double.isNaN(y) ? a.trim().compareToIgnoreCase(b.trim()) : Double.compare(x, y);
        return switch (op) {
            case "<" -> order < 0;
            case ">" -> order > 0;
            case "<=" -> order <= 0;
            case ">=" -> order >= 0;
            case "!=" -> order != 0;
            default -> order == 0;
        };
    }

    private static double num(String value) {
        return ScoreboardProvider.isNumericValue(value) ? Double.parseDouble(ScoreboardProvider.numericValue(value)) : Double.NaN;
    }

    private static ColorText bar(double fraction, double length, ColorText filled, ColorText empty) {
        int size = Math.clamp((long) length, 0, 200);
        long full = Math.round(Math.clamp(fraction, 0.0, 1.0) * size);
        ColorText out = new ColorText();
        for (int i = 0; i < size; i++) out.append(i < full ? filled : empty);
        return out;
    }

    private static ColorText tint(ColorText text, int rgb) {
        return ColorText.text(class_2561.method_43473().method_10862(class_2583.field_24360.method_36139(rgb & 0xFFFFFF)).method_10852(text.asText()));
    }

    /** Per-character colors; gradient and wave take two colors first, else the theme accents. */
    private static ColorText animate(String name, String args, Ctx ctx) {
        List<String> a = split(args, ',', 3);
        boolean pair = a.size() == 3 && !RAINBOW.containsKey(name);
        int from = pair ? HudConfig.color(plain(a.get(0), ctx).trim(), 0xFFFFFF) : OmlInterface.config.accentColor();
        int to = pair ? HudConfig.color(plain(a.get(1), ctx).trim(), 0xFFFFFF) : OmlInterface.config.secondaryColor();
        int[] text = plain(pair ? a.get(2) : args, ctx).codePoints().toArray();
        double time = System.currentTimeMillis() / 1000.0;
        class_5250 out = class_2561.method_43473();
        for (int i = 0; i < text.length; i++) {
            int rgb = switch (name) {
                case "gradient" -> mix(from, to, Math.abs((i / (double) text.length + time * 0.25) % 1.0 * 2 - 1));
                case "wave" -> mix(from, to, 0.5 + 0.5 * Math.sin(i * 0.5 - time * 4));
                default -> class_3532.method_60599((float) ((i * 0.06 + time * RAINBOW.get(name)) % 1.0), 0.7F, 1F, 255);
            };
            out.method_10852(class_2561.method_43470(Character.toString(text[i])).method_10862(class_2583.field_24360.method_36139(rgb & 0xFFFFFF)));
        }
        return ColorText.text(out);
    }

    private static int mix(int from, int to, double t) {
        int rgb = 0;
        for (int shift = 0; shift < 24; shift += 8)
            rgb |= (int) Math.round((from >> shift & 255) * (1 - t) + (to >> shift & 255) * t) << shift;
        return rgb;
    }
}
