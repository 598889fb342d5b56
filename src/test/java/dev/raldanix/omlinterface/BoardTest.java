/*
 * End-to-end tests of the scoreboard designer and of board panels, driven through Game. Each test
 * starts from Game.fresh() with a sidebar holding a title and four scores. It then sends commands,
 * clicks, drags and keys, and checks the HUD text, element positions, OmlInterface.config and the
 * written files. Game.restart() shows whether settings survive a reload. The helpers act on
 * whatever screen is open, so their order matters, and click coordinates and enum ordinals tie the
 * tests to the current layout and enum order.
 */
package dev.raldanix.omlinterface;

import static dev.raldanix.omlinterface.BoardAssignments.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.raldanix.omlinterface.HudConfig.BoardLine;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TextElement;

class BoardTest {
    @BeforeEach void start() throws Exception {
        Game.fresh();
        // Every later assertion relies on this fixture: scores 4 down to 1 give Balance 1.5M, Rank
        // VIP, Kills 12 and a web address row, in that order from the top.
        Game.run("sidebar title &6&lSKYBLOCK", "sidebar score Balance 4 &7Balance: &a1.5M", "sidebar score Rank 3 &7Rank: &bVIP", "sidebar score Kills 2 &7Kills: &c12", "sidebar score Web 1 &ewww.example.net");
    }

    /**
     * Reads the field on each call, so after Game.restart() it returns whatever object the field
     * then holds.
     */
    static HudConfig cfg() { return OmlInterface.config; }
    /**
     * Adds (off) to disabled rows, so one list comparison covers both order and enabled state.
     */
    static List<String> names() { return cfg().customBoardLines.stream().map(l -> l.name + (l.enabled ? "" : " (off)")).toList(); }
    static String hud() throws Exception { Game.run("key escape"); return Game.text(); }
    static void clicks(String... points) throws Exception { for (String p : points) { Game.frame(); Game.run("click " + p); } }
    /**
     * Matches the whole string exactly; orElseThrow fails the test when no element carries it.
     */
    static TextElement text(String s) { return Game.frame().all(TextElement.class).stream().filter(e -> e.string().equals(s)).findFirst().orElseThrow(); }
    /**
     * Applies the element's pose to its x and y, giving the drawn position that layout checks
     * compare.
     */
    static Vector2f at(String s) { TextElement t = text(s); return t.pose().transformPosition(t.x(), t.y(), new Vector2f()); }
    /**
     * Assumes the field holds at most 24 characters, because only that many backspaces are sent;
     * with empty text the field is left cleared.
     */
    static void retype(int x, int y, String text) throws Exception {
        Game.run("click " + x + " " + y, "key end");
        for (int i = 0; i < 24; i++) Game.run("key backspace");
        if (!text.isEmpty()) Game.run("type " + text);
    }

    /** Designer: content source, title and score toggles and the edited title reach the HUD and are saved. */
    @Test void designerSwitchesContentTitleAndScoresAndEditsTheTitle() throws Exception {
        cfg().customBoardLines.add(new BoardLine("Custom row"));
        Game.run("/interfacehud scoreboard");
        // A button label names the current value and a click moves to the next one; the assertions
        // trace SERVER to COMBINED here, then CUSTOM, then back to SERVER.
        Game.click("Content: SERVER");
        assertTrue(hud().contains("SKYBLOCK\nBalance: 1.5M\nRank: VIP\nKills: 12\nwww.example.net\nCustom row"));
        Game.run("/interfacehud scoreboard");
        Game.click("Content: COMBINED");
        Game.click("Edit title");
        // {server} renders as Singleplayer here, so the title shows as My Singleplayer.
        retype(300, 240, "My {server}");
        Game.run("key enter");
        Game.click("Scores: OFF");
        assertTrue(hud().contains("0\nMy Singleplayer\nCustom row\nSingleplayer"), Game.text());
        Game.run("/interfacehud scoreboard");
        Game.click("Content: CUSTOM");
        Game.click("Title: ON");
        // Back on SERVER, with the title switched off, score numbers 4 to 1 follow their rows.
        assertTrue(hud().contains("0\nBalance: 1.5M\n4\nRank: VIP\n3\nKills: 12\n2\nwww.example.net\n1\nSingleplayer"), Game.text());
        Game.restart();
        // The reload keeps each toggle's last state and the raw title template, not its rendered
        // text.
        assertEquals(List.of(HudConfig.BoardSource.SERVER, false, true, "My {server}"), List.of(cfg().boardSource, cfg().boardHeader, cfg().showScoreNumbers, cfg().customBoardTitle));
    }

