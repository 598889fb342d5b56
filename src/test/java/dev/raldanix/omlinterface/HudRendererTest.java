/*
 * Plays scripted game states on a fresh game and checks each frame for which HUD parts the mod
 * draws, where, and at what alpha, compared with what the game draws itself. Text belongs to a
 * part when its transformed origin falls inside that part's layout box from OmlInterface.HUD. The
 * game's own hotbar is recognised by its single fill colour, and vanilla effect icons by their
 * sprite width. Display modes change either by clicking in the F6 editor or by writing to
 * OmlInterface.config between frames, which the next frame picks up.
 */
package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11242;
import net.minecraft.class_11245;
import net.minecraft.class_11246;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TextElement;
import standin.TextureElement;

class HudRendererTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    /**
     * Keeps elements with that exact string whose origin, mapped through their pose, lies inside
     * the part's current box, so the same string drawn by another part is not counted.
     */
    static List<TextElement> texts(class_11246 frame, HudPart part, String text) {
        Layout.Box box = OmlInterface.HUD.boxes().get(part);
        return frame.all(TextElement.class).stream().filter(t -> t.string().equals(text))
            .filter(t -> { Vector2f at = t.pose().transformPosition(t.x(), t.y(), new Vector2f()); return box.contains(at.x, at.y); }).toList();
    }

    static boolean drawn(HudPart part, String text) { return !texts(Game.frame(), part, text).isEmpty(); }

    /**
     * Counts the string anywhere in the frame, which tells a single custom copy apart from one
     * doubled by vanilla drawing.
     */
    static long count(String text) { return Game.frame().all(TextElement.class).stream().filter(t -> t.string().equals(text)).count(); }

    /**
     * Top byte of the packed ARGB colour of the first match in the part's box.
     */
    static int alpha(HudPart part, String text) { return texts(Game.frame(), part, text).getFirst().color() >>> 24; }

    /** The vanilla hotbar of the stand-in is the only fill of that colour. */
    static boolean vanillaHotbar() { return Game.frame().all(class_11242.class).stream().anyMatch(f -> f.col1() == 0xC0202020); }

    @Test void aFrameDrawsEachCustomPartAndTheEditorsDisplayModeFallsBackToVanillaOrHidesIt() throws Exception {
        // Level 7 and 48 cobblestone in slot 0 give the hotbar and XP parts a value to draw.
        Game.run("player level 7", "give 0 minecraft:cobblestone 48");
        // Only the first digits of the session timer are matched, as its seconds depend on when
        // the frame is drawn.
        assertTrue(drawn(HudPart.HOTBAR, "48") && drawn(HudPart.XP_LEVEL, "7") && drawn(HudPart.INFO, "Singleplayer")
            && Game.text().contains("Session  00:00:0") && !vanillaHotbar(), Game.text());
        Game.run("key F6", "tick");
        // The label names the current mode; this click sets VANILLA, and the later click on
        // Display: VANILLA sets HIDDEN.
        Game.click("Display: CUSTOM");
        Game.run("key escape");
        assertTrue(vanillaHotbar() && !drawn(HudPart.HOTBAR, "48"), "the vanilla hotbar is back");
        Game.run("key F6", "tick");
        Game.click("Display: VANILLA");
        Game.run("key escape");
        assertFalse(vanillaHotbar() || drawn(HudPart.HOTBAR, "48"), "a hidden hotbar draws nothing");
        // A hidden hotbar leaves one item element in the frame.
        assertEquals(1, Game.frame().all(class_11245.class).size(), "only the held item's icon");
    }

    @Test void aClickInTheEditorSelectsThePartUnderTheMouseAndADragMovesItAndIsSaved() throws Exception {
        Game.run("key F6", "tick");
        Game.frame();
        // The press at (112, 91) selects the potion part, and the editor names it.
        Game.run("click 112 91");
        assertTrue(Game.text().contains("Potion effects"), Game.text());
        // A drag of 100 px right and 50 down; the file is read back straight after the release.
        Game.run("drag 212 141", "release 212 141");
        double ax = OmlInterface.config.get(HudPart.POTIONS).ax;
        assertEquals(ax, HudConfig.load(FabricLoader.getInstance().getConfigDir().resolve("oml-interface-profile-1.json")).get(HudPart.POTIONS).ax, "saved on release");
        // A press at (750, 460) on the editor's controls must not grab the vitals part under it,
        // so its box stays at x 670.
        Game.run("click 750 460", "drag 100 300", "release 100 300", "key escape");
        // After a restart the profile is loaded again, and the potion box is at 168, 116, on the 4
        // px grid.
        Game.restart();
        Game.run("key F6", "tick");
        Game.frame();
        Layout.Box box = OmlInterface.HUD.boxes().get(HudPart.POTIONS);
        assertEquals(List.of(168, 116), List.of(Math.round(box.x()), Math.round(box.y())), "moved by the drag, snapped to 4 px, kept after a restart");
        assertEquals(670f, OmlInterface.HUD.boxes().get(HudPart.VITALS).x(), "a press on the controls grabs no part beneath");
    }

    @Test void aPartAtHalfOpacityDrawsItsFillsTextTexturesItemsAndPanelsAtHalfAlpha() throws Exception {
        Game.run("player level 7", "give 0 minecraft:cobblestone 48");
        // Meshes at full opacity, kept for a pairwise comparison in draw order.
        List<UiMesh> full = Game.frame().all(UiMesh.class);
        // Every part but INFO goes to 50%, so INFO serves as the control that stays at full alpha.
        for (HudPart part : HudPart.values()) if (part != HudPart.INFO) OmlInterface.config.get(part).opacity = .5F;
        class_11246 half = Game.frame();
        // Every fill has alpha 0x80, that is 255 × .5 rounded.
        assertEquals(List.of(0x80), half.all(class_11242.class).stream().flatMap(f -> Stream.of(f.col1() >>> 24, f.col2() >>> 24)).distinct().toList());
        // Text alphas are 0x80, plus 0xFF from the INFO part.
        assertEquals(List.of(0x80, 0xFF), half.all(TextElement.class).stream().map(t -> t.color() >>> 24).distinct().sorted().toList());
        assertEquals(0xFF, texts(half, HudPart.INFO, "Singleplayer").getFirst().color() >>> 24);
        assertTrue(half.all(TextureElement.class).stream().allMatch(t -> t.color() >>> 24 == 0x80));
        // Item render elements carry the opacity through the RenderOpacity.ItemOpacity interface.
        assertTrue(half.all(class_11245.class).stream().allMatch(i -> ((RenderOpacity.ItemOpacity) i).oml$getOpacity() == .5F));
        Matrix3x2f info = new Matrix3x2f();
        OmlInterface.HUD.boxes().get(HudPart.INFO).transform(info);
        List<UiMesh> meshes = half.all(UiMesh.class);
        assertEquals(full.size(), meshes.size());
        for (int i = 0; i < full.size(); i++) {
            UiMesh a = full.get(i), b = meshes.get(i);
            // A mesh whose pose is the INFO box's transform belongs to INFO and keeps its alpha;
            // the rest are halved.
            float k = a.pose().equals(info) ? 1 : .5F;
            // A mesh with colour 0 carries its alpha in its opacity field instead of its colour.
            if (a.color() == 0) assertEquals(a.opacity() * k, b.opacity(), 1e-6);
            else assertEquals(Math.round((a.color() >>> 24) * k), b.color() >>> 24);
        }
        // XP at 0% must vanish from the frame, while the potion part in VANILLA is checked in the
        // editor.
        OmlInterface.config.get(HudPart.XP_LEVEL).opacity = 0;
        OmlInterface.config.get(HudPart.POTIONS).mode = HudConfig.Mode.VANILLA;
        assertFalse(Game.text().contains("LEVEL"), "a part at 0% draws nothing in play");
        Game.run("key F6", "tick");
        // The editor draws a VANILLA part at 35% of its opacity: 255 × .5 × .35 = 44.6, rounded to
        // 45.
        assertEquals(45, alpha(HudPart.POTIONS, "No active effects"), "the editor dims a vanilla part to 35% of its opacity");
    }

    @Test void thePotionsPanelListsEffectsLeavesOutThoseHiddenInTheEffectsTabAndStandsInForTheVanillaDisplays() throws Exception {
        // Speed without end, Blindness for 5 s at level II, and a hidden Invisibility that no list
        // may show.
        Game.run("effect minecraft:speed inf", "effect minecraft:blindness 5 2", "effect minecraft:invisibility 60 1 hidden", "key F6", "tick");
        Game.click("Effects");
        // The label names the current layout; clicking it changes the preview to cards with names
        // and times.
        Game.click("Potion layout: Compact icons");
        // Beneficial Speed comes first, and Blindness shows its remaining 0:04.
        assertTrue(Game.text().contains("Speed\n∞\nBlindness II\n0:04"), "detailed cards, beneficial first");
        // Unticks Blindness in the Effects tab, so the custom panel leaves it out.
        Game.click("●  Blindness");
        Game.run("key escape");
        assertTrue(drawn(HudPart.POTIONS, "Speed") && drawn(HudPart.POTIONS, "∞") && !Game.text().contains("Blindness") && !Game.text().contains("Invisibility"), Game.text());
        // Only one 18 px effect icon, the panel's, and no 24 px vanilla icons.
        assertEquals(List.of(18), icons(), "no vanilla effect icons");
        // With the inventory open Speed appears once, so the vanilla effect list beside it is
        // suppressed.
        Game.run("key e");
        assertEquals(1L, count("Speed"), "the panel only, no effect list beside the inventory");
        Game.run("key escape", "key F6", "tick");
        Game.frame();
        // Selects the potion part by its preview position, then sets it to VANILLA.
        Game.run("click 80 80", "release 80 80");
        Game.click("Display: CUSTOM");
        Game.run("key escape", "key e");
        // The vanilla list beside the inventory is back and shows Blindness too, since the Effects
        // tab hides it from the custom panel only.
        assertTrue(Game.text().contains("Speed\n∞\nBlindness\n0:0"), Game.text());
        Game.run("key escape");
        // Two 24 px vanilla icons on the HUD.
        assertEquals(List.of(24, 24), icons(), "the vanilla effect icons");
    }

    /**
     * Sprite widths tell the custom effect icons (18 px) from the vanilla ones (24 px).
     */
    static List<Integer> icons() { return Game.frame().all(TextureElement.class).stream().filter(t -> t.sprite().contains("mob_effect")).map(t -> t.x1() - t.x0()).toList(); }

    @Test void theActionBarTitlesAndBossBarsAreDrawnByTheModsPanelsAndFade() throws Exception {
        // Action bar, title, subtitle and a boss bar at half progress, all set before any tick.
        Game.run("actionbar Hello", "title Boss Fight", "subtitle Round 2", "bossbar 0.5 0 0 Wither");
        // On the first frame the title is still fading in, at alpha 26.
        assertEquals(26, alpha(HudPart.TITLES, "Boss Fight"), "the title fades in");
        Game.run("tick 10");
        assertTrue(drawn(HudPart.ACTION_BAR, "Hello") && drawn(HudPart.TITLES, "Boss Fight") && drawn(HudPart.TITLES, "Round 2")
            && drawn(HudPart.BOSS_BARS, "Wither") && drawn(HudPart.BOSS_BARS, "50%"), Game.text());
        // Each string is drawn once, so the game's own drawing of these is suppressed.
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(count("Hello"), count("Boss Fight"), count("Round 2"), count("Wither")), "no vanilla drawing");
        assertEquals(0xFF, alpha(HudPart.TITLES, "Boss Fight"));
        Game.run("tick 40");
        // Forty ticks later the action bar is fading, at 115, while the title is still fully
        // opaque.
        assertEquals(List.of(115, 0xFF), List.of(alpha(HudPart.ACTION_BAR, "Hello"), alpha(HudPart.TITLES, "Boss Fight")), "the action bar fades out");
        Game.run("tick 35");
        // After 35 more ticks the action bar is gone and the title is fading, at 179.
        assertEquals(List.of(0L, 179), List.of(count("Hello"), alpha(HudPart.TITLES, "Boss Fight")), "the title fades out");
        Game.run("tick 15");
        // Fifteen more ticks and only the boss bar remains.
        assertTrue(Game.text().contains("Wither") && !Game.text().contains("Boss Fight"));
    }

    @Test void replacedAndSuppressedVanillaElementsFollowTheModeTheToggleAMountSpectatingAndTheEditor() throws Exception {
        Game.run("player level 7", "actionbar Hello");
        // VITALS in VANILLA brings back the game's health and food.
        OmlInterface.config.get(HudPart.VITALS).mode = HudConfig.Mode.VANILLA;
        assertTrue(Game.text().contains("Health 20/20\nFood 20"), Game.text());
        // HIDDEN removes both.
        OmlInterface.config.get(HudPart.VITALS).mode = HudConfig.Mode.HIDDEN;
        assertFalse(Game.text().contains("Health") || Game.text().contains("Food"), Game.text());
        // Mounted and spectating, the game draws its jump bar (fill 0xFF202020) and its 9 px wide
        // crosshair fill.
        Game.run("player mount true", "player spectator true");
        assertEquals(2, Game.frame().all(class_11242.class).stream().filter(f -> f.col1() == 0xFF202020 || f.x1() - f.x0() == 9).count(), "vanilla jump bar and crosshair");
        Game.run("key F6", "tick");
        // In the editor the preview draws each part once, and the game draws no copy beside it.
        assertEquals(List.of(1L, 1L), List.of(count("Hello"), count("LEVEL")), "in the editor only the preview draws the parts");
        // F10 turns the custom HUD off: the level shows as the game's 7, the LEVEL label is gone
        // and the game's hotbar is back.
        Game.run("key escape", "key F10", "tick");
        assertTrue(Game.text().contains("7") && !Game.text().contains("LEVEL") && vanillaHotbar(), "custom HUD off");
    }
}
