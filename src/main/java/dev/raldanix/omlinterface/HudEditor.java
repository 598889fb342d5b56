/*
 * Runs a full-screen HUD editor that draws a live preview of the HUD elements, outlines the
 * selected one, and overlays a top bar and a tabbed settings panel on the right. Each frame,
 * renderContent rebuilds the lists of clickable controls and sliders while it draws, so the mouse
 * handlers hit-test exactly what was drawn last. Clicks outside the panel pick and drag HUD boxes
 * after converting the pointer into HUD space. The wheel scales an element or scrolls the panel,
 * and keys rotate, fade and nudge the selection. Settings are written straight into the shared
 * config and then saved, which updates the status line; changes that affect chat also reset the
 * chat panels.
 */
package dev.raldanix.omlinterface;

import dev.raldanix.omlinterface.scoreboard.CustomPlaceholderScreen;
import dev.raldanix.omlinterface.scoreboard.PlaceholderHelpScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1291;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

public final class HudEditor extends AdaptiveScreen {
    private final class_437 parent;
    /**
     * The element that the Layout tab edits and that gets outlined, dragged, nudged, rotated and
     * faded; it defaults to the hotbar.
     */
    private HudPart selected = HudPart.HOTBAR;
    /**
     * Rebuilt from scratch on every renderContent pass, so a click only acts on rectangles drawn
     * in the latest frame, in drawing order.
     */
    private final List<Control> controls = new ArrayList<>();
    private final List<Slider> sliders = new ArrayList<>();
    /**
     * Set when a press lands on a slider; drag events feed it new pointer positions until release,
     * which clears it and saves once.
     */
    private Slider activeSlider;
    private boolean dragging, showControls = true;
    /**
     * Offset from the grabbed box's origin to the pointer, in HUD space, so a dragged box keeps
     * its grip point instead of jumping its corner to the cursor.
     */
    private double grabX, grabY;
    /**
     * tab 0 to 4 pick Layout, Style, Chat, Effects and Board, and any other value shows Setup;
     * scroll is the body offset in pixels; contentHeight is the unscrolled body height measured by
     * the last render.
     */
    private int tab, scroll, contentHeight, themeIndex;
    private String status = "Drag to move · Wheel to scale · R to rotate · Tab to hide controls";

    /**
     * The hit area is half-open: the left and top edges count, but x + w and y + h do not.
     */
    private record Control(int x, int y, int w, int h, Runnable action) {
        boolean hit(double px, double py) { return px >= x && py >= y && px < x + w && py < y + h; }
    }

    /**
     * The hit area is padded 3 px left and right and runs from 5 px above y to 13 px below it. In
     * set, a pointer at x=20, w=198, min 0, max 360, px=119 gives (119-20)/198 = 0.5, so 180 goes
     * to change; a pointer left of x clamps to min.
     */
    private record Slider(int x, int y, int w, int min, int max, IntConsumer change) {
        boolean hit(double px, double py) { return px >= x - 3 && px <= x + w + 3 && py >= y - 5 && py <= y + 13; }
        void set(double px) {
            change.accept((int) Math.round(min + (max - min) * Math.clamp((px - x) / w, 0, 1)));
        }
    }

    public HudEditor(class_437 parent) {
        super(class_2561.method_43470("Interface HUD"));
        this.parent = parent;
    }

    public HudEditor(class_437 parent, HudPart selected) { this(parent); this.selected = selected; }
    @Override public boolean method_25421() { return false; }
    /**
     * Empty body, so nothing is drawn in this step; the preview comes from renderBackdrop.
     */
    @Override public void method_25420(class_332 graphics, int mx, int my, float delta) { }

    /**
     * Read from OmlInterface.config on every call instead of cached, so the editor always edits
     * whichever object that static field currently holds.
     */
    private HudConfig cfg() {
        return OmlInterface.config;
    }

    /**
     * Jumps back to the Layout tab at the top, so the newly chosen element's settings are visible
     * at once.
     */
    private void select(HudPart part) {
        selected = part;
        tab = 0;
        scroll = 0;
    }

    /**
     * Drops any drag, grabbed slider and stale hit areas, then calls invalidate on the HUD
     * renderer before the next frame is built.
     */
    @Override protected void initContent() { dragging = false; activeSlider = null; controls.clear(); sliders.clear(); OmlInterface.HUD.invalidate(); }
    @Override protected void renderBackdrop(class_332 graphics, int mx, int my, float delta) {
        OmlInterface.HUD.preview(graphics);
        // Re-apply the positions of non-responsive elements for the current screen size.
        for (var e : OmlInterface.HUD.boxes().entrySet()) {
            var part = e.getKey();
            var b = e.getValue();
            if (!cfg().get(part).responsivePosition)
                Layout.move(part, b.x(), b.y(), b, screenWidth(), screenHeight());
        }
        graphics.method_71048();
        var box = OmlInterface.HUD.boxes().get(selected);
        // The selected element can be absent from the box map, in which case no outline is drawn.
        if (box != null) {
            graphics.method_51448().pushMatrix();
            // The outline is drawn after applying the box's own transform, so it follows the
            // element's scale and rotation, with a 2 px margin on each side.
            box.transform(graphics.method_51448());
            graphics.method_73198(-2, -2, box.contentWidth() + 4, box.contentHeight() + 4, cfg().accentColor());
            graphics.method_51448().popMatrix();
        }
    }