    /** Designer rows: add each kind, edit one in every field, reorder, duplicate, delete, toggle. */
    @Test void rowsAreAddedEditedReorderedDuplicatedDeletedAndToggled() throws Exception {
        Game.run("/interfacehud scoreboard");
        for (String add : List.of("+ Live row", "+ Blank", "+ Divider")) Game.click(add);
        // Adding any of these rows moves the content source from SERVER to COMBINED.
        assertEquals(HudConfig.BoardSource.COMBINED, cfg().boardSource);
        Game.click("+ Text");
        retype(100, 55, "Coins");
        retype(100, 90, "{value} coins");
        retype(100, 125, "bal");
        retype(60, 160, "#ff5500");
        // Each click advances one setting: two source steps reach SCOREBOARD_MATCH, + raises the
        // scale to 1.25, and the bold, centered, shadow and flow toggles flip as the assertions
        // below record.
        for (String button : List.of("Source: Text / blank", "Source: Server row", "+", "Bold: OFF", "Centered: OFF", "Shadow: ON", "Horizontal role: AUTO"))
            Game.click(button);
        // The live preview uses match bal to find the Balance row despite its capital B, so
        // {value} becomes 1.5M and #ff5500 is later stored as FF5500.
        assertTrue(Game.text().contains("LIVE ROW PREVIEW\n1.5M coins"), Game.text());
        Game.click("Save row");
        var row = cfg().customBoardLines.get(3);
        assertEquals(List.of("Coins", "{value} coins", "bal", "FF5500", 1.25f, BoardLine.Source.SCOREBOARD_MATCH, BoardLine.Flow.TITLE),
            List.of(row.name, row.template, row.match, row.color, row.scale, row.source, row.horizontalFlow));
        assertTrue(row.bold && row.centered && !row.shadow);
        // A blank row is named Spacer, and the new text row lands fourth, which is why get(3)
        // reads it.
        assertEquals(List.of("Live row", "Spacer", "Divider", "Coins"), names());
        clicks("373 164", "397 92", "421 92", "445 200", "100 92 right");
        assertEquals(List.of("Divider (off)", "Divider copy", "Live row", "Coins"), names());
        clicks("100 164");
        retype(760, 125, "3");
        Game.click("Save row");
        assertTrue(hud().contains("www.example.net\nKills: 12\n1.5M coins"), Game.text());
    }

    /** Rule: the row editor refuses a bad hex, row or regex and saves only when all are right. */
    @Test void rowEditorRefusesBadHexRowAndRegex() throws Exception {
        Game.run("/interfacehud scoreboard");
        Game.click("+ Text");
        for (int i = 0; i < 5; i++) clicks("752 55");
        retype(60, 160, "12345g");
        // Each bad field is tried alone, and its save must show that field's message.
        Game.click("Save row");
        assertTrue(Game.text().contains("Color needs 6 hex digits."));
        retype(60, 160, "");
        // 16 is just past the allowed range of 1 to 15.
        retype(760, 125, "16");
        Game.click("Save row");
        assertTrue(Game.text().contains("Use a row from 1 to 15."));
        retype(760, 125, "15");
        retype(100, 125, "([");
        Game.click("Save row");
        assertTrue(Game.text().contains("Invalid match expression."));
        // After three refused saves no row exists and the editor screen is still open.
        assertTrue(cfg().customBoardLines.isEmpty() && Game.mc.field_1755 instanceof BoardLineEditor);
        retype(100, 125, "vip$");
        // Enter saves just as the button does; a cleared colour is accepted and stored empty.
        Game.run("key enter");
        var row = cfg().customBoardLines.getFirst();
        assertEquals(List.of(BoardLine.Source.SCOREBOARD_REGEX, "", 15), List.of(row.source, row.color, row.index));
    }

