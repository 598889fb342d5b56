/*
 * Drives the mine-naming commands end to end through chat replies, the HUD text and the saved
 * names file. Each test resets the game and may build a mine from block fills, put a mine
 * placeholder on the custom board and tick until the scanner locks the mine. Chat is captured by
 * swapping System.out around one command. Saved names are keyed by a string of server, dimension
 * and bounds, as the expected keys show. The ordered first test runs first because it needs a game
 * in which no mine key was shown yet.
 */
package dev.raldanix.omlinterface;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The first test needs a game in which no mine key was shown yet: each test class runs in a new game. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MineNamesTest {
    /**
     * Config-directory file holding a JSON object from mine key to saved name; tests write it
     * before a restart and read it back afterwards.
     */
    static final String NAMES = "oml-interface-mine-names.json";

    @BeforeEach void start() throws Exception { Game.fresh(); }

    /** What the player is told in chat while the command runs. */
    static String reply(String command) throws Exception {
        // The real stream is kept so the finally block restores it even if the command throws;
        // without that, later output would keep going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make the decoded text below match what was printed, including the
        // middle dot used in the replies.
        System.setOut(new PrintStream(said, true, UTF_8));
        try { Game.run(command); } finally { System.setOut(out); }
        // Only lines with the chat prefix count as replies; substring(26) drops exactly that
        // prefix ("[message] " is 10 characters and "[Interface HUD] " is 16), and several replies
        // are joined with newlines.
        return said.toString(UTF_8).lines().filter(l -> l.startsWith("[message] [Interface HUD] ")).map(l -> l.substring(26)).collect(Collectors.joining("\n"));
    }

    /** An XP mine: verdant froglight walls round a 9×9 shaft, with the player standing in it. */
    static void buildMineAndStandInIt() throws Exception {
        // The first fill makes a solid block from 100 to 110 and the second hollows 101 to 109,
        // leaving a one-block wall; the key expected in the first test reads 102,102 to 108,108
        // for this mine.
        Game.run("fill 100 60 100 110 63 110 minecraft:verdant_froglight", "fill 101 60 101 109 63 109 minecraft:air", "player pos 104 61 104");
    }

    static void showMineRow() {
        // Until a board row uses a mine key, the first test expects the scanner to stay idle; this
        // switch to the custom board is what starts it.
        OmlInterface.config.boardSource = HudConfig.BoardSource.CUSTOM;
        OmlInterface.config.customBoardLines = List.of(new HudConfig.BoardLine("{mine.name} | {mine.type}"));
        // Saving keeps the row across Game.restart(), which is why the first test sees "Alpha | XP
        // Mine" after a restart without calling this again.
        OmlInterface.config.save();
    }

    /** Ticks as time passes until the row shows the text (the scanner looks again every 5 s). */
    static void tickUntilRowShows(String row) throws Exception {
        // Polls every 50 ms for up to 15 s, three 5 s scanner intervals, ticking on each pass; the
        // assert fails with the HUD text once the deadline passes.
        for (long end = System.currentTimeMillis() + 15000; !Game.text().contains(row); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "row never showed " + row + " in\n" + Game.text());
            Game.run("tick");
        }
    }

    @Test @Order(1) void aMineLocksOnceARowShowsItAndIsNamedListedAndClearedByCommandsWithTheNameKeptPerServerOverARestart() throws Exception {
        // Both keys share the same bounds but differ in the server part, so the seeded
        // Singleplayer entry and the Prison entry stay separate in the file and in the list.
        String single = "Singleplayer | minecraft:overworld | 102,102 to 108,108", mine = "Prison | minecraft:overworld | 102,102 to 108,108";
        // Written before the restart so that startup loads it.
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve(NAMES), "{\"" + single + "\": \"Beta\"}");
        Game.restart();
        Game.run("join Prison");
        buildMineAndStandInIt();
        // Ticks for just over 5 s so at least one scanner interval passes while no row asks for a
        // mine key.
        for (long end = System.currentTimeMillis() + 5100; System.currentTimeMillis() < end; Thread.sleep(100)) Game.run("tick");
        assertEquals("No locked mine here. Show {mine.name} and wait inside the mine.", reply("/interfacehud minename show"), "no row uses a mine key: the scanner stays idle past its 5 s interval");
        showMineRow();
        tickUntilRowShows("XP Mine | XP Mine");
        assertEquals("XP Mine at " + mine + " · no saved name", reply("/interfacehud minename show"));
        assertEquals("Mine name saved.", reply("/interfacehud minename set Alpha"));
        // One tick redraws the row so the saved name replaces the type in the name column.
        Game.run("tick");
        assertTrue(Game.text().contains("Alpha | XP Mine"), Game.text());
        assertEquals("XP Mine at " + mine + " · named Alpha", reply("/interfacehud minename show"));
        // The seeded entry is listed before the one just saved, and /omlhud returns the same list
        // as /interfacehud.
        assertEquals("Saved mines: 2\nBeta · " + single + "\nAlpha · " + mine, reply("/omlhud minename list"));
        assertTrue(Game.file(NAMES).contains("\"" + mine + "\": \"Alpha\""), Game.file(NAMES));

        // After this restart the name comes back from the file and the row from the saved config.
        Game.restart();
        Game.run("join Prison");
        buildMineAndStandInIt();
        tickUntilRowShows("Alpha | XP Mine");
        assertEquals("Mine name cleared.", reply("/interfacehud minename clear"));
        Game.run("tick");
        assertTrue(Game.text().contains("XP Mine | XP Mine"), Game.text());
        // Clearing removes only this mine's entry; the seeded Beta entry remains.
        assertEquals("Saved mines: 1\nBeta · " + single, reply("/interfacehud minename list"));
    }

    /**
     * No mine is built, so nothing locks: set answers "yet", show answers "here", and because
     * nothing is saved the names file is never created and Game.file throws IOException.
     */
    @Test void outsideAnyMineSetRefusesAndShowAndClearSaySoWithoutSavingAName() throws Exception {
        showMineRow();
        Game.run("tick 20");
        assertEquals("No locked mine yet. Show {mine.name} and wait inside the mine.", reply("/interfacehud minename set Alpha"));
        assertEquals("No locked mine here. Show {mine.name} and wait inside the mine.", reply("/interfacehud minename show"));
        assertEquals("No saved name for this mine.", reply("/interfacehud minename clear"));
        assertEquals("Saved mines: 0", reply("/interfacehud minename list"));
        assertThrows(IOException.class, () -> Game.file(NAMES));
    }

    @Test void aBrokenNamesFileStartsTheGameWithoutNames() throws Exception {
        // The value is an object instead of a string; startup must still succeed and the list must
        // come back with no names.
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve(NAMES), "{\"Singleplayer | minecraft:overworld | 0,0 to 9,9\": {\"not\": \"a name\"}}");
        Game.restart();
        assertEquals("Saved mines: 0", reply("/interfacehud minename list"));
    }
}