    @Override
    public void renderContent(class_332 graphics, int mx, int my, float delta) {
        controls.clear(); sliders.clear();
        // With controls hidden both lists stay empty, so every click falls through to the HUD
        // elements.
        if (!showControls) return;
        graphics.method_71048();
        Ui.rounded(graphics, 8, 8, field_22789 - 16, 36, 8, 0xFF171D29);
        Ui.gradientLine(graphics, 18, 42, field_22789 - 36, 1, .65f);
        Ui.label(graphics, "INTERFACE", 18, 17, cfg().accentColor());
        Ui.label(graphics, "HUD", 18, 29, Ui.MUTED);
        // Below 430 px of width the profile buttons are 70 wide at x=72; otherwise they are 108
        // wide near the center, e.g. width 800 gives max(85, 400-115) = 285.
        int pw = field_22789 < 430 ? 70 : 108, px = field_22789 < 430 ? 72 : Math.max(85, field_22789 / 2 - 115);
        button(graphics, HudProfiles.name(0), px, 16, pw, 22, () -> switchProfile(0), mx, my, HudProfiles.active() == 0);
        button(graphics, HudProfiles.name(1), px + pw + 5, 16, pw, 22, () -> switchProfile(1), mx, my, HudProfiles.active() == 1);
        button(graphics, "Save / Done", field_22789 - 99, 16, 82, 22, this::method_25419, mx, my, false);

        // The panel is 228 wide, inset 236 from the right edge, and stops 26 px above the bottom
        // to leave room for the status line; the click and scroll handlers reuse these 236 and 26
        // offsets.
        int left = field_22789 - 236, top = 52, bottom = field_22790 - 26;
        Ui.rounded(graphics, left, top, 228, bottom - top, 8, 0xFF171D29);
        String[] tabs = {"Layout", "Style", "Chat", "Effects", "Board", "Setup"};
        for (int i = 0; i < tabs.length; i++) {
            int next = i;
            // Tabs sit in three columns and two rows: i=4 gives column 1, row 1, so x = left+80
            // and y = top+33.
            button(graphics, tabs[i], left + 8 + i % 3 * 72, top + 8 + i / 3 * 25, 68, 21, () -> { tab = next; scroll = 0; }, mx, my, tab == i);
        }
        // The body starts 64 px under the panel top, below both tab rows; start stays fixed as the
        // visible top while y is shifted up by scroll.
        int start = top + 64, y = start - scroll, x = left + 10, w = 208;
        // Paired with the call after the last tab body; option and slider separately decide
        // whether a row may be clicked.
        graphics.method_44379(left + 1, start, left + 227, bottom - 5);
        if (tab == 0) {
            Ui.label(graphics, selected.label, x, y, cfg().accentColor()); y += 16;
            // floorMod wraps Previous from the first element to the last instead of producing a
            // negative index.
            option(graphics, "< Previous", x, y, 101, 20, () -> select(HudPart.values()[Math.floorMod(selected.ordinal() - 1, HudPart.values().length)]), mx, my, start, bottom);
            option(graphics, "Next >", x + 107, y, 101, 20, () -> select(HudPart.values()[(selected.ordinal() + 1) % HudPart.values().length]), mx, my, start, bottom);
            // A display mode change also resets the chat panels, because they depend on it.
            y += 25; option(graphics, "Display: " + cfg().get(selected).mode, x, y, w, 21, () -> { cfg().get(selected).mode = cfg().get(selected).mode.next(); save(); refreshChat(); }, mx, my, start, bottom);
            y += 26; Ui.label(graphics, "Layout: " + cfg().orientation(selected).label, x, y, Ui.MUTED); y += 16;
            option(graphics, "Horizontal", x, y, 101, 21, () -> direction(HudConfig.Orientation.HORIZONTAL), mx, my, start, bottom);
            option(graphics, "Vertical", x + 107, y, 101, 21, () -> direction(HudConfig.Orientation.VERTICAL), mx, my, start, bottom);
            y += 25; Ui.label(graphics, "Upright layout · clears angle", x, y, Ui.MUTED);
            y += 21; option(graphics, "Scale −", x, y, 65, 21, () -> scale(-.05f), mx, my, start, bottom);
            Ui.label(graphics, Math.round(cfg().get(selected).scale * 100) + "%", x + 86, y + 6, Ui.WHITE);
            option(graphics, "Scale +", x + 143, y, 65, 21, () -> scale(.05f), mx, my, start, bottom);
            y += 29; Ui.label(graphics, "Rotation", x, y, Ui.MUTED);
            Ui.right(graphics, Math.round(cfg().get(selected).rotation) + "°", x + w, y, cfg().accentColor()); y += 16;
            // Slider callbacks write the value without saving; the save happens once, on mouse
            // release.
            slider(graphics, x + 5, y, w - 10, 0, 360, Math.round(cfg().get(selected).rotation), v -> cfg().get(selected).rotation = v, start, bottom);
            y += 22; option(graphics, "− 1°", x, y, 65, 20, () -> rotate(-1), mx, my, start, bottom);
            option(graphics, "Reset angle", x + 70, y, 68, 20, () -> { cfg().get(selected).rotation = 0; save(); }, mx, my, start, bottom);
            option(graphics, "+ 1°", x + 143, y, 65, 20, () -> rotate(1), mx, my, start, bottom);
            y += 28; Ui.label(graphics, "Element opacity", x, y, Ui.MUTED);
            Ui.right(graphics, Math.round(cfg().get(selected).opacity * 100) + "%", x + w, y, cfg().accentColor()); y += 16;
            slider(graphics, x + 5, y, w - 10, 0, 100, Math.round(cfg().get(selected).opacity * 100), v -> cfg().get(selected).opacity = v / 100f, start, bottom);
            y += 22; option(graphics, "− 1%", x, y, 101, 20, () -> opacity(-.01f), mx, my, start, bottom);
            option(graphics, "+ 1%", x + 107, y, 101, 20, () -> opacity(.01f), mx, my, start, bottom);
            y += 25; option(graphics, "Compact: " + on(cfg().get(selected).compact), x, y, w, 21, () -> { cfg().get(selected).compact = !cfg().get(selected).compact; save(); }, mx, my, start, bottom);
            // Replaces the whole placement with its defaults; resetting the hotbar also sets
            // verticalHotbar back to true.
            y += 26; option(graphics, "Reset this element", x, y, w, 21, () -> { cfg().parts.put(selected, HudConfig.defaults(selected)); if (selected == HudPart.HOTBAR) cfg().verticalHotbar = true; save(); }, mx, my, start, bottom);
            // Only the crosshair gets these extra rows; it can be selected but is never dragged or
            // nudged.
            y += 26; if (selected == HudPart.CROSSHAIR) {
                option(graphics, "Shape: " + cfg().crosshair, x, y, w, 21, () -> { cfg().crosshair = cfg().crosshair.equals("PLUS") ? "DOT" : "PLUS"; save(); }, mx, my, start, bottom);
                y += 26; Ui.label(graphics, "Direction moves cooldown meter.", x, y, Ui.MUTED); y += 17;
                Ui.label(graphics, "Aiming stays at screen center.", x, y, Ui.MUTED); y += 20;
            }
            Ui.label(graphics, "ELEMENTS", x, y, Ui.MUTED); y += 16;
            for (HudPart p : HudPart.values()) { option(graphics, (p == selected ? "• " : "") + p.label, x, y, w, 20, () -> select(p), mx, my, start, bottom); y += 24; }
        } else if (tab == 1) {
            option(graphics, "Color style: " + cfg().colorMotion, x, y, w, 22, () -> { cfg().colorMotion = cfg().colorMotion.next(); save(); }, mx, my, start, bottom);
            y += 28; Ui.label(graphics, "Animation speed: " + String.format(Locale.ROOT, "%.1fx", cfg().animationSpeed), x, y, Ui.MUTED); y += 17;
            // Stored in tenths: the range 1 to 40 covers 0.1x to 4.0x, e.g. slider value 15 sets
            // 1.5.
            slider(graphics, x + 5, y, w - 10, 1, 40, Math.round(cfg().animationSpeed * 10), value -> cfg().animationSpeed = value / 10f, start, bottom);
            y += 24; option(graphics, "Color text: " + on(cfg().animatedText), x, y, w, 22, () -> { cfg().animatedText = !cfg().animatedText; save(); }, mx, my, start, bottom);
            y += 27; option(graphics, "Keep server colors: " + on(cfg().preserveServerColors), x, y, w, 22, () -> { cfg().preserveServerColors = !cfg().preserveServerColors; save(); }, mx, my, start, bottom);
            y += 29; String[] themes = {"Violet / cyan", "Emerald", "Arctic", "Amber"};
            // Recomputed every frame by applying each of the four themes to a throwaway config and
            // matching both accent and secondary; if none match, themeIndex keeps its previous
            // value.
            HudConfig palette = new HudConfig(); for (int i = 0; i < 4; i++) { palette.theme(i); if (palette.accent.equals(cfg().accent) && palette.secondary.equals(cfg().secondary)) themeIndex = i; }
            // Cycles 0 to 3 and back to 0, applying the theme to the live config.
            option(graphics, "Palette: " + themes[themeIndex], x, y, w, 22, () -> { themeIndex = (themeIndex + 1) % 4; cfg().theme(themeIndex); save(); }, mx, my, start, bottom);
            y += 27; option(graphics, "First color  #" + cfg().accent, x, y, w, 22, () -> field_22787.method_1507(new ColorEditor(this, 0)), mx, my, start, bottom);
            y += 27; option(graphics, "Second color  #" + cfg().secondary, x, y, w, 22, () -> field_22787.method_1507(new ColorEditor(this, 1)), mx, my, start, bottom);
            y += 27; option(graphics, "Background  #" + cfg().background, x, y, w, 22, () -> field_22787.method_1507(new ColorEditor(this, 2)), mx, my, start, bottom);
            y += 31; Ui.label(graphics, "Background opacity: " + Math.round(cfg().panelOpacity * 100) + "%", x, y, Ui.MUTED); y += 17;
            slider(graphics, x + 5, y, w - 10, 0, 100, Math.round(cfg().panelOpacity * 100), value -> cfg().panelOpacity = value / 100f, start, bottom);
            y += 25; option(graphics, "Smooth font: " + on(cfg().smoothFont), x, y, w, 22, () -> { cfg().smoothFont = !cfg().smoothFont; save(); refreshChat(); }, mx, my, start, bottom); y += 27;
        } else if (tab == 2) {
            option(graphics, "Choose chat channels", x, y, w, 24, () -> field_22787.method_1507(new ChatChannelsScreen(this)), mx, my, start, bottom); y += 30;
            Ui.label(graphics, "MAIN CHAT / " + ChatRouting.summary(cfg().channels(false)), x, y, cfg().accentColor()); y += 18;
            option(graphics, "Display: " + cfg().get(HudPart.CHAT).mode, x, y, w, 21, () -> { cfg().get(HudPart.CHAT).mode = cfg().get(HudPart.CHAT).mode.next(); save(); refreshChat(); }, mx, my, start, bottom); y += 26;
            option(graphics, "Keep visible: " + on(cfg().chatAlwaysVisible), x, y, w, 21, () -> { cfg().chatAlwaysVisible = !cfg().chatAlwaysVisible; save(); }, mx, my, start, bottom); y += 27;
            // chatSize draws its own row and returns the y where the next row starts.
            y = chatSize(graphics, x, y, w, false, mx, my, start, bottom);
            option(graphics, "Text shadow: " + on(cfg().chatShadow), x, y, w, 21, () -> { cfg().chatShadow = !cfg().chatShadow; save(); refreshChat(); }, mx, my, start, bottom); y += 27;
            Ui.label(graphics, "Fade after: " + cfg().chatFadeSeconds + " seconds", x, y, Ui.MUTED); y += 17;
            slider(graphics, x + 5, y, w - 10, 3, 120, cfg().chatFadeSeconds, value -> cfg().chatFadeSeconds = value, start, bottom); y += 30;
            Ui.label(graphics, "SECOND WINDOW", x, y, cfg().accentColor()); y += 18;
            // Toggling in either direction also forces the filtered window's display mode to
            // CUSTOM.
            option(graphics, "Filtered chat: " + on(cfg().secondaryChatEnabled), x, y, w, 22, () -> { cfg().secondaryChatEnabled = !cfg().secondaryChatEnabled; cfg().get(HudPart.CHAT_SECONDARY).mode = HudConfig.Mode.CUSTOM; save(); refreshChat(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Channels: " + ChatRouting.summary(cfg().channels(true)), x, y, w, 22, () -> field_22787.method_1507(new ChatChannelsScreen(this)), mx, my, start, bottom); y += 27;
            option(graphics, "Separate from main: " + on(cfg().separateFilteredMessages), x, y, w, 22, () -> { cfg().separateFilteredMessages = !cfg().separateFilteredMessages; save(); refreshChat(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Keep visible: " + on(cfg().secondaryChatAlwaysVisible), x, y, w, 22, () -> { cfg().secondaryChatAlwaysVisible = !cfg().secondaryChatAlwaysVisible; save(); }, mx, my, start, bottom); y += 27;
            y = chatSize(graphics, x, y, w, true, mx, my, start, bottom);
            option(graphics, "Move / style filtered window", x, y, w, 22, () -> select(HudPart.CHAT_SECONDARY), mx, my, start, bottom); y += 29;
            Ui.label(graphics, "Open T, then scroll over either window.", x, y, Ui.MUTED); y += 16;
            Ui.label(graphics, "Timestamp and rank prefixes are supported.", x, y, Ui.MUTED); y += 16;
            option(graphics, "Custom party prefixes", x, y, w, 22, () -> field_22787.method_1507(new TextSettingScreen(this, "Party prefixes · comma separated", cfg().partyPrefixes, text -> { cfg().partyPrefixes = text; save(); refreshChat(); })), mx, my, start, bottom); y += 27;
            option(graphics, "Custom whisper prefixes", x, y, w, 22, () -> field_22787.method_1507(new TextSettingScreen(this, "Whisper prefixes · comma separated", cfg().whisperPrefixes, text -> { cfg().whisperPrefixes = text; save(); refreshChat(); })), mx, my, start, bottom); y += 27;
            Ui.label(graphics, "Extra prefixes match headers, after timestamps.", x, y, Ui.MUTED); y += 20;
        } else if (tab == 3) {
            option(graphics, "Potion layout: " + (cfg().get(HudPart.POTIONS).compact ? "Compact icons" : "Detailed cards"), x, y, w, 22, () -> { cfg().get(HudPart.POTIONS).compact = !cfg().get(HudPart.POTIONS).compact; save(); }, mx, my, start, bottom); y += 28;
            option(graphics, "Show all potion effects", x, y, w, 22, () -> { cfg().hiddenEffects.clear(); save(); }, mx, my, start, bottom); y += 29;
            Ui.label(graphics, "Click an effect to show or hide it.", x, y, Ui.MUTED); y += 20;
            // Rebuilt from the registry each frame and sorted by display name, so the row order
            // stays stable.
            List<class_1291> effects = class_7923.field_41174.method_10220().sorted(Comparator.comparing(e -> e.method_5560().getString())).toList();
            for (class_1291 effect : effects) {
                String id = class_7923.field_41174.method_10221(effect).toString();
                option(graphics, (cfg().hiddenEffects.contains(id) ? "○  " : "●  ") + effect.method_5560().getString(), x, y, w, 21,
                        () -> { if (!cfg().hiddenEffects.remove(id)) cfg().hiddenEffects.add(id); save(); }, mx, my, start, bottom);
                y += 25;
            }
        } else if (tab == 4) {
            option(graphics, "Open scoreboard designer", x, y, w, 26, () -> field_22787.method_1507(new ScoreboardDesignerScreen(this)), mx, my, start, bottom); y += 32;
            option(graphics, "Split scoreboard / panels", x, y, w, 22, () -> field_22787.method_1507(new BoardSplitScreen(this)), mx, my, start, bottom); y += 27;
            option(graphics, "Scoreboard appearance", x, y, w, 22, () -> field_22787.method_1507(new BoardStyleScreen(this)), mx, my, start, bottom); y += 27;
            option(graphics, "Content: " + cfg().boardSource, x, y, w, 22, () -> { cfg().boardSource = cfg().boardSource.next(); save(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Edit custom title", x, y, w, 22, () -> field_22787.method_1507(new TextSettingScreen(this, "Custom scoreboard title", cfg().customBoardTitle, text -> { cfg().customBoardTitle = text; save(); })), mx, my, start, bottom); y += 27;
            option(graphics, "Ordering scores: " + on(cfg().showScoreNumbers), x, y, w, 22, () -> { cfg().showScoreNumbers = !cfg().showScoreNumbers; save(); }, mx, my, start, bottom);
            y += 28; option(graphics, "Board header: " + on(cfg().boardHeader), x, y, w, 22, () -> { cfg().boardHeader = !cfg().boardHeader; save(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Browse placeholders", x, y, w, 22, () -> field_22787.method_1507(new PlaceholderHelpScreen(this)), mx, my, start, bottom); y += 27;
            option(graphics, "Reusable custom values", x, y, w, 22, () -> field_22787.method_1507(new CustomPlaceholderScreen(this, cfg())), mx, my, start, bottom); y += 27;
            // The import result text becomes the status line; save is not called here.
            option(graphics, "Import old designer / replace rows", x, y, w, 22, () -> status = BoardImport.importLegacy(), mx, my, start, bottom); y += 27;
            option(graphics, "Copy live server rows", x, y, w, 22, () -> { BoardDesigner.copyServer(); save(); }, mx, my, start, bottom); y += 27;
            option(graphics, "+ Add custom row", x, y, w, 22, () -> field_22787.method_1507(new BoardLineEditor(this, -1)), mx, my, start, bottom); y += 31;
            for (int i = 0; i < cfg().customBoardLines.size(); i++) {
                int index = i; HudConfig.BoardLine line = cfg().customBoardLines.get(i);
                // Disabled rows get a circle prefix, and the shown number is 1-based; the row
                // button leaves room for three 19 px buttons to its right.
                option(graphics, (line.enabled ? "" : "○ ") + (i + 1) + "  " + line.template, x, y, 139, 22, () -> field_22787.method_1507(new BoardLineEditor(this, index)), mx, my, start, bottom);
                // The first row cannot move up and the last row cannot move down, so the swap
                // indices always stay in range.
                option(graphics, "↑", x + 143, y, 19, 22, () -> { if (index > 0) { Collections.swap(cfg().customBoardLines, index, index - 1); save(); } }, mx, my, start, bottom);
                option(graphics, "↓", x + 166, y, 19, 22, () -> { if (index < cfg().customBoardLines.size() - 1) { Collections.swap(cfg().customBoardLines, index, index + 1); save(); } }, mx, my, start, bottom);
                // index was captured when this frame drew the row, and the controls are rebuilt
                // after every change, so it matches the rows as drawn.
                option(graphics, "×", x + 189, y, 19, 22, () -> { cfg().customBoardLines.remove(index); save(); }, mx, my, start, bottom);
                y += 27;
            }
            Ui.label(graphics, "Use COMBINED to add to the server board.", x, y + 2, Ui.MUTED); y += 23;
        } else {
            Ui.label(graphics, "ACTIVE  /  " + HudProfiles.name(HudProfiles.active()), x, y, cfg().accentColor()); y += 20;
            option(graphics, "Rename this profile", x, y, w, 22, () -> field_22787.method_1507(new TextSettingScreen(this, "Profile name", HudProfiles.name(HudProfiles.active()), text -> { HudProfiles.rename(text); save(); })), mx, my, start, bottom); y += 27;
            option(graphics, "Profile HUD: " + on(cfg().enabled), x, y, w, 22, () -> { cfg().enabled = !cfg().enabled; save(); refreshChat(); }, mx, my, start, bottom); y += 31;
            Ui.label(graphics, "All settings belong to this profile.", x, y, Ui.MUTED); y += 22;
            option(graphics, "Use Sidebar positions", x, y, w, 22, () -> { cfg().resetLayout(); save(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Use Dock positions", x, y, w, 22, () -> { cfg().dockLayout(); save(); }, mx, my, start, bottom); y += 31;
            option(graphics, "Make all elements compact", x, y, w, 22, () -> { for (var placement : cfg().parts.values()) placement.compact = true; save(); }, mx, my, start, bottom); y += 27;
            option(graphics, "Make all elements detailed", x, y, w, 22, () -> { for (var placement : cfg().parts.values()) placement.compact = false; save(); }, mx, my, start, bottom); y += 31;
            option(graphics, "Coordinates: " + on(cfg().showCoordinates), x, y, w, 22, () -> { cfg().showCoordinates = !cfg().showCoordinates; save(); }, mx, my, start, bottom); y += 30;
            Ui.label(graphics, "F6  Editor    F10  Vanilla / custom", x, y, Ui.MUTED); y += 16;
            Ui.label(graphics, "/omlhud profile1  or  profile2", x, y, Ui.MUTED); y += 20;
        }
        graphics.method_44380();
        // Clamp after the selected tab body has been measured.
        contentHeight = y + scroll - start;
        // The viewport is the clipped body height; clamping here keeps scroll valid when a shorter
        // tab replaces a longer one, e.g. content 600 and viewport 400 allow at most 200.
        int viewport = bottom - start - 5; scroll = Math.clamp(scroll, 0, Math.max(0, contentHeight - viewport));
        // The knob is proportional with an 18 px minimum: viewport 400 and content 800 give a 200
        // px knob, and scroll 200 of 400 places it at (400-200)*0.5 = 100.
        if (contentHeight > viewport) { int knob = Math.max(18, viewport * viewport / contentHeight), pos = Math.round((viewport - knob) * scroll / (float) Math.max(1, contentHeight - viewport)); Ui.rounded(graphics, left + 222, start + pos, 2, knob, 1, cfg().accentColor()); }
        // The status text is trimmed to the screen width minus 24 so it never runs past the edge.
        Ui.label(graphics, field_22793.method_1714(Ui.text(status), field_22789 - 24), 12, field_22790 - 14, Ui.MUTED);
    }

    /**
     * Draws four equal buttons; width changes in steps of 10 and lines in steps of 1, with the
     * limits enforced in resizeChat.
     */
    private int chatSize(class_332 graphics, int x, int y, int w, boolean second, int mx, int my, int top, int bottom) {
        Ui.label(graphics, "Width: " + cfg().chatWidth(second) + "   Lines: " + cfg().chatLines(second), x, y, Ui.MUTED); y += 17;
        option(graphics, "Width −", x, y, 49, 21, () -> resizeChat(second, -10, 0), mx, my, top, bottom);
        option(graphics, "Width +", x + 53, y, 49, 21, () -> resizeChat(second, 10, 0), mx, my, top, bottom);
        option(graphics, "Lines −", x + 106, y, 49, 21, () -> resizeChat(second, 0, -1), mx, my, top, bottom);
        option(graphics, "Lines +", x + 159, y, 49, 21, () -> resizeChat(second, 0, 1), mx, my, top, bottom);
        return y + 28;
    }

    private void switchProfile(int index) {
        // A false result leaves the scroll alone and shows an error instead of the new profile's
        // name.
        if (HudProfiles.select(index)) {
            scroll = 0;
            status = "Active: " + HudProfiles.name(index);
        } else {
            status = "Could not save profile. Check the log.";
        }
    }

    /**
     * Applies an upright layout in the given orientation, which the panel label says also clears
     * the angle, then saves and resets the chat panels.
     */
    private void direction(HudConfig.Orientation orientation) { cfg().uprightLayout(selected, orientation); save(); refreshChat(); }
    private static String on(boolean value) { return value ? "ON" : "OFF"; }

    private void slider(class_332 graphics, int x, int y, int w, int min, int max, int value, IntConsumer change, int top, int bottom) {
        Ui.rounded(graphics, x, y + 2, w, 3, 1, 0xFF303B50);
        // Fill length is proportional to the value: w=198, range 0 to 360, value 90 gives 49.5,
        // which rounds to 50.
        int filled = Math.round(w * (value - min) / (float) (max - min));
        Ui.gradientLine(graphics, x, y + 2, filled, 3, 1);
        Ui.rounded(graphics, x + filled - 3, y - 1, 7, 9, 3, Ui.WHITE);
        // A slider is grabbable only when its whole padded hit area lies inside the visible body,
        // so a partly scrolled-out slider is drawn but ignores clicks.
        if (y - 5 >= top && y + 13 <= bottom - 5) sliders.add(new Slider(x, y, w, min, max, change));
    }

    /**
     * Fully visible rows become real buttons; partly visible ones draw muted with no control
     * registered; rows wholly outside draw nothing.
     */
    private void option(class_332 graphics, String label, int x, int y, int w, int h, Runnable action, int mx, int my, int top, int bottom) {
        if (y >= top && y + h <= bottom - 5) button(graphics, label, x, y, w, h, action, mx, my, false);
        else if (y + h > top && y < bottom) {
            Ui.rounded(graphics, x, y, w, h, 4, 0xFF252E3F);
            Ui.label(graphics, field_22787.field_1772.method_1714(Ui.text(label), w - 12), x + 6, y + (h - 9) / 2, Ui.MUTED);
        }
    }

    private void button(class_332 graphics, String text, int x, int y, int w, int h, Runnable action, int mx, int my, boolean active) {
        // Registered before drawing so that hover uses the same rectangle that clicks will test.
        Control ctrl = new Control(x, y, w, h, action); controls.add(ctrl);
        boolean hover = ctrl.hit(mx, my);
        // The active state wins over hover when choosing the fill color.
        Ui.rounded(graphics, x, y, w, h, 5, active ? 0xFF3B3459 : hover ? 0xFF394259 : 0xFF252E3F);
        if (active) Ui.gradientLine(graphics, x + 6, y + h - 2, w - 12, 1, .8f);
        Ui.label(graphics, field_22787.field_1772.method_1714(Ui.text(text), w - 12), x + 6, y + (h - 9) / 2, active || hover ? cfg().accentColor() : Ui.WHITE);
    }

    @Override
    public boolean mouseClickedContent(class_11909 click, boolean doubled) {
        // Walks backwards so that, where controls overlap, the one drawn last wins.
        for (int i = controls.size() - 1; i >= 0; i--) {
            Control ctrl = controls.get(i);
            if (ctrl.hit(click.comp_4798(), click.comp_4799())) { ctrl.action.run(); return true; }
        }
        // Sliders are tested only after every button has missed.
        for (Slider slider : sliders) if (slider.hit(click.comp_4798(), click.comp_4799())) { activeSlider = slider; slider.set(click.comp_4798()); return true; }
        // Clicks on the panel column, the top bar or the status strip are swallowed even when they
        // hit nothing, so they never select HUD elements underneath.
        if (showControls && (click.comp_4798() >= field_22789 - 236 || click.comp_4799() < 48 || click.comp_4799() >= field_22790 - 26)) return true;
        // Convert mouse coordinates into HUD space before hit-testing or dragging.
        double realX = screenCoordinate(click.comp_4798()), realY = screenCoordinate(click.comp_4799());
        List<Map.Entry<HudPart, Layout.Box>> parts = new ArrayList<>(OmlInterface.HUD.boxes().entrySet());
        // Reversed so later map entries are tested first.
        Collections.reverse(parts);
        for (var e : parts) if (e.getValue().contains(realX, realY)) {
            select(e.getKey());
            var b = e.getValue();
            // A crosshair click selects it without starting a drag.
            if (selected != HudPart.CROSSHAIR) { dragging = true; grabX = realX - b.x(); grabY = realY - b.y(); }
            return true;
        }
        return super.mouseClickedContent(click, doubled);
    }

    @Override public boolean mouseDraggedContent(class_11909 click, double dx, double dy) {
        if (activeSlider != null) { activeSlider.set(click.comp_4798()); return true; }
        if (dragging) {
            var b = OmlInterface.HUD.boxes().get(selected);
            if (b != null) {
                float x = (float) (screenCoordinate(click.comp_4798()) - grabX), y = (float) (screenCoordinate(click.comp_4799()) - grabY);
                // Snaps to a 4 px grid unless the low bit of comp_4797 is set, which is the bit
                // GLFW uses for Shift; e.g. x=13.4 becomes round(3.35)*4 = 12.
                if ((click.comp_4797() & 1) == 0) {
                    x = Math.round(x / 4) * 4;
                    y = Math.round(y / 4) * 4;
                }
                Layout.move(selected, x, y, b, screenWidth(), screenHeight());
            }
            return true;
        }
        return super.mouseDraggedContent(click, dx, dy);
    }

    @Override public boolean mouseReleasedContent(class_11909 click) {
        // Saves once per gesture instead of on every drag event.
        if (activeSlider != null || dragging) { activeSlider = null; dragging = false; save(); return true; }
        return super.mouseReleasedContent(click);
    }

    @Override public boolean mouseScrolledContent(double mx, double my, double horizontal, double vertical) {
        if (showControls && mx >= field_22789 - 236) {
            // Moves 26 px per wheel notch; field_22790 - 147 equals the viewport used in
            // renderContent (height - 26 - 116 - 5), so both clamps agree.
            scroll = Math.clamp(scroll - (int) (vertical * 26), 0, Math.max(0, contentHeight - (field_22790 - 147)));
            return true;
        }
        // The first hovered box is selected and scaled by 5% per event, whatever the size of the
        // wheel delta.
        for (var e : OmlInterface.HUD.boxes().entrySet()) if (e.getValue().contains(screenCoordinate(mx), screenCoordinate(my))) {
            selected = e.getKey();
            scale(vertical > 0 ? .05f : -.05f);
            return true;
        }
        return super.mouseScrolledContent(mx, my, horizontal, vertical);
    }

    /**
     * The scale stays within 0.5 to 2.5, so 2.45 + 0.05 stops at 2.5.
     */
    private void scale(float amount) { var p = cfg().get(selected); p.scale = Math.clamp(p.scale + amount, .5f, 2.5f); save(); }
    /**
     * Adding 360 before the modulo keeps small negative steps in range: 0 - 1 + 360 = 359.
     */
    private void rotate(float amount) { var p = cfg().get(selected); p.rotation = (p.rotation + amount + 360) % 360; save(); }
    private void opacity(float amount) { var p = cfg().get(selected); p.opacity = Math.clamp(p.opacity + amount, 0, 1); save(); }
    /**
     * Chat width is kept between 180 and 600 and lines between 3 and 18, for either window.
     */
    private void resizeChat(boolean second, int width, int lines) { var c = cfg(); if (second) { c.secondaryChatWidth = Math.clamp(c.secondaryChatWidth + width, 180, 600); c.secondaryChatLines = Math.clamp(c.secondaryChatLines + lines, 3, 18); } else { c.chatWidth = Math.clamp(c.chatWidth + width, 180, 600); c.chatLines = Math.clamp(c.chatLines + lines, 3, 18); } save(); refreshChat(); }

    @Override public boolean method_25404(class_11908 input) {
        // Clearing the lists makes the hidden controls unclickable right away, without waiting for
        // the next render.
        if (input.comp_4795() == GLFW.GLFW_KEY_TAB) { showControls = !showControls; controls.clear(); sliders.clear(); activeSlider = null; return true; }
        // The Shift bit turns each arrow-key nudge from 1 into 10.
        int step = (input.comp_4797() & 1) != 0 ? 10 : 1;
        // R rotates by +5 degrees, and by -5 with Shift held.
        if (input.comp_4795() == GLFW.GLFW_KEY_R) { rotate((input.comp_4797() & 1) != 0 ? -5 : 5); return true; }
        if (input.comp_4795() == GLFW.GLFW_KEY_LEFT_BRACKET) { opacity(-.05f); return true; }
        if (input.comp_4795() == GLFW.GLFW_KEY_RIGHT_BRACKET) { opacity(.05f); return true; }
        // The crosshair ignores arrow keys, so they pass to the superclass.
        if (selected != HudPart.CROSSHAIR) {
            Layout.Box b = OmlInterface.HUD.boxes().get(selected);
            if (b == null) return super.method_25404(input);
            int dx = 0, dy = 0;
            switch (input.comp_4795()) {
                case GLFW.GLFW_KEY_LEFT -> dx = -step; case GLFW.GLFW_KEY_RIGHT -> dx = step;
                case GLFW.GLFW_KEY_UP -> dy = -step; case GLFW.GLFW_KEY_DOWN -> dy = step;
                default -> { return super.method_25404(input); }
            }
            // Every arrow-key press saves, so a held key saves once per repeat.
            Layout.nudge(selected, b, dx, dy, screenWidth(), screenHeight()); save(); return true;
        }
        return super.method_25404(input);
    }

    private boolean save() {
        boolean ok = cfg().save();
        // Every successful change replaces the status line with the active profile name and a key
        // hint.
        status = ok ? HudProfiles.name(HudProfiles.active()) + " saved · R rotate · [ / ] opacity · Tab controls" : "Could not save settings. Check the log.";
        return ok;
    }

    private void refreshChat() {
        ChatPanels.reset();
        // Skipped when field_22787 is null, but ChatPanels is reset either way.
        if (field_22787 != null) field_22787.field_1705.method_1743().method_1817();
    }

    /**
     * The screen returns to its parent only if the save succeeds; on failure it stays open and
     * shows the error status.
     */
    @Override public void method_25419() { if (save()) { refreshChat(); field_22787.method_1507(parent); } }

    /**
     * Saves again without checking the result and resets the chat panels.
     */
    @Override public void method_25432() { cfg().save(); refreshChat(); }
}
