/*
 * Manages where the scoreboard splits into two panels and lets individual server rows be dragged
 * from one panel to the other. Each frame reads `BoardDesigner.frames(true)` and draws the shared
 * controls. Each panel then shows either a scrollable list of its assigned rows (arrange mode) or
 * a live preview. Rendering rebuilds `actions` and `rowHits`, which the mouse handlers test
 * against. A drag begins on press, counts as a move once the pointer travels more than 3 px, and
 * on release over a panel stores the row's key through `BoardAssignments` and asks the next render
 * to scroll to it. Most controls write to the config and save immediately.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/** Owns the split point and direct assignment of server rows to panels. */
public final class BoardSplitScreen extends AdaptiveScreen {
    private final class_437 parent;
    /**
     * This field is kept between re-inits so typed text survives a rebuild.
     */
    private class_342 split;
    /**
     * True shows the draggable row lists; false shows each panel's live preview.
     */
    private boolean arrange = true;
    /**
     * Separates a plain click from a drag; only a moved drag can be dropped onto a panel.
     */
    private boolean moved;
    /**
     * Per-panel scroll offset in pixels, clamped against the list height on every render.
     */
    private final int[] scroll = new int[] {0, 0};
    /**
     * The 24 px height matches the drawn row height; rows are spaced 26 px apart.
     */
    private record RowHit(int x, int y, int w, BoardDesigner.AssignedRow row) {
        boolean hit(double px, double py) { return px >= x && px < x + w && py >= y && py < y + 24; }
    }
    private final List<RowHit> rowHits = new ArrayList<>();
    private BoardDesigner.AssignedRow dragging;
    /**
     * The press position, used to measure how far the pointer has travelled.
     */
    private double dragX, dragY;
    /**
     * The key of a row to bring into view on the next render; empty means none.
     */
    private String focusRow = "";
    private String status = "Drag rows between panels. Right-click a row to restore its automatic placement.";
    private record Action(int x, int y, int w, Runnable run) {
        boolean hit(double px, double py) { return px >= x && px < x + w && py >= y && py < y + 21; }
    }
    private final List<Action> actions = new ArrayList<>();

    public BoardSplitScreen(class_437 parent) {
        super(class_2561.method_43470("Scoreboard panels"));
        this.parent = parent;
    }

    private HudConfig cfg() { return OmlInterface.config; }

