/*
 * Chooses which ChatRouting kinds each of the two chat windows shows, and switches the second
 * window on or off. renderContent draws one column per window with All, None and one toggle per
 * kind, recording each button's click area for mouseClickedContent. The channel sets come straight
 * from the config and are changed in place. Every change calls save(), which marks the secondary
 * filter as CUSTOM, saves the config, resets the chat panels and calls the client's chat component
 * so the change shows at once.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Per-window routing controls for the separated chat mode. */
public final class ChatChannelsScreen extends AdaptiveScreen {
    private record Action(int x, int y, int w, int h, Runnable run) {
        boolean hit(double px, double py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    private final class_437 parent;
    private final List<Action> actions = new ArrayList<>();

    public ChatChannelsScreen(class_437 parent) { super(class_2561.method_43470("Chat channels")); this.parent = parent; }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Background is drawn in renderContent.
    }

    private HudConfig cfg() { return OmlInterface.config; }
    /**
     * Editing either window, including the main one, sets the secondary filter to CUSTOM before
     * saving.
     */
    private void save() {
        // Every change is saved and applied to the chat right away.
        cfg().secondaryFilter = HudConfig.ChatFilter.CUSTOM;
        cfg().save();
        ChatPanels.reset();
        field_22787.field_1705.method_1743().method_1817();
    }

    private void button(class_332 graphics, String text, int x, int y, int w, Runnable run, boolean active, int mx, int my) {
        button(graphics, text, x, y, w, 20, run, active, mx, my);
    }
    /**
     * Active buttons get their own fill and the accent text colour, which takes priority over
     * hover. The label is centred vertically; for example, height 17 puts it (17 - 9) / 2 = 4 px
     * down.
     */
    private void button(class_332 graphics, String text, int x, int y, int w, int h, Runnable run, boolean active, int mx, int my) {
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        Ui.rounded(graphics, x, y, w, h, 4, active ? 0xFF41415D : hover ? 0xFF354056 : 0xFF263143);
        Ui.label(graphics, field_22793.method_1714(Ui.text(text), w - 12), x + 6, y + (h - 9) / 2, active ? cfg().accentColor() : Ui.WHITE);
        actions.add(new Action(x, y, w, h, run));
    }

    @Override public void renderContent(class_332 g, int mx, int my, float delta) {
        actions.clear();
        g.method_25294(0, 0, field_22789, field_22790, 0xF2111722);
        Ui.label(g, "CHAT CHANNELS", 16, 12, Ui.WHITE);
        Ui.label(g, "Each window has its own selection. Timestamps are optional.", 16, 28, Ui.MUTED);
        // Two columns share the width after 16 px outer margins and a 12 px gap; for example,
        // width 500 gives (500 - 44) / 2 = 228 px per column.
        int gap = 12, w = (field_22789 - 44) / 2;
        for (int i = 0; i < 2; i++) {
            boolean secondary = i == 1;
            Set<ChatRouting.Kind> channels = cfg().channels(secondary);
            int x = 16 + i * (w + gap);
            Ui.rounded(g, x, 44, w, field_22790 - 84, 6, 0xFF19212E);
            Ui.label(g, secondary ? "SECOND WINDOW" : "MAIN CHAT / " + cfg().get(HudPart.CHAT).mode, x + 8, 52, Ui.MUTED);
            // All and None each get half the column after 22 px of margins and gap; 228 gives 103
            // px each.
            int half = (w - 22) / 2;
            button(g, "All", x + 6, 67, half, () -> { channels.addAll(EnumSet.allOf(ChatRouting.Kind.class)); save(); }, false, mx, my);
            button(g, "None", x + 12 + half, 67, half, () -> { channels.clear(); save(); }, false, mx, my);
            // Rows use an 18 px step on windows under 280 px tall and 24 px otherwise; buttons are
            // one pixel shorter than the step, leaving a gap.
            int y = 91, step = field_22790 < 280 ? 18 : 24;
            for (ChatRouting.Kind kind : ChatRouting.Kind.values()) {
                button(g, (channels.contains(kind) ? "●  " : "○  ") + kind.label, x + 6, y, w - 12, step - 1, () -> {
                    // remove returns false when the kind was not selected, in which case it is
                    // added, so each click flips the selection.
                    if (!channels.remove(kind)) channels.add(kind); save();
                }, channels.contains(kind), mx, my);
                y += step;
            }
            // The summary block uses fixed y positions and is drawn only when the window is at
            // least 330 px tall.
            if (field_22790 >= 330) {
                Ui.label(g, "SHOWING", x + 8, 243, Ui.MUTED);
                Ui.label(g, field_22793.method_1714(Ui.text(ChatRouting.summary(channels)), w - 16), x + 8, 258, Ui.WHITE);
                Ui.label(g, secondary ? "Selected messages appear here." : cfg().separateFilteredMessages
                                ? "Separated channels go to window 2." : "Matching channels can show in both.",
                        x + 8, 276, Ui.MUTED);
            }
        }
        // The button is at most 174 px wide and shrinks on narrow windows so it does not reach the
        // Done button.
        button(g, "Second window: " + (cfg().secondaryChatEnabled ? "ON" : "OFF"), 16, field_22790 - 29, Math.min(174, field_22789 - 110), () -> {
            cfg().secondaryChatEnabled = !cfg().secondaryChatEnabled;
            // Turning the second window on sets its HUD part to CUSTOM mode; turning it off leaves
            // the mode unchanged.
            if (cfg().secondaryChatEnabled) cfg().get(HudPart.CHAT_SECONDARY).mode = HudConfig.Mode.CUSTOM;
            save();
        }, cfg().secondaryChatEnabled, mx, my);
        button(g, "Done", field_22789 - 88, field_22790 - 29, 72, this::method_25419, false, mx, my);
    }

    @Override public boolean mouseClickedContent(class_11909 click, boolean doubled) {
        // Left clicks only; the first matching area runs and the click is consumed.
        if (click.method_74245() == 0) for (Action action : actions)
            if (action.hit(click.comp_4798(), click.comp_4799())) { action.run().run(); return true; }
        return super.mouseClickedContent(click, doubled);
    }

    /**
     * Saves once more on close, then returns to the parent screen.
     */
    @Override public void method_25419() { cfg().save(); field_22787.method_1507(parent); }
}
