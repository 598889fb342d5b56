/*
 * Checks placeholder templates and the placeholder browser by what the HUD actually draws. Rows go
 * on the custom board with a leading "¦" marker, so show can pick them out of Game.text() and
 * strip the marker. styled walks the first marked row's styled text one code point at a time to
 * record colour and bold changes, and items collects the registry ids of drawn item stacks. Each
 * test sets player, server or sidebar state by commands, renders one tick and compares the rows.
 * Unknown or malformed input is expected to stay as written.
 */
package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_11245;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.joml.Vector2f;

import standin.TextElement;

class PlaceholderTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    /**
     * The "¦" marker is drawn as part of the row and is what show and styled filter on.
     */
    static HudConfig.BoardLine row(String template) { return new HudConfig.BoardLine("¦" + template); }

    /** The custom board shows these rows; returns them as the HUD draws them. */
    static List<String> show(HudConfig.BoardLine... lines) throws Exception {
        OmlInterface.config.boardSource = HudConfig.BoardSource.CUSTOM;
        // A fresh mutable list replaces the board rows, and the tick below makes the next frame
        // draw them.
        OmlInterface.config.customBoardLines = new ArrayList<>(List.of(lines));
        Game.run("tick");
        // substring(1) drops the marker, so callers compare only the rendered template.
        return Game.text().lines().filter(l -> l.startsWith("¦")).map(l -> l.substring(1)).toList();
    }

    static List<String> rows(String... templates) throws Exception { return show(Arrays.stream(templates).map(PlaceholderTest::row).toArray(HudConfig.BoardLine[]::new)); }

    /** The first board row as drawn, with <RRGGBB> (b for bold) where its style changes. */
    static String styled() {
        // The first drawn text element starting with the marker is the first board row;
        // orElseThrow fails the test if none is drawn.
        TextElement t = Game.frame().all(TextElement.class).stream().filter(e -> e.string().startsWith("¦")).findFirst().orElseThrow();
        StringBuilder out = new StringBuilder();
        // A one-element array lets the visitor lambda update the previous style key.
        String[] last = {""};
        t.text().accept((i, s, cp) -> {
            // The key is "<", then the style colour as six hex digits or "-" when there is none,
            // then "b>" when bold or ">" otherwise; gold bold text gives <FFAA00b>.
            String k = "<" + (s.method_10973() == null ? "-" : String.format("%06X", s.method_10973().method_27716())) + (s.method_10984() ? "b>" : ">");
            // A key is written only when it differs from the previous one, so a run of equally
            // styled characters gets a single tag.
            if (!k.equals(last[0])) out.append(last[0] = k);
            out.appendCodePoint(cp);
            // Returning true keeps the visit going to the last code point.
            return true;
        });
        return out.toString();
    }

    /**
     * Registry ids of every item element in the frame in draw order; itemIconsDrawItemsInTheRow
     * diffs this list before and after adding icons.
     */
    static List<String> items() { return Game.frame().all(class_11245.class).stream().map(i -> class_7923.field_41178.method_10221(i.stack.method_7909()).toString()).toList(); }

    /** Right-clicks the middle of the topmost text drawn exactly as the label. */
    static void rightClick(String label) throws Exception {
        // The list is reversed so the element drawn last, and so on top, is the one clicked.
        TextElement t = Game.frame().all(TextElement.class).reversed().stream().filter(e -> e.string().equals(label)).findFirst().orElseThrow();
        // Aims at the label's middle (x plus half its width, y plus 4) and maps it through the
        // element's pose, so scaled or moved text is hit where it appears.
        Vector2f at = t.pose().transformPosition(t.x() + Ui.width(label) / 2f, t.y() + 4, new Vector2f());
        Game.run("click " + at.x + " " + at.y + " right", "release " + at.x + " " + at.y);
    }

    /**
     * Walks the browser: category and count, search, click to copy, right-click to favourite and
     * unfavourite, then insertion into a board row.
     */
    @Test void theBrowserSearchesShowsLiveValuesCopiesKeepsFavouritesAndInsertsIntoARow() throws Exception {
        Game.run("/interfacehud scoreboard");
        Game.click("Placeholders");
        Game.click("Server");
        // The Server category lists 11 entries, and each entry shows its live value, here a player
        // count of 1.
        assertTrue(Game.text().contains("11 / ") && Game.text().contains("{server.players}\nCurrent tab-list player count.\nLive: 1\n"), Game.text());
        Game.click("Search name, placeholder, or description...");
        Game.run("type brand");
        // The search "brand" leaves one match, which ends the screen with its live value and the
        // usage hint.
        assertTrue(Game.text().contains("\n1 / ") && Game.text().endsWith("Server brand\n{brand}\nReported server software brand.\nLive: vanilla\nClick copy | Right-click favorite | ESC back"), Game.text());
        Game.click("{brand}");
        // Clicking an entry in the browser opened from the scoreboard copies it; the copied value
        // is read back here.
        assertEquals("{brand}", Game.mc.field_1774.method_1460());
        assertTrue(Game.text().endsWith("Copied {brand}"));
        rightClick("{brand}");
        Game.click("Favorites");
        assertTrue(Game.text().contains("★ Server brand\n{brand}"), Game.text());
        rightClick("{brand}");
        // Unfavouriting while the Favorites tab is open leaves that tab empty and shows the
        // removal notice.
        assertTrue(Game.text().contains("No placeholders match your search.\n") && Game.text().endsWith("Removed from favorites"), Game.text());
        Game.run("key escape");
        Game.click("+ Text");
        Game.click("Insert placeholder");
        assertTrue(Game.text().contains("Click insert | Right-click favorite | ESC back"));
        Game.click("Search name, placeholder, or description...");
        Game.run("type brand");
        Game.click("{brand}");
        Game.click("Save row");
        // Inserted text is appended to the first row's existing template, "Session  {session}".
        assertEquals("Session  {session}{brand}", OmlInterface.config.customBoardLines.getFirst().template);
        Game.run("key escape", "tick");
        // The session timer draws as eight digits and colons, followed by the live brand.
        assertTrue(Game.text().matches("(?s).*\nSession  [0-9:]{8}vanilla\n.*"), Game.text());
    }

    @Test void customValuesAreSavedLoadedDeletedAndUsedInRows() throws Exception {
        Game.run("player level 7", "/interfacehud scoreboard");
        Game.click("Custom values");
        Game.click("name");
        Game.run("type Rank Color");
        // The value field is found by its hint text and clicked to focus it before typing.
        Game.click("{if:{ping}>100,{red:LAG},{green:OK}}");
        Game.run("type {if:{level}>5,&6Gold,&7Iron}");
        Game.click("Save");
        assertTrue(Game.file("oml-interface-profile-1.json").contains("\"rank_color\": \"{if:{level}\\u003e5,\\u00266Gold,\\u00267Iron}\""));
        // Level 7 is above 5, so the branch "&6Gold" is taken and the row's text reads Gold.
        assertEquals(List.of("Gold"), rows("{custom:rank_color}"));
        Game.click("New");
        assertTrue(Game.text().contains("\nname\n"), Game.text());
        Game.click("{custom:rank_color}");
        assertTrue(Game.text().contains("rank_color\n{if:{level}>5,&6Gold,&7Iron}\nReusable"), Game.text());
        Game.click("Delete");
        assertFalse(Game.text().contains("\n{custom:rank_color}\n") || Game.file("oml-interface-profile-1.json").contains("\"rank_color\""));
        // Once the value is deleted, the key no longer resolves and stays as written.
        assertEquals(List.of("{custom:rank_color}"), rows("{custom:rank_color}"));
    }

    @Test void tpsFollowsTheWorldTimePacketsAndIsUnknownWithoutThem() throws Exception {
        // With no world-time packets both TPS and lag read as unknown.
        assertEquals(List.of("— Unknown"), rows("{server.tps} {server.lag}"));
        // Sets a 50 ms tick pace and keeps the old value so the finally block can put it back.
        String millis = System.setProperty("standin.tickMillis", "50");
        try {
            long start = System.nanoTime();
            Game.run("servertps 20", "tick 39");
            // pace is expected tick time over actual time; if 39 ticks took 2.34 s instead of 1.95
            // s, pace is about 0.83 and steady should be near 20 × 0.83, about 16.7.
            double pace = 39 * 50e6 / (System.nanoTime() - start), steady = Double.parseDouble(rows("{server.tps}").getFirst());
            Game.run("servertps 10", "tick 40");
            double slow = Double.parseDouble(rows("{server.tps}").getFirst());
            // The measured TPS must be within 2 of the paced rate, and it must drop once the
            // server reports 10.
            assertTrue(Math.abs(steady - 20 * pace) < 2 && slow < steady, "at " + pace + " of the tick pace: " + steady + " then " + slow);
            // After the rate is set to 0 and 300 ticks pass, the value has to fall back to
            // unknown.
            Game.run("servertps 0", "tick 300");
            assertEquals(List.of("— Unknown"), rows("{server.tps} {server.lag}"));
        } finally {
            if (millis == null) System.clearProperty("standin.tickMillis"); else System.setProperty("standin.tickMillis", millis);
            Game.run("servertps 20");
        }
    }

    @Test void playerAndServerValuesFollowThePlayerAndTheConnection() throws Exception {
        Game.run("player health 14", "player maxhealth 30", "player food 17", "player level 7", "player armor 8", "player progress 0.5",
            "player pos 10.5 65 -3.25", "player rotation 90 0", "ping 80");
        // Health 14 gives 7 hearts, armour 8 gives 40 percent, half progress fills 5 of 10 bar
        // cells, z -3.25 rounds down to -4, and a rotation of 90 faces West.
        assertEquals(List.of("Player|14|30|7|17|7|40|█████░░░░░", "10|10|10, 65, -4|West", "Singleplayer|1|vanilla|80"),
            rows("{player}|{health}|{maxhealth}|{hearts}|{food}|{level}|{armor.percent}|{xp.bar}", "{x}|{blockx}|{coords}|{facing}", "{server}|{server.players}|{brand}|{ping}"));
        Game.run("join Test Server");
        assertEquals(List.of("Test Server"), rows("{server}"));
    }

    @Test void sessionDistanceAddsUpTheWayWalkedAndCarriesOnThroughAPortal() throws Exception {
        Game.run("player pos 0 64 0", "tick");
        // A tick after each move lets the distance catch up before it is read.
        double before = Double.parseDouble(rows("{session.distance}").getFirst());
        Game.run("player pos 30 64 0", "tick");
        // Changes the world's dimension key to the nether, so the next move lands in another
        // dimension.
        Game.mc.field_1687.key = new class_5321<>(class_2960.method_60656("dimension"), class_2960.method_60656("the_nether"));
        Game.run("player pos 4 70 0", "tick", "player pos 4 70 20", "tick");
        // The 30 blocks walked along x plus the 20 walked in the nether give 50; the jump from
        // 30,64,0 to 4,70,0 across the dimension change adds nothing.
        assertEquals(before + 50, Double.parseDouble(rows("{session.distance}").getFirst()), 0.01);
    }

    @Test void scoreboardLookupsReadTheSidebar() throws Exception {
        Game.run("sidebar title &6Prison", "sidebar score Balance 3 &7Balance: &a1.5M", "sidebar score Rank 2 &7Rank: &eYellow", "sidebar score Tokens 1 &7Tokens » &b1,234");
        // Balance 1.5M reads raw as 1500000 and in stacks as 1500000 / 64 = 23437.5; the regex
        // ^tok picks Tokens and raw strips the comma, and a missing score name gives an empty
        // value.
        assertEquals(List.of("1.5M|1500000|1.5M|23437.5|1.5M|Yellow|1,234|Yellow|Prison|1234|1,234|[]"),
            rows("{balance}|{balance.raw}|{balance.compact}|{balance.stacks}|{scoreboard.value:Balance}|{scoreboard.line1.value}|{scoreboard.contains:Tok.value}"
                + "|{value_contains:Rank}|{scoreboard.title}|{scoreboard.value_regex:^tok,raw}|{tokens}|[{scoreboard.value:Nope}]"));
        HudConfig.BoardLine match = row("{label}:{valuecolor} #{score} {balance.color}");
        // A SCOREBOARD_MATCH row takes its label, value colour and score from the sidebar line
        // that matches "rank".
        match.source = HudConfig.BoardLine.Source.SCOREBOARD_MATCH;
        match.match = "rank";
        assertEquals(List.of("Rank: Yellow #2 1.5M"), show(match));
        // The value colour gives Yellow its sidebar yellow, and balance.color gives the balance
        // its sidebar green.
        assertEquals("<->¦Rank:<AAAAAA> <FFFF55>Yellow<-> #2 <55FF55>1.5M", styled());
    }

    @Test void mathFunctionsTakeNestedValues() throws Exception {
        Game.run("player health 5", "player level 7");
        // Level 7 gives 10 + 7 = 17, 100 − 25 − 5 = 70 and 75 of 200 = 37.5; health 5 of 20 fills
        // 1 of 4 cells, a missing pow argument gives empty, dividing by zero gives 0, and 1.5M +
        // 500K gives 2000000.
        assertEquals(List.of("17 70 512 12.5 37.5 1 256 12 12 2 8 13 12 13 100", "█░░░ ###- [] 0 2000000"),
            rows("{add:10,{level}} {subtract:100,25,5} {multiply:8,64} {divide:100,8} {percent:75,200} {mod:10,3} {pow:2,8} {sqrt:144} {abs:-12} {min:4,8,2} {max:4,8,2} {round:12.5} {floor:12.9} {ceil:12.1} {clamp:125,0,100}",
                "{bar:{health},20,4} {bar:3,4,4,#,-} [{pow:2}] {divide:1,0} {add:1.5M,500K}"));
    }

    @Test void logicNestsConditionsAndPicksBranches() throws Exception {
        Game.run("player health 6", "player level 7", "ping 80");
        // Health 6 under 10 gives LOW and ping 80 picks ok; equals ignores case, a switch or if
        // with no matching branch gives empty, and gte 10,10 is true while lte b,a is false.
        assertEquals(List.of("LOW ok seven []", "true true false big b [] true false"),
            rows("{if:{less:{health},10},{red:LOW},{green:OK}} {choose:{ping}<50,fast,{ping}<100,ok,slow} {switch:{level},[7],seven,other} [{switch:x,[y],Y}]",
                "{and:true,{greater:{level},5}} {or:false,{equals:abc,ABC}} {not:{contains:Hello,ELL}} {if:{level}>=7,big,small} {if:{level}!=7,a,b} [{if:false,x}] {gte:10,10} {lte:b,a}"));
    }

    @Test void textFunctionsReshapeText() throws Exception {
        // commas leaves a non-number as it is, compact turns 1234567 into 1.2M, substring 1..3 of
        // abcdef is bc, and a start or split index past the end gives empty.
        assertEquals(List.of("HELLO hello [hi] 1,234,567.5 abc 1.2M hello there bc [] b []"),
            rows("{upper:hello} {lower:HeLLo} [{trim:  hi  }] {commas:1234567.5} {commas:abc} {compact:1234567} {replace:hello world|world|there} {substring:abcdef|1|3} [{substring:abc|5}] {split:a:b:c|:|1} [{split:a:b|:|9}]"));
    }

    @Test void coloursWrapValuesAndLegacyCodesCarryOnAfterThem() throws Exception {
        rows("&6Gold {red:Red} after &lB{color:#00ff88,Hex} {blue:&aX} &rR");
        // Gold resumes after {red:...}, &l bold carries through later text, the inner &a wins
        // inside {blue:...}, and &r clears both colour and bold.
        assertEquals("<->¦<FFAA00>Gold <FF5555>Red<FFAA00> after <FFAA00b>B<00FF88>Hex<FFAA00b> <55FF55>X<FFAA00b> <->R", styled());
    }

    @Test void variablesExpandByNameAndStopNesting() throws Exception {
        OmlInterface.config.boardVariables.put("rank", "&6{upper:gold}");
        OmlInterface.config.boardVariables.put("loop", "x${loop}");
        // ${rank} and {custom:RANK} both expand, so the name ignores case; unknown names stay as
        // written, and the self-referencing loop stops after eight x's.
        assertEquals(List.of("GOLD GOLD ${nope} {custom:nope} xxxxxxxx"), rows("${rank} {custom:RANK} ${nope} {custom:nope} ${loop}"));
    }

    @Test void itemIconsDrawItemsInTheRow() throws Exception {
        // Slot 0 holds diamonds, slot 9 an emerald and the offhand a shield; the mainhand icon
        // draws the diamond.
        Game.run("give 0 minecraft:diamond 5", "give 9 minecraft:emerald", "give offhand minecraft:shield");
        rows("A");
        List<String> before = items();
        rows("A{itemicon:minecraft:emerald}B{itemicon:mainhand}{itemicon:offhand}{itemicon:minecraft:nosuch}C");
        List<String> drawn = new ArrayList<>(items());
        // Removing the items already drawn for a plain row leaves only the icons; the unknown item
        // id draws nothing.
        before.forEach(drawn::remove);
        assertEquals(List.of("minecraft:emerald", "minecraft:diamond", "minecraft:shield"), drawn);
    }

    @Test void callsWrittenWithParenthesesReachTheResolvers() throws Exception {
        Game.run("give 0 minecraft:diamond 5", "player level 7");
        // At level 7, 120 leaves 113 levels whether it is written with parentheses, as a nested
        // {add:100,20} or with a colon.
        assertEquals(List.of("5 5 113 113 113 15"), rows("{itemcount(diamond)} {item(minecraft:diamond)} {xp.levelsleft(120)} {xp.levelsleft({add:100,20})} {xp.levelsleft:120} {add(10,5)}"));
    }

    @Test void unknownKeysAndMalformedTemplatesStayAsWritten() throws Exception {
        // Unknown keys, unclosed braces, an empty ${ and colour or icon calls with bad arguments
        // stay as written; calls missing arguments and an invalid regex give empty.
        assertEquals(List.of("{nosuch} {health", "{} }{ {a{b} ${ {color:red} {icon:nope} []"),
            rows("{nosuch} {health", "{} }{ {a{b} ${ {color:red} {icon:nope} [{if:}{substring:}{bar:}{switch:}{split:}{scoreboard.value_regex:[}]"));
    }
}
