/*
 * Checks that HUD settings live in numbered profile files plus an index of profiles and survive
 * Game.restart(). It covers switching and renaming profiles, corrupt files, the legacy single
 * file, the HUD toggle, the Setup presets and clamping on load. Files are written straight into
 * the Fabric config directory before a restart so the next start reads them. Effects are checked
 * through Game.text(), where "XYZ  " means coordinates are shown and "LEVEL" means the custom HUD
 * is on, or through the hotbar's layout box.
 */
package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfilesTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    static void write(String file, String text) throws Exception { Files.writeString(FabricLoader.getInstance().getConfigDir().resolve(file), text); }
    /**
     * Rendering a frame first makes the layout boxes match the current config before the hotbar
     * box is read.
     */
    static Layout.Box hotbar() { Game.frame(); return OmlInterface.HUD.boxes().get(HudPart.HOTBAR); }

    /** The editor's buttons and the commands switch profiles; each keeps its own settings and name across a restart. */
    @Test void eachProfileKeepsItsOwnSettingsAndNameAcrossARestart() throws Exception {
        Game.run("key F6", "tick");
        Game.click("Setup");
        // Turns coordinates on in profile 1; profile 2 must still show them off after the switch.
        Game.click("Coordinates: OFF");
        Game.click("Profile 2");
        String second = Game.text();
        assertTrue(second.contains("ACTIVE  /  Profile 2\n") && second.contains("Coordinates: OFF"), second);
        Game.click("Rename this profile");
        // Nine backspaces erase "Profile 2" before the new name is typed.
        Game.run(Collections.nCopies(9, "key backspace").toArray(String[]::new));
        Game.run("type Mining", "key enter");
        Game.click("Save / Done");
        Game.restart();
        // The restart keeps profile 2, now named Mining, active, and its coordinates are off.
        assertFalse(Game.text().contains("XYZ"));
        Game.run("key F6", "tick");
        assertTrue(Game.text().contains("Profile 1\nMining\nSave / Done"), Game.text());
        Game.run("key escape", "/interfacehud profile1");
        // Switching to profile 1 shows its coordinates, and the restart below keeps profile 1
        // active.
        assertTrue(Game.text().contains("XYZ  "));
        Game.restart();
        assertTrue(Game.text().contains("XYZ  "));
        Game.run("/interfacehud profile2");
        assertFalse(Game.text().contains("XYZ"));
    }

    /** A corrupt profile or index loads defaults and keeps the file; the game still starts with the custom HUD. */
    @Test void aCorruptProfileLoadsDefaultsAndTheGameStillStarts() throws Exception {
        // Leaves profile 2 active with the custom HUD turned off, then corrupts its file.
        Game.run("/interfacehud profile2", "/interfacehud toggle");
        write("oml-interface-profile-2.json", "{\"enabled\": fal");
        Game.restart();
        // Profile indexes start at 0, so 1 means the corrupt profile 2 is still active; its
        // defaults turn the custom HUD back on.
        assertEquals(1, HudProfiles.active());
        assertTrue(Game.text().contains("LEVEL"));
        assertEquals("{\"enabled\": fal", Game.file("oml-interface-profile-2.json"));
        // A broken index falls back to the first profile, and an empty profile file also loads
        // defaults.
        write("oml-interface-profiles.json", "[1,");
        write("oml-interface-profile-1.json", "");
        Game.restart();
        assertEquals(0, HudProfiles.active());
        assertTrue(Game.text().contains("LEVEL"));
    }

    /** The legacy single file seeds profile 1 only, until profile 1 is saved in its own file. */
    @Test void theLegacyFileSeedsProfileOneUntilItIsSaved() throws Exception {
        // The legacy file turns coordinates on for profile 1, while profile 2 stays off.
        write("oml-interface.json", "{\"showCoordinates\": true}");
        Game.restart();
        assertTrue(Game.text().contains("XYZ  "));
        Game.run("/interfacehud profile2");
        assertFalse(Game.text().contains("XYZ"));
        Game.run("/interfacehud profile1");
        // Once profile 1 has been switched to and saved in its own file, this edit to the legacy
        // file no longer has any effect.
        write("oml-interface.json", "{\"showCoordinates\": false}");
        Game.restart();
        assertTrue(Game.text().contains("XYZ  "));
    }

    /** F10 and /interfacehud toggle flip the custom HUD, save it, and bring the vanilla elements back. */
    @Test void f10AndTheToggleCommandFlipTheCustomHudAndSaveIt() throws Exception {
        // F10 brings the vanilla elements back, such as "Health 20/20", and the setting survives a
        // restart.
        Game.run("player level 7", "key F10", "tick");
        String vanilla = Game.text();
        assertTrue(vanilla.contains("Health 20/20") && !vanilla.contains("LEVEL"), vanilla);
        Game.restart();
        assertFalse(Game.text().contains("LEVEL"));
        Game.run("/interfacehud toggle");
        Game.restart();
        String custom = Game.text();
        assertTrue(custom.contains("LEVEL") && !custom.contains("Health 20/20"), custom);
    }

    /** The Setup presets and /interfacehud reset rearrange the HUD and save it. */
    @Test void theSetupPresetsAndResetRearrangeTheHudAndSaveIt() throws Exception {
        // The default layout is Sidebar, which puts a hotbar box that is taller than wide near the
        // left edge.
        Layout.Box sidebar = hotbar();
        assertTrue(sidebar.height() > sidebar.width() && sidebar.x() < 50);
        Game.run("key F6", "tick");
        Game.click("Setup");
        Game.click("Use Dock positions");
        Layout.Box dock = hotbar();
        // Dock puts a wide hotbar centred near x 427, with its bottom edge below y 440.
        assertTrue(dock.width() > dock.height() && Math.abs(dock.x() + dock.width() / 2 - 427) < 2 && dock.y() + dock.height() > 440, dock.toString());
        Game.click("Use Sidebar positions");
        assertEquals(sidebar, hotbar());
        Game.click("Make all elements compact");
        assertTrue(OmlInterface.config.parts.values().stream().allMatch(p -> p.compact));
        // Compact mode hides the session line.
        assertFalse(Game.text().contains("Session  "));
        Game.click("Make all elements detailed");
        assertTrue(OmlInterface.config.parts.values().stream().noneMatch(p -> p.compact));
        Game.click("Coordinates: OFF");
        // Detailed mode shows the session line again, and the button turns coordinates on.
        assertTrue(Game.text().contains("Session  ") && Game.text().contains("XYZ  "));
        Game.click("Use Dock positions");
        Game.click("Save / Done");
        Game.restart();
        // The Dock positions were saved with Save / Done and come back after the restart.
        assertEquals(dock, hotbar());
        Game.run("/interfacehud reset");
        Game.restart();
        assertEquals(sidebar, hotbar());
        // reset restores the Sidebar positions while coordinates stay shown.
        assertTrue(Game.text().contains("XYZ  "));
    }

    /** Loading a profile clamps out-of-range values and defaults non-finite and missing ones. */
    @Test void loadingAProfileClampsOutOfRangeValues() throws Exception {
        // Out-of-range numbers are clamped, NaN and null fall back to defaults, null board lines
        // are dropped, and a null part takes its default placement.
        write("oml-interface-profile-1.json", """
            {"chatWidth": 5000, "chatLines": 0, "secondaryChatWidth": 10, "secondaryChatLines": 99, "chatFadeSeconds": -1, "panelOpacity": 7,
             "animationSpeed": NaN, "serverLabel": null, "crosshair": null, "colorMotion": null, "secondaryFilter": null, "boardStyle": null,
             "customBoardLines": [null, {"template": null, "index": 99, "panel": 5, "scale": NaN}],
             "parts": {"HOTBAR": {"mode": null, "ax": 3, "x": NaN, "y": -9000, "scale": 9, "rotation": 400, "opacity": -1}, "CHAT": null}}""");
        Game.restart();
        HudConfig c = OmlInterface.config;
        // Width 5000 clamps to 600, 0 lines to 3, width 10 to 180 and 99 lines to 18.
        assertEquals(600, c.chatWidth); assertEquals(3, c.chatLines); assertEquals(180, c.secondaryChatWidth); assertEquals(18, c.secondaryChatLines);
        assertEquals(3, c.chatFadeSeconds); assertEquals(1f, c.panelOpacity); assertEquals(1f, c.animationSpeed);
        assertEquals("{server}", c.serverLabel); assertEquals("PLUS", c.crosshair); assertEquals(HudConfig.ColorMotion.GRADIENT, c.colorMotion);
        assertEquals(HudConfig.ChatFilter.BOTH, c.secondaryFilter); assertNotNull(c.boardStyle);
        HudConfig.BoardLine line = c.customBoardLines.getFirst();
        // The null line is dropped; the other keeps an empty template, index 99 becomes 15, panel
        // 5 becomes 2 and a NaN scale becomes 1.
        assertEquals(1, c.customBoardLines.size()); assertEquals("", line.template); assertEquals(15, line.index); assertEquals(2, line.panel); assertEquals(1f, line.scale);
        HudConfig.Placement p = c.get(HudPart.HOTBAR);
        assertEquals(HudConfig.Mode.CUSTOM, p.mode); assertEquals(1, p.ax); assertEquals(12, p.x); assertEquals(-4000, p.y);
        // ax 3 clamps to 1, NaN x becomes 12, y -9000 becomes -4000, scale 9 becomes 2.5, rotation
        // 400 becomes 360 and opacity -1 becomes 0.
        assertEquals(2.5f, p.scale); assertEquals(360f, p.rotation); assertEquals(0f, p.opacity);
        assertEquals(HudConfig.defaults(HudPart.CHAT).x, c.get(HudPart.CHAT).x);
        assertTrue(Game.text().contains("LEVEL"));
    }
}
