/*
 * Exercises the HUD editor through clicks, keys, wheel steps and drags on labels found in the
 * rendered frame, then checks the preview's meshes, the in-memory config and the profile file that
 * Gson reads back. Each test begins with a fresh game and the editor opened by F6. Helpers locate
 * the topmost text with a given label, convert its position through its pose, press a slider at a
 * fraction of its track, and pick the hotbar as the first mesh in the panel colour. Checks against
 * saved() show that changes reach the profile without pressing Save / Done.
 */
package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import net.minecraft.class_11242;
import net.minecraft.class_2583;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TextElement;

class EditorTest {
    @BeforeEach void start() throws Exception { Game.fresh(); Game.run("key F6", "tick"); }

    static TextElement find(String label) {
        // Searches from the last drawn element backwards, so the label drawn on top wins; a
        // missing label fails and reports the whole frame text.
        return Game.frame().all(TextElement.class).reversed().stream().filter(e -> e.string().equals(label)).findFirst().orElseThrow(() -> new AssertionError(label + " not in\n" + Game.text()));
    }
    static Vector2f at(String label) { TextElement t = find(label); return t.pose().transformPosition(t.x(), t.y(), new Vector2f()); }
    /**
     * Returns the style of the first glyph only, because the visitor returns false to stop.
     */
    static class_2583 style(String label) { class_2583[] s = new class_2583[1]; find(label).text().accept((i, st, cp) -> { s[0] = st; return false; }); return s[0]; }
    /**
     * Presses 20 px below the label, 5 px in plus the fraction of a 198 px track; at .25 that is
     * 54.5 px from the label's left.
     */
    static void slide(String label, double fraction) throws Exception { Vector2f p = at(label); float x = p.x + 5 + 198 * (float) fraction; Game.run("click " + x + " " + (p.y + 20), "release " + x + " " + (p.y + 20)); }
    /** The hotbar's panel: the first panel the frame draws in the editor preview. */
    static UiMesh hotbar() { return Game.frame().all(UiMesh.class).stream().filter(m -> (m.color() & 0xFFFFFF) == (OmlInterface.config.panelColor() & 0xFFFFFF)).findFirst().orElseThrow(); }
    static Vector2f centre(UiMesh m) { return m.pose().transformPosition(m.width() / 2f, m.height() / 2f, new Vector2f()); }
    /**
     * Parses profile 1 as the client wrote it.
     */
    static HudConfig saved() throws Exception { return new Gson().fromJson(Game.file("oml-interface-profile-1.json"), HudConfig.class); }

    /** Job 3: the Layout tab and keys restyle the selected part; the preview, the saved profile and the game's HUD follow. */
    @Test void layoutTabRestylesTheSelectedPart() throws Exception {
        // Horizontal gives the hotbar panel 258 by 38.
        Game.click("Horizontal");
        UiMesh panel = hotbar();
        assertEquals(258, panel.width()); assertEquals(38, panel.height());
        Vector2f c = centre(panel);
        // An arrow key moves the selection 1 px; with Shift, 10 px.
        Game.run("key right", "key down shift");
        Vector2f moved = centre(hotbar());
        assertEquals(c.x + 1, moved.x, .01); assertEquals(c.y + 10, moved.y, .01);
        // Two clicks and one wheel step up over the hotbar, 5% each, make 115%.
        Game.click("Scale +"); Game.click("Scale +");
        Game.run("scroll " + moved.x + " " + moved.y + " 1");
        // A quarter of the track reads 90°, and R then adds 5 for 95°.
        slide("Rotation", .25);
        assertTrue(Game.text().contains("90°"));
        Game.run("key r");
        // Half the track gives 50%, and [ takes 5% off for 45%.
        slide("Element opacity", .5);
        Game.run("key [");
        // Compact shrinks the panel to 212 by 28; scale and rotation stay in the pose, not in the
        // size.
        Game.click("Compact: OFF");
        String text = Game.text();
        assertTrue(text.contains("Layout: Horizontal\n") && text.contains("115%") && text.contains("95°") && text.contains("45%") && text.contains("Compact: ON"), text);
        Matrix3x2fc pose = (panel = hotbar()).pose();
        // The rotation is read back from the pose matrix as atan2(m01, m00), and the scale as the
        // length of its first column.
        assertEquals(95, Math.toDegrees(Math.atan2(pose.m01(), pose.m00())), .01);
        assertEquals(1.15, Math.hypot(pose.m00(), pose.m01()), .001);
        assertEquals(212, panel.width()); assertEquals(28, panel.height());
        // 229 is the panel's full alpha; at 45% it rounds to 103.
        assertEquals(Math.round(229 * .45f), panel.color() >>> 24);
        // Tab hides the side panel, so Save / Done leaves the text; a second Tab brings it back.
        Game.run("key tab");
        assertFalse(Game.text().contains("Save / Done"));
        Game.run("key tab");
        // The label shows the current mode, and the click moves the hotbar to VANILLA, which the
        // editor still previews at 35% of its opacity: 229 × .45 × .35 rounds to 36.
        Game.click("Display: CUSTOM");
        assertEquals(Math.round(229 * .45f * .35f), hotbar().color() >>> 24);
        // The profile already holds every change before Save / Done.
        HudConfig.Placement p = saved().get(HudPart.HOTBAR);
        assertEquals(HudConfig.Mode.VANILLA, p.mode); assertEquals(HudConfig.Orientation.HORIZONTAL, p.orientation);
        assertEquals(1.15f, p.scale, 1e-4); assertEquals(95, p.rotation); assertEquals(.45f, p.opacity, 1e-4); assertTrue(p.compact);
        Game.click("Save / Done");
        // Save / Done closes the editor screen.
        assertNull(Game.mc.field_1755);
        var frame = Game.frame();
        // The game's hotbar is back and the compact panel is gone.
        assertTrue(frame.all(class_11242.class).stream().anyMatch(f -> f.col1() == 0xC0202020), "the vanilla hotbar");
        assertTrue(frame.all(UiMesh.class).stream().noneMatch(m -> m.width() == 212 && m.height() == 28));
    }