    @Override
    protected void initContent() {
        // Any drag in progress is dropped on a rebuild; the hit lists are filled again by the next
        // render.
        this.dragging = null;
        this.moved = false;
        actions.clear();
        rowHits.clear();
        // The first init takes the config value; later inits keep whatever the user typed.
        String value = split == null ? Integer.toString(cfg().boardSplitAfter) : split.method_1882();
        split = new class_342(this.field_22793, 163, 52, 54, 16,
                class_2561.method_43470("Split after row; zero is automatic"));
        split.method_1880(5);
        split.method_1852(value);
        split.method_1858(false);
        // Every edit that parses to a non-negative int is saved at once, so typing "12" stores 1
        // and then 12. Negative or non-numeric text is ignored and the config keeps its last good
        // value.
        split.method_1863(text -> {
            try {
                int n = Integer.parseInt(text);
                if (n >= 0) { cfg().boardSplitAfter = n; cfg().save(); }
            } catch (NumberFormatException ignored) {}
        });
        this.method_37063(split);
    }

    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float tick) {}

    private void button(class_332 graphics, String text, int x, int y, int w, Runnable run) {
        Ui.rounded(graphics, x, y, w, 21, 4, 0xFF2D384C);
        Ui.label(graphics, this.field_22793.method_1714(Ui.text(text), w - 12), x + 6, y + 6, Ui.WHITE);
        actions.add(new Action(x, y, w, run));
    }

    @Override
    public void renderContent(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xF2111722);
        actions.clear();
        rowHits.clear();
        Ui.label(graphics, "SCOREBOARD PANELS", 16, 12, Ui.WHITE);
        button(graphics, arrange ? "Show live preview" : "Arrange rows",
                this.field_22789 - 160, 9, 144, () -> {
                    // Switching modes cancels any drag.
                    this.arrange = !this.arrange; dragging = null; });
        BoardDesigner.Frames frames = BoardDesigner.frames(true);
        Ui.label(graphics, "Shared designer / " + frames.rowCount() + " content rows / split after "
                + frames.splitAfter(), 16, 29, Ui.MUTED);
        button(graphics, "Split: " + (cfg().boardSplit ? "ON" : "OFF"), 16, 48, 130, () -> {
            cfg().boardSplit = !cfg().boardSplit; cfg().save(); });
        Ui.label(graphics, "After row (0 = auto)", 158, 38, Ui.MUTED);
        Ui.rounded(graphics, 158, 48, 64, 21, 4, 0xFF293347);
        // Sets the field to 0, the automatic split value named in the field's hint.
        button(graphics, "Auto", 230, 48, 65, () -> split.method_1852("0"));
        // This preset turns the split on and sets the first panel vertical and the second
        // horizontal.
        button(graphics, "Side + bottom", 303, 48, Math.min(145, this.field_22789 - 319), () -> {
            cfg().boardSplit = true;
            cfg().uprightLayout(HudPart.SCOREBOARD, HudConfig.Orientation.VERTICAL);
            cfg().uprightLayout(HudPart.SCOREBOARD_SECONDARY, HudConfig.Orientation.HORIZONTAL);
            cfg().save(); });
        button(graphics, "Move / style panel 1", 16, 79, 180,
                () -> this.field_22787.method_1507(new HudEditor(this, HudPart.SCOREBOARD)));
        button(graphics, "Move / style panel 2", 204, 79, 180,
                () -> this.field_22787.method_1507(new HudEditor(this, HudPart.SCOREBOARD_SECONDARY)));
        Ui.label(graphics, this.field_22793.method_1714(Ui.text(status), this.field_22789 - 32),
                16, 110, Ui.MUTED);

        // Two equal columns with 16 px margins and a 12 px gap: width 444 gives w=200 at x=16 and
        // x=228. The panel body ends at height-44, with a minimum height of 30.
        int w = (this.field_22789 - 44) / 2, top = 129;
        int h = Math.max(30, this.field_22790 - top - 44);
        for (int panel = 0; panel < 2; panel++) {
            int x = 16 + panel * (w + 12);
            HudPart part = panel == 0 ? HudPart.SCOREBOARD : HudPart.SCOREBOARD_SECONDARY;
            BoardDesigner.Frame frame = panel == 0 ? frames.first() : frames.second();
            Ui.rounded(graphics, x, top, w, h, 6, 0xFF252D3B);
            Ui.label(graphics, "PANEL " + (panel + 1) + " / " + cfg().orientation(part).label,
                    x + 10, top + 10, cfg().accentColor());
            button(graphics, "Compact: " + (cfg().get(part).compact ? "ON" : "OFF"),
                    x + w - 106, top + 26, 96, () -> {
                        cfg().get(part).compact = !cfg().get(part).compact; cfg().save(); });
            if (arrange) {
                renderRows(graphics, frames, panel, x, top + 52, w, h - 56, mouseX, mouseY);
            } else {
                // An empty second panel explains that Split is off, rather than just reporting no
                // rows.
                if (frame.rows().isEmpty())
                    Ui.label(graphics, panel == 1 && !cfg().boardSplit
                            ? "Enable Split above" : "No rows in this panel",
                            x + 10, top + 54, Ui.MUTED);
                else BoardDesigner.previewAt(graphics, x + 4, top + 51, w - 8, h - 68, part);
                // Warns when the frame cannot fit all its rows, naming the setting that matches
                // the panel's compact state.
                if (frame.clipped()) Ui.label(graphics, cfg().get(part).compact
                        ? "Increase compact height" : "Increase horizontal height",
                        x + 10, top + h - 13, 0xFFFFB579);
            }
        }
        button(graphics, "Appearance / fixed size", 16, this.field_22790 - 29, 190,
                () -> this.field_22787.method_1507(new BoardStyleScreen(this)));
        button(graphics, "Restore automatic rows", 214, this.field_22790 - 29, 170, () -> {
            BoardAssignments.reset(cfg()); cfg().save(); status = "All rows follow the split point again."; });
        button(graphics, "Done", this.field_22789 - 88, this.field_22790 - 29, 72, this::method_25419);
        super.renderContent(graphics, mouseX, mouseY, delta);
        // The drag ghost is drawn after everything else so it stays on top, and it is clamped to
        // the screen with a 4 px margin.
        if (dragging != null && moved) {
            int gw = Math.min(260, this.field_22789 - 20);
            int gx = Math.clamp(mouseX + 8, 4, this.field_22789 - gw - 4);
            int gy = Math.clamp(mouseY + 8, 4, this.field_22790 - 28);
            graphics.method_71048();
            Ui.rounded(graphics, gx, gy, gw, 23, 4, 0xEE3B455B);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(gx + 7, gy + 7);
            BoardText.draw(graphics, dragging.row().text(), gw - 14, false);
            graphics.method_51448().popMatrix();
        }
    }

    private void renderRows(class_332 graphics, BoardDesigner.Frames frames, int panel,
            int x, int y, int w, int h, int mouseX, int mouseY) {
        // Panel numbers in the assignments start at 1, so panel index 0 matches `panel() == 1`.
        List<BoardDesigner.AssignedRow> rows = frames.assignments().stream()
                .filter(row -> row.panel() == panel + 1).toList();
        // The largest scroll offset is the list height minus the visible height: 10 rows × 26 =
        // 260 with h=200 gives 60, and 0 when everything fits.
        int max = Math.max(0, rows.size() * 26 - h);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).row().key().equals(focusRow)) {
            // A row that was just moved is centred by scrolling it to mid-height; the clamp below
            // keeps the value in range, and `focusRow` is cleared so this happens only once.
            scroll[panel] = Math.max(0, i * 26 - h / 2); focusRow = ""; break;
        }
        scroll[panel] = Math.clamp(scroll[panel], 0, max);
        graphics.method_44379(x + 3, y, x + w - 3, y + h);
        for (int i = 0; i < rows.size(); i++) {
            BoardDesigner.AssignedRow row = rows.get(i);
            int ry = y + i * 26 - scroll[panel];
            // Rows that would be cut off at either edge are skipped entirely, and they get no hit
            // area.
            if (ry < y || ry + 24 > y + h) continue;
            boolean hover = mouseX >= x + 5 && mouseX < x + w - 5 && mouseY >= ry && mouseY < ry + 24;
            Ui.rounded(graphics, x + 5, ry, w - 12, 24, 3, hover ? 0xFF39465B : 0xFF1B2433);
            // Row number 0 is the header and is shown as "H".
            Ui.label(graphics, row.number() == 0 ? "H" : Integer.toString(row.number()),
                    x + 10, ry + 8, Ui.MUTED);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(x + 34, ry + 6);
            // Dividers and rows with blank text get a muted placeholder label so they can still be
            // seen and dragged.
            if (row.row().separator() || row.row().text().getString().isBlank())
                Ui.label(graphics, row.row().separator() ? "Divider" : "Blank spacer", 0, 2, Ui.MUTED);
            else BoardText.draw(graphics, row.row().text(), Math.max(1, w - 48), false);
            graphics.method_51448().popMatrix();
            rowHits.add(new RowHit(x + 5, ry, w - 12, row));
        }
        graphics.method_44380();
        if (rows.isEmpty()) Ui.label(graphics, cfg().boardSplit ? "Drop rows here" : "Enable Split to move rows", x + 10, y + 10, Ui.MUTED);
        if (max > 0) {
            // The thumb length is proportional to the visible share, with a minimum of 10 px:
            // h=200 and max=60 give 40000/260 = 153. At full scroll its offset is (200-153)·60/60
            // = 47.
            int thumb = Math.max(10, h * h / (max + h));
            Ui.rounded(graphics, x + w - 4, y + (h - thumb) * scroll[panel] / max,
                    2, thumb, 1, cfg().accentColor());
        }
        // While a real drag is in progress, the panel under the pointer is outlined as the drop
        // target.
        if (dragging != null && moved && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h)
            Ui.outline(graphics, x + 2, y, w - 4, h, 4, cfg().accentColor());
    }

    @Override
    public boolean mouseClickedContent(class_11909 event, boolean doubleClick) {
        // Buttons are checked before rows and only respond to button 0; a button hit stops the
        // search.
        if (event.method_74245() == 0) for (Action action : actions)
            if (action.hit(event.comp_4798(), event.comp_4799())) { action.run.run(); return true; }
        // Rows with an empty key cannot be assigned, so clicks on them fall through.
        for (RowHit hit : rowHits) if (hit.hit(event.comp_4798(), event.comp_4799())
                && !hit.row.row().key().isEmpty()) {
            // With Split off, both dragging and restoring are blocked and only a status message is
            // shown.
            if (!cfg().boardSplit) { status = "Enable Split before moving rows."; return true; }
            if (event.method_74245() == 1) {
                // Assigning panel 0 removes the manual placement for that key.
                BoardAssignments.assign(cfg(), hit.row.row().key(), 0); cfg().save();
                status = "Row restored to automatic placement."; return true;
            }
            if (event.method_74245() == 0) {
                // The press only arms a drag; nothing changes until the pointer moves and is
                // released over a panel.
                dragging = hit.row; dragX = event.comp_4798(); dragY = event.comp_4799();
                moved = false; this.method_25395(null); return true;
            }
        }
        return super.mouseClickedContent(event, doubleClick);
    }

    @Override
    public boolean mouseDraggedContent(class_11909 event, double deltaX, double deltaY) {
        // Movement is measured as |dx|+|dy| from the press point, so dx=2 and dy=2 (total 4)
        // counts, and once set it stays set.
        if (dragging != null) { moved |= Math.abs(event.comp_4798() - dragX)
                + Math.abs(event.comp_4799() - dragY) > 3.0; return true; }
        return super.mouseDraggedContent(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleasedContent(class_11909 event) {
        if (dragging != null) {
            // A drop needs a real move, Split on and arrange mode; otherwise the release just
            // cancels the drag.
            if (moved && cfg().boardSplit && arrange) {
                int w = (this.field_22789 - 44) / 2;
                for (int panel = 0; panel < 2; panel++) {
                    int x = 16 + panel * (w + 12);
                    // The drop zone runs from the panel top at 129 to height-44, which is the same
                    // box the panels are drawn in.
                    if (event.comp_4798() >= x && event.comp_4798() < x + w
                            && event.comp_4799() >= 129 && event.comp_4799() < this.field_22790 - 44) {
                        BoardAssignments.assign(cfg(), dragging.row().key(), panel + 1); cfg().save();
                        // The moved row is recorded so the next render scrolls the target panel to
                        // it.
                        focusRow = dragging.row().key();
                        status = "Moved " + (dragging.number() == 0 ? "header"
                                : "row " + dragging.number()) + " to panel " + (panel + 1)
                                + ". Original row order is retained.";
                        break;
                    }
                }
            }
            dragging = null; moved = false; return true;
        }
        return super.mouseReleasedContent(event);
    }

    @Override
    public boolean mouseScrolledContent(double mouseX, double mouseY, double h, double v) {
        // Scrolling only applies below y=181, where the row lists start (129+52), and in arrange
        // mode. Each notch moves one 26 px row, and the next render clamps the result.
        if (arrange && mouseY >= 181 && mouseY < this.field_22790 - 44) {
            int w = (this.field_22789 - 44) / 2;
            for (int panel = 0; panel < 2; panel++) {
                int x = 16 + panel * (w + 12);
                if (mouseX >= x && mouseX < x + w) { scroll[panel] -= (int) Math.round(v * 26); return true; }
            }
        }
        return super.mouseScrolledContent(mouseX, mouseY, h, v);
    }

    /**
     * The config is saved once more on close before returning to the parent screen.
     */
    @Override public void method_25419() { cfg().save(); this.field_22787.method_1507(parent); }
}