    /**
     * Builds a row straight from a template, source, index and match, without the editor.
     */
    static BoardLine row(BoardLine.Source source, int index, String match, String template) {
        BoardLine line = new BoardLine(template);
        line.source = source; line.index = index; line.match = match;
        return line;
    }

    /** Rule: each row source picks its sidebar row; no match, a bad regex or a disabled row is left out. */
    @Test void eachRowSourcePicksItsSidebarRow() throws Exception {
        // Sources are taken by ordinal, so reordering BoardLine.Source changes what each row below
        // tests.
        var S = BoardLine.Source.class.getEnumConstants();
        var off = row(S[0], 1, "", "Off");
        off.enabled = false;
        var green = row(S[1], 2, "", "{label} = {value}");
        green.color = "#00FF00";
        // Expected, top to bottom: index 2 gives Rank, index 9 finds nothing and is dropped, KILLS
        // finds Kills, the prefix row copies the address line, ^rank gives score 3, the unparsable
        // [ regex is dropped, and the title row appends !.
        cfg().customBoardLines.addAll(List.of(green, row(S[1], 9, "", "Nine"), row(S[2], 1, "KILLS", "{rawcolor}"), row(S[4], 1, "www", "{raw}"),
            row(S[5], 1, "^rank", "score {score}"), row(S[5], 1, "[", "Bad"), row(S[3], 1, "", "{raw}!"), off));
        cfg().boardSource = HudConfig.BoardSource.CUSTOM;
        cfg().boardHeader = false;
        cfg().save();
        assertTrue(Game.text().contains("Rank = VIP\nKills: 12\nwww.example.net\nscore 3\nSKYBLOCK!\nSingleplayer"), Game.text());
        int[] color = {0};
        // Captures the colour of the row built from the green template; #00FF00 must arrive as
        // 0x00FF00.
        text("Rank = VIP").text().accept((i, style, cp) -> { color[0] = style.method_10973().method_27716(); return false; });
        assertEquals(0x00FF00, color[0]);
    }

    /** Copy vanilla maps the live sidebar (or says there is none); Refresh names follows it. */
    @Test void copyVanillaAndRefreshNamesFollowTheLiveSidebar() throws Exception {
        Game.run("sidebar clear", "/interfacehud scoreboard");
        Game.click("Copy vanilla");
        // With no sidebar, copying reports that and adds no rows.
        assertTrue(Game.text().contains("No server sidebar is available to copy.") && cfg().customBoardLines.isEmpty());
        Game.run("sidebar title &6&lSKYBLOCK");
        Game.click("Copy vanilla");
        assertEquals(List.of("SKYBLOCK", "Balance: 1.5M", "Rank: VIP", "Kills: 12", "www.example.net"), names());
        Game.run("sidebar score Balance 4 &7Balance: &a2M", "sidebar remove Rank");
        Game.click("Refresh names");
        // Refreshing keeps five rows after Rank is removed, and with only four sidebar lines left
        // the last two rows carry the same name.
        assertEquals(List.of("SKYBLOCK", "Balance: 2M", "Kills: 12", "www.example.net", "www.example.net"), names());
        assertTrue(hud().contains("0\nSKYBLOCK\nBalance: 2M\nKills: 12\nwww.example.net\nSingleplayer"), Game.text());
    }