    /** Scale, rotation and opacity stay in range, and "Reset this element" (below the fold) restores the defaults, orientation too. */
    @Test void layoutLimitsAndReset() throws Exception {
        Game.click("Horizontal");
        // Eleven steps of 5% from 100% would reach 45%, but scale stops at 50%.
        for (int i = 0; i < 11; i++) Game.click("Scale −");
        // Rotation wraps: one degree below 0 is 359.
        Game.click("− 1°");
        // Opacity is already at 100%, so + 1% has no effect; 21 steps of 5% then stop at 0%.
        Game.click("+ 1%");
        for (int i = 0; i < 21; i++) Game.run("key [");
        String text = Game.text();
        assertTrue(text.contains("Scale −\n50%") && text.contains("Rotation\n359°") && text.contains("Element opacity\n0%"), text);
        HudConfig.Placement p = OmlInterface.config.get(HudPart.HOTBAR);
        assertEquals(.5f, p.scale, 1e-4); assertEquals(0, p.opacity);
        // Shift+R turns back 5°, from 359 to 354.
        Game.run("key r shift");
        assertEquals(354, p.rotation);
        // The reset button lies below the fold of the side panel.
        Game.run("scroll 700 300 -1");
        Game.click("Reset this element");
        p = saved().get(HudPart.HOTBAR);
        // Reset writes the defaults straight to the profile.
        assertEquals(1, p.scale); assertEquals(0, p.rotation); assertEquals(1, p.opacity);
        // The panel's alpha returns to the full 229.
        assertEquals(229, hotbar().color() >>> 24);
        assertTrue(Game.text().contains("Layout: Vertical"), "the default upright hotbar");
    }

    /** Clicks and the wheel over the side panel stay in it until Tab hides it; elsewhere they pick the part under the mouse. */
    @Test void panelAreaAndTab() throws Exception {
        // Reference position for measuring how far the panel scrolls.
        float y = at("Display: CUSTOM").y;
        // One wheel step down over the side panel scrolls it 26 px; the click at (750, 440) lands
        // on the panel, so the selected hotbar's scale is untouched.
        Game.run("scroll 700 300 -1", "click 750 440", "release 750 440");
        assertEquals(y - 26, at("Display: CUSTOM").y);
        assertEquals(1, OmlInterface.config.get(HudPart.HOTBAR).scale);
        // Outside the panel the wheel picks the part under the mouse, here the session info, and
        // scales it up by 5%.
        Game.run("scroll 72 31 1");
        assertEquals(1.05f, OmlInterface.config.get(HudPart.INFO).scale, 1e-4);
        assertTrue(Game.text().contains("Session info\n< Previous"));
        // With the panel hidden, the same point grabs the vitals part, and the drag moves it 49 px
        // left and 139 px up.
        Game.run("key tab", "click 750 440", "drag 701 301", "release 701 301", "key tab");
        assertTrue(Game.text().contains("Health / food / armor\n< Previous"));
        Layout.Box b = OmlInterface.HUD.boxes().get(HudPart.VITALS);
        // The dropped box is snapped to a 4 px grid and ends above y 419.
        assertEquals(0, b.x() % 4, .01); assertEquals(0, b.y() % 4, .01); assertTrue(b.y() < 419);
        // The release saved the new anchor.
        assertEquals(OmlInterface.config.get(HudPart.VITALS).ax, saved().get(HudPart.VITALS).ax);
    }

