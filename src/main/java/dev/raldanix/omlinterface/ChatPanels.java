/*
 * Splits chat messages into a main panel and an optional secondary filtered panel, wraps them into
 * lines, and draws each panel with its own background, fading, title and scrollbar. render() runs
 * each frame. It takes its messages from ChatPatchesCompatibility.source(), calls rebuild() to
 * refresh the cached per-panel lines, and then draws each panel that is shown. The cached lines,
 * per-panel scroll offsets, width cache and line-to-message map are static state. scroll(),
 * messageAt() and drawSelection() read that same state, so their hit-testing follows what was last
 * built. Call invalidate(), refresh() or reset() after messages or config change so the next
 * rebuild() does real work.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1659;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7591;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public final class ChatPanels {
    /**
     * Scroll offset in lines for panel 0 (main) and panel 1 (secondary). 0 shows the newest lines,
     * and larger values skip that many lines from the bottom.
     */
    private static final int[] scroll = {0, 0};
    /**
     * Lines from the last rebuild for each panel, index 0 drawn lowest. It starts as two empty
     * lists so get(0) and get(1) work before the first render.
     */
    private static final List<List<class_303.class_7590>> cached = new ArrayList<>(List.of(List.of(), List.of()));
    /**
     * Identity-keyed memo of pixel widths, pruned in rebuild() to the text objects still cached.
     */
    private static final Map<class_5481, Integer> measuredWidths = new IdentityHashMap<>();
    /**
     * Links each wrapped line back to its source message, so hit-testing and selection can work on
     * whole messages.
     */
    private static final Map<class_303.class_7590, class_303> owners = new IdentityHashMap<>();
    private static final ChatHistoryCache history = new ChatHistoryCache();
    /**
     * Starts true so the first render always builds.
     */
    private static boolean dirty = true;
    private static ChatHistoryCache.Settings lastSettings;

    private static HudConfig cfg() { return OmlInterface.config; }

    /**
     * True only when the mod is active, the secondary chat is enabled and its part is in CUSTOM
     * mode.
     */
    public static boolean secondary() {
        return OmlInterface.active() && cfg().secondaryChatEnabled
                && cfg().get(HudPart.CHAT_SECONDARY).mode == HudConfig.Mode.CUSTOM;
    }

    /**
     * Forces the next rebuild but keeps the history and caches. refresh() also empties them.
     */
    public static void invalidate() { dirty = true; }

    public static void refresh() {
        dirty = true;
        history.clear();
        measuredWidths.clear();
        owners.clear();
    }

    /**
     * Also scrolls both panels back to the newest lines and drops any search snapshot.
     */
    public static void reset() {
        refresh();
        resetScroll();
        ChatPatchesCompatibility.reset();
    }

    public static void resetScroll() {
        scroll[1] = 0;
        scroll[0] = 0;
    }

    public static boolean matches(class_2561 text, HudConfig.ChatFilter filter) {
        return ChatRouting.accepts(classify(text), filter);
    }

    /**
     * Checks in this order: TWITCH detection first, then the structural whisper test, then prefix
     * matching on the plain string with the configured party and whisper prefixes.
     */
    public static ChatRouting.Kind classify(class_2561 text) {
        if (TwitchCompatibility.text(text)) return ChatRouting.Kind.TWITCH;
        return vanillaWhisper(text) ? ChatRouting.Kind.WHISPER :
            ChatRouting.classify(text.getString(), cfg().partyPrefixes, cfg().whisperPrefixes);
    }

    /**
     * Same order as the text overload, applied to the stored message's comp_893() text.
     */
    static ChatRouting.Kind classify(class_303 message) {
        if (TwitchCompatibility.message(message)) return ChatRouting.Kind.TWITCH;
        return vanillaWhisper(message.comp_893()) ? ChatRouting.Kind.WHISPER :
            ChatRouting.classify(message.comp_893().getString(), cfg().partyPrefixes, cfg().whisperPrefixes);
    }

    /**
     * Depth-first search that returns true at the first translatable node with the incoming or
     * outgoing whisper key, whether it is found in that node's arguments or in any sibling. For
     * example, a plain text whose second sibling carries "commands.message.display.outgoing"
     * matches.
     */
    static boolean vanillaWhisper(class_2561 text) {
        if (text.method_10851() instanceof class_2588 translated) {
            String key = translated.method_11022();
            if (key.equals("commands.message.display.incoming") || key.equals("commands.message.display.outgoing")) return true;
            for (Object argument : translated.method_11023()) if (argument instanceof class_2561 child && vanillaWhisper(child)) return true;
        }
        for (class_2561 child : text.method_10855()) if (vanillaWhisper(child)) return true;
        return false;
    }

    /**
     * Settings record whether the main panel is custom-drawn (preview or not VANILLA) and whether
     * the secondary panel is shown. A change in either forces a rebuild even without invalidate().
     */
    private static void rebuild(List<class_303> messages) {
        ChatHistoryCache.Settings settings = ChatHistoryCache.Settings.of(cfg(),
            OmlInterface.chatPreview || cfg().get(HudPart.CHAT).mode != HudConfig.Mode.VANILLA,
            secondary() || (OmlInterface.chatPreview && cfg().secondaryChatEnabled));
        if (!dirty && settings.equals(lastSettings)) return;
        dirty = false;
        lastSettings = settings;
        // history receives classify and wrap as callbacks, and wrap also fills owners for every
        // line it creates.
        List<List<class_303.class_7590>> rebuilt = history.rebuild(messages, settings,
            ChatPanels::classify, ChatPanels::wrap);
        // Identity sets gather every text and line object in the new lists, so the two caches
        // below keep only entries that can still be drawn or hit.
        Set<class_5481> retained = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<class_303.class_7590> retainedLines = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int panel = 0; panel < 2; panel++) {
            List<class_303.class_7590> lines = rebuilt.get(panel);
            // Keep the scrolled view anchored when new lines arrive.
            if (scroll[panel] > 0) scroll[panel] += Math.max(0, lines.size() - cached.get(panel).size());
            // The old list must still be cached when the size difference is taken. For example,
            // scroll 5 with 40 old and 43 new lines becomes 8.
            cached.set(panel, lines);
            for (class_303.class_7590 line : lines) { retained.add(line.comp_896()); retainedLines.add(line); }
        }
        measuredWidths.keySet().removeIf(text -> !retained.contains(text));
        owners.keySet().removeIf(line -> !retainedLines.contains(line));
    }

    /**
     * Styles the text through Ui.chatText, splits it at the given width, and adds the parts in
     * reverse. For 3 parts the result is [p2, p1, p0], and only p2 gets the true flag, which
     * matches the bottom-first index order.
     */
    private static List<class_303.class_7590> wrap(class_303 source, int width) {
        class_303 message = new class_303(source.comp_892(), Ui.chatText(source.comp_893()), source.comp_915(), source.comp_894());
        List<class_5481> parts = message.method_75757(class_310.method_1551().field_1772, width);
        List<class_303.class_7590> lines = new ArrayList<>(parts.size());
        for (int i = parts.size() - 1; i >= 0; i--) {
            class_303.class_7590 line = new class_303.class_7590(source.comp_892(), parts.get(i), source.comp_894(), i == parts.size() - 1);
            lines.add(line);
            owners.put(line, source);
        }
        return lines;
    }

    /**
     * Picks the secondary panel only if it is shown and the cursor is inside its box. Returns
     * false to leave scrolling to vanilla when the main panel is in VANILLA mode.
     */
    public static boolean scroll(double amount) {
        class_310 mc = class_310.method_1551();
        double x = mc.field_1729.method_68879(mc.method_22683());
        double y = mc.field_1729.method_68883(mc.method_22683());
        int panel = secondary() && box(1).contains(x, y) ? 1 : 0;
        if (panel == 0 && cfg().get(HudPart.CHAT).mode == HudConfig.Mode.VANILLA) return false;
        int visible = cfg().chatLines(panel == 1);
        // Clamps to [0, lines - visible]. For example, with 50 lines, 10 visible and offset 38,
        // scrolling by 5 gives 40.
        scroll[panel] = Math.clamp(scroll[panel] + (int) amount, 0, Math.max(0, cached.get(panel).size() - visible));
        return true;
    }

    private static HudPart part(int panel) { return panel == 0 ? HudPart.CHAT : HudPart.CHAT_SECONDARY; }

    /**
     * Measured once per text object and reused until rebuild() prunes it.
     */
    private static int lineWidth(class_5481 text) {
        return measuredWidths.computeIfAbsent(text, class_310.method_1551().field_1772::method_30880);
    }

    /**
     * Full-size box: width plus 20 padding, and lines times row height plus header. For example,
     * 10 compact lines give 10*11+24 = 134, and 10 normal lines give 10*13+30 = 160.
     */
    public static Layout.Box box(int panel) {
        HudPart part = part(panel); boolean small = cfg().get(part).compact; int width = cfg().chatWidth(panel == 1); int lines = cfg().chatLines(panel == 1);
        return Layout.box(part, width + 20, lines * (small ? 11 : 13) + (small ? 24 : 30));
    }
    public static void render(class_338.class_12233 drawer, List<class_303> messages, int tick, boolean expanded, Runnable vanilla) {
        boolean preview = OmlInterface.chatPreview; class_310 mc = class_310.method_1551();
        // Nothing is drawn when the chat visibility option equals class_1659.field_7536, unless
        // previewing.
        if (!preview && mc.field_1690.method_42539().method_41753() == class_1659.field_7536) return;
        rebuild(ChatPatchesCompatibility.source(messages));
        // draw() transforms the pose per panel, so a copy is taken here and restored in the
        // finally block even if drawing throws.
        Matrix3x2f original = new Matrix3x2f();
        drawer.method_75811(original::set);
        try {
            // The main panel uses the vanilla callback in VANILLA mode. Otherwise it is
            // custom-drawn unless it is HIDDEN and the chat is not expanded. Preview always draws
            // it.
            if (!preview && cfg().get(HudPart.CHAT).mode == HudConfig.Mode.VANILLA) vanilla.run();
            else if (preview || cfg().get(HudPart.CHAT).mode != HudConfig.Mode.HIDDEN || expanded) draw(drawer, 0, tick, expanded, preview);
            if (secondary() || (preview && cfg().secondaryChatEnabled)) draw(drawer, 1, tick, expanded, preview);
        } finally { drawer.method_75811(pose -> pose.set(original)); }
    }

    /**
     * Width, height and vertical offset of a panel fitted inside its full-size box.
     */
    record Surface(int width, int height, int top) {}

    /**
     * A panel takes part in hit-testing and selection only when its opacity is above 0 and it is
     * custom-drawn.
     */
    private static boolean customPanel(int panel) {
        return cfg().get(part(panel)).opacity > 0 && (panel == 0 ? OmlInterface.chatChanged() : secondary());
    }

    /**
     * Tests the secondary panel first, so it wins where the two overlap. The screen point is
     * mapped into box space by inverting the box transform. A row hits when x is in [10, 10 + line
     * width) and y is in [top - 1, top + row - 1). Returns null when no row hits.
     */
    public static class_303 messageAt(double x, double y) {
        for (int panel = 1; panel >= 0; panel--) {
            if (!customPanel(panel)) continue;
            Layout.Box box = box(panel); Matrix3x2f pose = new Matrix3x2f(); box.transform(pose);
            Vector2f local = pose.invert().transformPosition((float) x, (float) y, new Vector2f());
            List<class_303.class_7590> lines = cached.get(panel); int row = cfg().get(part(panel)).compact ? 11 : 13;
            for (int i = 0; i < cfg().chatLines(panel == 1) && i + scroll[panel] < lines.size(); i++) {
                class_303.class_7590 line = lines.get(i + scroll[panel]); int top = box.contentHeight() - 15 - i * row;
                if (local.x >= 10 && local.x < 10 + lineWidth(line.comp_896()) && local.y >= top - 1 && local.y < top + row - 1) return owners.get(line);
            }
        } return null;
    }

    /**
     * Outlines every visible row, in either custom panel, whose owner is the given message, and
     * reports whether any outline was drawn. Each panel's matrix push is matched by a pop in
     * finally.
     */
    public static boolean drawSelection(class_332 c, class_303 message) {
        boolean drawn = false;
        for (int panel = 0; panel < 2; panel++) {
            if (!customPanel(panel)) continue;
            Layout.Box box = box(panel); List<class_303.class_7590> lines = cached.get(panel); int row = cfg().get(part(panel)).compact ? 11 : 13;
            c.method_51448().pushMatrix(); box.transform(c.method_51448());
            try {
                for (int i = 0; i < cfg().chatLines(panel == 1) && i + scroll[panel] < lines.size(); i++) {
                    class_303.class_7590 line = lines.get(i + scroll[panel]);
                    if (owners.get(line) == message) {
                        Ui.outline(c, 9, box.contentHeight() - 16 - i * row, lineWidth(line.comp_896()) + 2, row, 1, cfg().accentColor());
                        drawn = true;
                    }
                }
            } finally { c.method_51448().popMatrix(); }
        } return drawn;
    }

    /**
     * For example, width 200, 10 normal lines, not full, 3 active lines, widest 120 and title 60
     * give row 13, max height 160, height 69, fitted width 120, and Surface(140, 69, 91). The top
     * offset of 91 keeps the bottom edge where the full box ends. When full, the result is (220,
     * 160, 0).
     */
    static Surface surface(int width, int maxLines, boolean compact, boolean full, int activeLines, int widestLine, int titleWidth) {
        int row = compact ? 11 : 13, header = compact ? 24 : 30, maxHeight = maxLines * row + header;
        int height = full ? maxHeight : Math.clamp(activeLines, 0, maxLines) * row + header;
        int fittedWidth = full ? width : Math.min(width, Math.max(80, Math.max(widestLine, titleWidth))); return new Surface(fittedWidth + 20, height, maxHeight - height);
    }

    private static void draw(class_338.class_12233 drawer, int panel, int tick, boolean expanded, boolean preview) {
        // The box is registered for preview before the opacity check, so a panel at zero opacity
        // still has a box.
        HudPart part = part(panel); float userOpacity = cfg().get(part).opacity; Layout.Box box = box(panel); if (preview) OmlInterface.HUD.boxes().put(part, box); if (userOpacity <= 0) return;
        int width = cfg().chatWidth(panel == 1), visible = cfg().chatLines(panel == 1);
        boolean small = cfg().get(part).compact, always = panel == 0 ? cfg().chatAlwaysVisible : cfg().secondaryChatAlwaysVisible;
        int row = small ? 11 : 13, w = width + 20, h = visible * row + (small ? 24 : 30);
        List<class_303.class_7590> lines = cached.get(panel);
        // In preview an empty panel shows one placeholder line stamped with the current tick, so
        // it stays at full opacity.
        if (preview && lines.isEmpty()) lines = List.of(new class_303.class_7590(tick, Ui.text(panel == 0 ? "Your live chat appears here." : "Selected channels appear here.").method_30937(), null, true));
        // Re-clamped because the line count or the configured visible lines may have shrunk since
        // the last scroll.
        scroll[panel] = Math.clamp(scroll[panel], 0, Math.max(0, lines.size() - visible));
        // Full mode (expanded, always visible or preview) starts at the scroll offset. Otherwise
        // the panel shows the newest lines from 0 and lets them fade.
        boolean full = expanded || always || preview; int start = full ? scroll[panel] : 0, count = Math.min(visible, Math.max(0, lines.size() - start)), activeLines = 0, widest = 0;
        float maxAlpha = full ? 1 : 0;
        // activeLines ends as one past the furthest line still above 0.001 opacity, so faded older
        // lines shrink the panel. widest is only needed when the width is fitted.
        for (int i = 0; i < count; i++) { class_303.class_7590 line = lines.get(i + start); float opacity = alpha(line, tick, full); maxAlpha = Math.max(maxAlpha, opacity); if (opacity > .001F) { activeLines = i + 1; if (!full) widest = Math.max(widest, lineWidth(line.comp_896())); } }
        // Every line has faded, so the panel and its background are skipped entirely.
        if (maxAlpha < .001F) return;
        if (!full) count = activeLines;
        String heading = panel == 0 ? "CHAT" : "FILTERED / " + ChatRouting.summary(cfg().channels(true)).toUpperCase(Locale.ROOT);
        class_2561 title = Ui.text(heading + (expanded ? " / HISTORY" : "")).method_27661().method_54663(cfg().accentColor() & 0x00ffffff);
        // When method_44944() reports a positive count, the main title becomes a clickable notice
        // whose click event carries the internal/expand_chat_queue id.
        if (panel == 0 && class_310.method_1551().method_44714().method_44944() > 0) title = Ui.text("CHAT / QUEUED \u2014 CLICK TO SHOW").method_27661().method_10862(class_2583.field_24360
            .method_36139(cfg().accentColor() & 0x00ffffff).method_10958(new class_2558.class_11506(class_2960.method_60656("internal/expand_chat_queue"), Optional.empty())));
        // width, w and h are overwritten with the fitted values, so everything below uses the
        // shrunken panel.
        Surface surface = surface(width, visible, small, full, count, widest, Ui.width(title)); width = surface.width - 20; w = surface.width; h = surface.height;
        // Offsets by surface.top so a shorter panel keeps its bottom on the box's bottom edge.
        drawer.method_75811(pose -> { box.transform(pose); pose.translate(10, surface.top); });
        // Backgrounds are drawn only on a ChatPanelSurface: a shadow shifted 2 down, the panel
        // body, a gradient top line and a separator under the title.
        if (drawer instanceof ChatPanelSurface visual) { class_332 context = visual.interfacehud$context(); Ui.rounded(context, -10, 2, w, h, 7, RenderOpacity.alpha(0x42050914, maxAlpha * userOpacity * cfg().panelOpacity)); Ui.rounded(context, -10, 0, w, h, 7, RenderOpacity.alpha(cfg().panelColor(), maxAlpha * userOpacity)); Ui.gradientLine(context, 0, 0, width, 1, maxAlpha * userOpacity * cfg().panelOpacity * .38F); drawer.method_75809(-3, small ? 18 : 23, width + 3, small ? 19 : 24, RenderOpacity.alpha(0x3073839F, maxAlpha * userOpacity * cfg().panelOpacity)); }
        class_5250 fitted = class_2561.method_43473();
        // The title is cut to the panel width by method_1714, and its styled pieces are joined
        // back into fitted.
        class_310.method_1551().field_1772.method_1714(title, width).method_27658((style, value) -> { fitted.method_10852(class_2561.method_43470(value).method_10862(style)); return Optional.empty(); }, class_2583.field_24360);
        drawer.method_75807(small ? 5 : 8, maxAlpha * userOpacity, drawer instanceof ChatPanelSurface ? Ui.paint(fitted.method_30937()) : fitted.method_30937());
        for (int i = count - 1; i >= 0; i--) {
            class_303.class_7590 line = lines.get(i + start);
            float opacity = alpha(line, tick, full) * userOpacity; if (opacity <= 0) continue; int y = h - 15 - i * row;
            boolean hovered = drawer.method_75807(y, opacity, drawer instanceof ChatPanelSurface ? Ui.paintChat(line.comp_896()) : line.comp_896()); class_7591 indicator = line.comp_897();
            // The indicator mark always sits left of the text. Its hover icon is drawn only when
            // expanded and comp_900() is non-null.
            if (indicator != null) { drawer.method_75808(-5, y - 1, -3, y + 9, opacity, indicator); if (expanded && indicator.comp_900() != null) RenderOpacity.with(userOpacity, () -> drawer.method_75810(lineWidth(line.comp_896()), y + 9, hovered, indicator, indicator.comp_900())); }
        }
        // The thumb is proportional to visible/total lines with a minimum of 10, and it sits lower
        // the less the panel is scrolled. For example, with h 160, track 129, 10 of 50 lines and
        // scroll 0, the thumb is 25 and pos is 104. At scroll 40, pos is 0.
        if (drawer instanceof ChatPanelSurface visual && (expanded && lines.size() > visible)) { int track = h - 31, thumb = Math.max(10, track * visible / lines.size()), pos = (int) ((track - thumb) * (1 - scroll[panel] / (float) Math.max(1, lines.size() - visible))); Ui.rounded(visual.interfacehud$context(), width + 5, 25 + pos, 2, thumb, 1, RenderOpacity.alpha(cfg().accentColor(), userOpacity)); }
    }

    /**
     * A line stays opaque until its last second, then fades linearly; negative ages count as 0.
     * For example, with a 10 s fade, age 190 ticks gives (200-190)/20 = 0.5.
     */
    private static float alpha(class_303.class_7590 line, int tick, boolean full) { return full ? 1 : Math.clamp((cfg().chatFadeSeconds * 20 - Math.max(0, tick - line.comp_895())) / 20F, 0, 1); }
}