    /**
     * Writes the legacy file under the name BoardImport reports when the file is missing.
     */
    static void legacy(String json) throws Exception { Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("custom_scoreboard_huddesigner.json"), json); }

    /** Import original backs up the profile, then shows and saves the legacy board. */
    @Test void importOriginalBacksUpTheProfileAndLoadsTheLegacyBoard() throws Exception {
        cfg().customBoardTitle = "Before import";
        legacy("{\"lines\":[{\"type\":\"SCOREBOARD_TITLE\"},{\"type\":\"SCOREBOARD_CONTAINS\",\"contains\":\"rank\",\"template\":\"Rank {value}\"}],\"padding\":3}");
        Game.run("/interfacehud scoreboard");
        Game.click("Import original");
        assertTrue(Game.text().contains("Imported 2 rows, values and appearance. Backup saved."));
        // The backup must hold the title set before the import.
        assertTrue(Game.file("oml-interface-profile-1-before-board-import.json").contains("Before import"));
        assertTrue(hud().contains("0\nSKYBLOCK\nRank VIP\nSingleplayer"), Game.text());
        Game.restart();
        // After reload the imported rows are named Line, and the legacy padding of 3 is carried
        // into boardStyle.
        assertEquals(List.of("Line", "Line", 3), List.of(names().get(0), names().get(1), cfg().boardStyle.padding));
    }

    /** Rule: each legacy line type and field maps to a row, style and values follow; a bad file changes nothing. */
    @Test void legacyImportMapsEachLineTypeAndFieldAndRefusesBadFiles() throws Exception {
        assertEquals("Missing custom_scoreboard_huddesigner.json in config.", BoardImport.importLegacy());
        legacy("{\"lines\":3}");
        assertEquals("Import file has no designer rows.", BoardImport.importLegacy());
        legacy("{\"lines\":[{\"type\":\"ITEM\"}]}");
        assertEquals("Could not import: IllegalArgumentException", BoardImport.importLegacy());
        // The three refusals leave the rows and source untouched; an unknown type appears only as
        // the exception's class name.
        assertTrue(cfg().customBoardLines.isEmpty() && cfg().boardSource == HudConfig.BoardSource.SERVER);
        legacy("""
            {"lines":[{"type":"text","name":"Hi","template":"Hi {name}","enabled":false,"shadow":false,"centered":true,"scale":1.5,"useOwnColor":true,"color":-65536},
              {"type":"BLANK","template":"x"},{"type":"SEPARATOR"},{"type":"SCOREBOARD_INDEX","sourceIndex":2,"name":null},{"type":"SCOREBOARD_TITLE"},
              {"type":"SCOREBOARD_CONTAINS","contains":"bal","regex":"no"},{"type":"SCOREBOARD_STARTS_WITH","startsWith":"www"},{"type":"SCOREBOARD_REGEX","regex":"^k","color":255}],
             "variables":{"goal":"10M"},"showBorder":false,"width":900,"padding":3,"lineGap":1,"backgroundColor":-16744320,"backgroundAlpha":64,"scale":9}""");
        BoardImport.importLegacy();
        // The expected list fixes these mappings: lowercase text is accepted, BLANK becomes a TEXT
        // row without its template, sourceIndex 2 becomes index 3, CONTAINS becomes
        // SCOREBOARD_MATCH ignoring its regex field, and only the row with useOwnColor keeps a
        // colour.
        assertEquals(List.of("TEXT Hi {name}  1 FF0000", "TEXT   1 ", "SEPARATOR {rawcolor}  1 ", "SCOREBOARD_INDEX {rawcolor}  3 ", "SCOREBOARD_TITLE {rawcolor}  1 ",
            "SCOREBOARD_MATCH {rawcolor} bal 1 ", "SCOREBOARD_STARTS_WITH {rawcolor} www 1 ", "SCOREBOARD_REGEX {rawcolor} ^k 1 "),
            cfg().customBoardLines.stream().map(l -> l.source + " " + l.template + " " + l.match + " " + l.index + " " + l.color).toList());
        var first = cfg().customBoardLines.getFirst();
        // A null legacy name falls back to Line, as the fourth row shows.
        assertEquals(List.of("Hi", false, false, true, 1.5f, "Line"), List.of(first.name, first.enabled, first.shadow, first.centered, first.scale, names().get(3)));
        var style = cfg().boardStyle;
        // Width 900 is stored as 800, the signed colour ints arrive as six-digit hex, and the
        // border, which the file does not give, becomes FFFFFF.
        assertEquals(List.of(false, 800, 3, 1, "008080", 64, "FFFFFF"), List.of(style.showBorder, style.width, style.padding, style.lineGap, style.background, style.backgroundAlpha, style.border));
        // Scale 9 lands on the SCOREBOARD part as 2.5, and the import also sets the source to
        // CUSTOM and turns the header off.
        assertEquals(List.of("{goal=10M}", HudConfig.BoardSource.CUSTOM, false, 2.5f), List.of(cfg().boardVariables.toString(), cfg().boardSource, cfg().boardHeader, cfg().get(HudPart.SCOREBOARD).scale));
    }

    /**
     * Cuts the screen text between the PANEL 2 heading and the appearance heading; if either is
     * missing, substring throws.
     */
    static String panel2() { String t = Game.text(); return t.substring(t.indexOf("PANEL 2"), t.indexOf("Appearance / fixed size")); }

    /** Panels: split after a row or automatically, drag rows, restore them, second panel on the HUD. */
    @Test void rowsAreSplitDraggedAndRestoredBetweenPanels() throws Exception {
        Game.run("/interfacehud scoreboard");
        Game.click("Split / panels");
        Game.click("Split: OFF");
        // With split turned on, the automatic split puts Kills and the last row in panel 2.
        assertTrue(panel2().endsWith("OFF\n3\nKills: 12\n4\nwww.example.net\n"), panel2());
        retype(190, 60, "1");
        // Setting the split point to 1 moves Rank into panel 2 as well.
        assertTrue(panel2().endsWith("OFF\n2\nRank: VIP\n3\nKills: 12\n4\nwww.example.net\n"), panel2());
        clicks("100 193");
        Game.run("drag 600 300", "release 600 300");
        // The dragged header shows in panel 2, marked H.
        assertTrue(Game.text().contains("Moved header to panel 2.") && panel2().contains("OFF\nH\nSKYBLOCK\n2\nRank: VIP"), panel2());
        clicks("600 193 right", "100 219");
        Game.run("drag 600 300", "release 600 300");
        assertTrue(panel2().contains("OFF\n1\nBalance: 1.5M\n2\nRank: VIP"), panel2());
        Game.click("Restore automatic rows");
        Game.click("Auto");
        // Restoring rows and choosing Auto bring panel 2 back to its first automatic content.
        assertTrue(panel2().endsWith("OFF\n3\nKills: 12\n4\nwww.example.net\n"), panel2());
        Game.run("key escape", "key escape");
        // On the HUD the panels are drawn apart: first-panel rows sit above y 100 and second-panel
        // rows below y 300.
        assertTrue(at("SKYBLOCK").y < 100 && at("Rank: VIP").y < 100 && at("Kills: 12").y > 300 && at("www.example.net").y > 300);
    }

    /** Rule: assignments count only while split, keep each row's panel by key, 0 or reset restores the split point. */
    @Test void splitAssignmentsAndAutomaticSplitPoint() {
        HudConfig c = cfg();
        c.customBoardLines.add(new BoardLine("x"));
        for (String key : List.of("header", "custom:0", "server:3", "custom:5")) assign(c, key, 2);
        // While boardSplit is false, resolve ignores assignments and returns the default passed
        // in.
        assertEquals(List.of(1, 1), List.of(resolve(c, "header", 1), resolve(c, "server:3", 1)));
        c.boardSplit = true;
        // The unassigned server:4 falls back to the default 1, and custom:5 resolves to 1 despite
        // its assignment while only custom row 0 exists.
        assertEquals(List.of(2, 2, 2, 1, 1), List.of("header", "custom:0", "server:3", "server:4", "custom:5").stream().map(k -> resolve(c, k, 1)).toList());
        assign(c, "header", 0);
        assign(c, "server:3", 0);
        assign(c, "custom:0", 7);
        // Assigning 0 removes the entry, so header returns the given default 2, while custom:0
        // assigned 7 resolves as 2.
        assertEquals(List.of(1, 1, 2), List.of(resolve(c, "header", 2), resolve(c, "server:3", 1), resolve(c, "custom:0", 1)));
        reset(c);
        // reset drops the assignment, so custom:0 follows the default again.
        assertEquals(1, resolve(c, "custom:0", 1));
        var F = BoardLine.Flow.class.getEnumConstants();
        var items = List.of(F[3], F[3], F[3], F[3], F[3], F[3]);
        // Split points by Flow ordinal: six F[3] items split at 3 with 0 and at 5 with 9, an F[2]
        // second item gives 1, a single item gives 1, and the mixed seven-item list gives 4.
        assertEquals(List.of(3, 5, 1, 1, 4), List.of(BoardColumns.split(items, 0), BoardColumns.split(items, 9), BoardColumns.split(List.of(F[3], F[2], F[3], F[3], F[3], F[3]), 0),
            BoardColumns.split(List.of(F[3]), 0), BoardColumns.split(List.of(F[1], F[3], F[3], F[3], F[2], F[3], F[3]), 0)));
    }

    /**
     * Locates the label again before every click and clicks at x, 4 below its y.
     */
    static void step(String label, int x, int times) throws Exception { for (int i = 0; i < times; i++) clicks(x + " " + (at(label).y + 4)); }

    /** Appearance: colour, alpha, columns, padding saved and drawn on a horizontal board; Cancel drops the draft. */
    @Test void appearanceSavesOrCancelsItsDraftAndLaysOutAHorizontalBoard() throws Exception {
        Game.run("sidebar score Extra 0 Extra");
        cfg().uprightLayout(HudPart.SCOREBOARD, HudConfig.Orientation.HORIZONTAL);
        // In horizontal layout the extra score sits over 100 to the right of Balance.
        assertTrue(at("Extra").x > at("Balance: 1.5M").x + 100);
        Game.run("/interfacehud scoreboard");
        Game.click("Style");
        // 12345z is refused, and #2040ff is then accepted and stored as 2040FF.
        for (String hex : List.of("12345z", "#2040ff")) { Game.click("Background  #000000"); retype(400, 245, hex); Game.run("key enter"); }
        step("Background opacity", 443, 1);
        step("Horizontal columns", 323, 3);
        Game.run("scroll 200 200 -10");
        step("Padding", 443, 2);
        Game.click("Save style");
        var style = cfg().boardStyle;
        // From the defaults, one opacity step gives 149, three column steps reach 1 and two
        // padding steps reach 7.
        assertEquals(List.of("2040FF", 149, 1, 7), List.of(style.background, style.backgroundAlpha, style.horizontalColumns, style.padding));
        hud();
        // Alpha 149 is 0x95, placed ahead of 2040FF, which gives the mesh colour 0x952040FF.
        assertTrue(Game.frame().all(UiMesh.class).stream().anyMatch(m -> m.color() == 0x952040FF));
        // With one column, Extra lines up with Balance.
        assertEquals(at("Balance: 1.5M").x, at("Extra").x);
        Game.run("/interfacehud scoreboard");
        Game.click("Style");
        step("Border opacity", 323, 1);
        Game.click("Cancel");
        // Cancel throws away the border opacity step, leaving 102.
        assertEquals(102, cfg().boardStyle.borderAlpha);
    }
}