    /** Job 4: the Style tab sets the theme, and a first colour typed in ColorEditor; the frame and the saved profile follow. */
    @Test void styleTabSetsTheTheme() throws Exception {
        Game.click("Style");
        // By default INTERFACE uses the mod's font, and the HUD label has no value from
        // method_10973.
        assertEquals(Ui.FONT, style("INTERFACE").method_27708());
        assertNull(style("HUD").method_10973());
        // One click moves the palette from Violet / cyan to Emerald, whose first colour INTERFACE
        // takes at once.
        Game.click("Palette: Violet / cyan");
        assertEquals(0xFF4EDDA2, find("INTERFACE").color());
        // GRADIENT moves on to RAINBOW, which every themed mesh then uses.
        Game.click("Color style: GRADIENT");
        // At 19/39 of the track the speed reads 2.0x.
        slide("Animation speed: 1.0x", 19 / 39.0);
        slide("Background opacity: 90%", .5);
        // These labels show the current value, so the clicks turn smooth font off and colour text
        // on, saved as smoothFont false and animatedText true.
        Game.click("Smooth font: ON");
        Game.click("Color text: OFF");
        String text = Game.text();
        assertTrue(text.contains("Palette: Emerald") && text.contains("Color style: RAINBOW") && text.contains("Animation speed: 2.0x") && text.contains("Background opacity: 50%"), text);
        assertTrue(Game.frame().all(UiMesh.class).stream().filter(m -> m.theme() != null).allMatch(m -> m.theme().mode() == HudConfig.ColorMotion.RAINBOW));
        // The hotbar's alpha byte 0x7F follows the 50% background opacity.
        assertEquals(0x7F1B2827, hotbar().color());
        // With smooth font off, labels leave the mod's font.
        assertFalse(Ui.FONT.equals(style("INTERFACE").method_27708()));
        assertTrue(style("HUD").method_10973() != null, "colour text paints plain labels");
        Game.click("First color  #4EDDA2");
        // Six backspaces clear the field before the new digits; Enter accepts them and returns to
        // HudEditor.
        Game.run("key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "type 12ab34", "key enter");
        assertInstanceOf(HudEditor.class, Game.mc.field_1755);
        // The value is shown in upper case.
        assertTrue(Game.text().contains("First color  #12AB34"));
        HudConfig s = saved();
        // Only the first colour changed; the second is still the Emerald palette's.
        assertEquals("12AB34", s.accent); assertEquals("A6F0E7", s.secondary); assertEquals(HudConfig.ColorMotion.RAINBOW, s.colorMotion);
        assertEquals(2f, s.animationSpeed, 1e-4); assertEquals(.5f, s.panelOpacity, 1e-4); assertFalse(s.smoothFont); assertTrue(s.animatedText);
    }

    /** ColorEditor refuses anything but six hex digits, takes a leading #, and Escape leaves the colour as it was. */
    @Test void colorEditorChecksTheValue() throws Exception {
        Game.click("Style");
        // Opens ColorEditor on the panel colour 1B202D.
        Game.click("Background  #1B202D");
        // The last digit is replaced by G, which is not hex.
        Game.run("key backspace", "type G");
        Game.run("key enter");
        // Enter on a bad value keeps ColorEditor open with an error message, a grey swatch and the
        // config unchanged.
        assertTrue(Game.text().contains("PANEL COLOR\n") && Game.text().contains("Use exactly 6 hex digits."), Game.text());
        assertInstanceOf(ColorEditor.class, Game.mc.field_1755);
        assertTrue(Game.frame().all(UiMesh.class).stream().anyMatch(m -> m.color() == 0xFF555555), "grey swatch for a bad value");
        assertEquals("1B202D", OmlInterface.config.background);
        // A leading # is accepted, and the lower-case e is stored as 1B202E.
        Game.run("key home", "type #", "key end", "key backspace", "type e", "key enter");
        assertTrue(Game.text().contains("Background  #1B202E"));
        assertEquals("1B202E", saved().background);
        Game.click("Second color  #5CE5D5");
        // Escape leaves ColorEditor without applying the typed change.
        Game.run("key backspace", "type 0", "key escape");
        assertInstanceOf(HudEditor.class, Game.mc.field_1755);
        assertEquals("5CE5D5", saved().secondary);
    }
}
