package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mine scanner looks again every 5 s, so these tests wait for it as a player would. */
class MineTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    /** Shows the row on the custom board and ticks as time passes until the HUD holds the text; returns the row as drawn. */
    static String rowWhen(String template, String text) throws Exception {
        // The first call shows the row so the scanner starts; the second reads it once it has
        // appeared.
        PlaceholderTest.rows(template);
        MineNamesTest.tickUntilRowShows(text);
        return PlaceholderTest.rows(template).getFirst();
    }

    /** A 55 mine: barrier walls round a 21×21 shaft, a deepslate-tile ring at y 70 and a purple glass ring above; the player stands in it at height y. */
    static void build55Mine(int y) throws Exception {
        // The walls span -1..21, which is 23 blocks, round a 21-block air shaft; each ring is one
        // block thick, and the glass ring sits two blocks outside the walls.
        Game.run("fill -1 30 -1 21 80 21 minecraft:barrier", "fill 0 30 0 20 80 20 minecraft:air", "fill -1 70 -1 21 70 21 minecraft:deepslate_tiles", "fill 0 70 0 20 70 20 minecraft:air",
            "fill -3 75 -3 23 75 23 minecraft:purple_stained_glass", "fill -2 75 -2 22 75 22 minecraft:air", "player pos 10.5 " + y + " 10.5");
    }

    @Test void a55MineWithChorusGlassInRangeLocksWithItsTileRingAsTop() throws Exception {
        build55Mine(60);
        // This ring is one block above the purple ring.
        Game.run("fill -3 76 -3 23 76 23 minecraft:light_gray_stained_glass", "fill -2 76 -2 22 76 22 minecraft:air");
        assertEquals("Locked|55 Mine|70|23x23", rowWhen("{mine.status}|{mine.type}|{mine.top}|{mine.width}x{mine.length}", "Locked"));
    }

    @Test void a55MineLocksOnBoundsSeenTwiceAndTakesTheRingAsTopOnceThePlayerClimbsNearIt() throws Exception {
        String row = "{mine.status}|{mine.top}|{mine.width}x{mine.length}";
        build55Mine(40);
        // The player is 30 blocks below the ring, so top still reads 300 and the size stays blank.
        assertEquals("Bounds|300|x", rowWhen(row, "Bounds"));
        // The new barrier wall at x 18 moves the bounds to -1..18, which is 20 blocks.
        Game.run("fill 18 30 0 18 69 20 minecraft:barrier");
        assertEquals("Locked|300|20x23", rowWhen(row, "Locked"));
        // Ten blocks under the ring, the player is close enough for it to become the top.
        Game.run("player pos 10.5 60 10.5");
        assertEquals("Locked|70|20x23", rowWhen(row, "|70|"));
    }

    @Test void aLayerIsRecordedWhenThePlayerDropsToTheNextOneButNotWhenHeJumps() throws Exception {
        String row = "{mine.type}|{mine.layers.completed}|{mine.layer.xp}|{mine.layer.last.y}|{mine.layer.last.xp}";
        MineNamesTest.buildMineAndStandInIt();
        rowWhen(row, "XP Mine");
        Game.run("player level 5");
        // An empty text is always contained, so this draws at once without waiting.
        assertEquals("XP Mine|0|55||0", rowWhen(row, ""));
        // Going up to 62 and back to 61 is a jump and must not count as a layer.
        Game.run("player pos 104 62 104", "tick 3", "player pos 104 61 104", "tick 30");
        assertEquals("XP Mine|0|55||0", rowWhen(row, ""));
        Game.run("player pos 104 60 104", "tick 30");
        // Dropping to 60 records layer 61 with its 55 XP and starts the new layer at 0.
        assertEquals("XP Mine|1|0|61|55", rowWhen(row, ""));
    }
}
