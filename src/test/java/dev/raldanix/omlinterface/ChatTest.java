/*
 * Drives a fresh game with script commands and checks the chat by what the next rendered frame
 * holds: its text lines, the strings and styles of its text elements, and the meshes at known
 * positions. Helpers find elements by their exact string, tell the two chat windows apart by each
 * element's screen x, and walk a text's glyph styles. Each test starts from Game.fresh, which
 * empties the config folder and restarts the client. The routing tests call ChatRouting.classify
 * and ChatPanels.classify directly and draw nothing.
 */
package dev.raldanix.omlinterface;

import static dev.raldanix.omlinterface.ChatRouting.Kind.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TextElement;

class ChatTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    /**
     * Matches an element's whole string, so a wrapped chat line is found by the piece drawn on one
     * row, and the list holds one entry for each window that draws it.
     */
    private static List<TextElement> drawn(String text) { return Game.frame().all(TextElement.class).stream().filter(t -> t.string().equals(text)).toList(); }
    /** Which chat window draws the text: the main one on the left, the filtered one on the right. */
    private static List<String> where(String... texts) { return Stream.of(texts).map(s -> String.join("+", drawn(s).stream().map(t -> t.pose().transformPosition(t.x(), t.y(), new Vector2f()).x < 427 ? "main" : "filtered").toList())).toList(); }
    /**
     * Lines of the frame's text in draw order; tests cut this list at the "CHAT" header to compare
     * only the chat panel's rows.
     */
    private static List<String> texts() { return List.of(Game.text().split("\n")); }
    /** Every glyph in the mod's font (and, for chat lines, without shadow). */
    private static boolean restyled(class_5481 text, boolean chat) { boolean[] ok = {true}; text.accept((i, s, c) -> ok[0] &= s.method_27708().equals(Ui.FONT) && (!chat || Integer.valueOf(0).equals(s.shadowColor()))); return ok[0]; }
    /**
     * Looks only at the first element drawn with that exact string, and applies the no-shadow rule
     * of chat lines.
     */
    private static boolean restyled(String line) { return restyled(drawn(line).getFirst().text(), true); }
    /**
     * Null when no mesh has exactly that position, which the tests use to show that a panel is not
     * drawn.
     */
    private static UiMesh mesh(int x, int y) { return Game.frame().all(UiMesh.class).stream().filter(m -> m.x() == x && m.y() == y).findFirst().orElse(null); }

    /** Job 6: the restyled main chat on its panel, at the set width and lines, fading unless kept visible; the restyled input. */
    @Test void mainChatIsRestyledOnItsPanelFadesUnlessKeptVisibleAndItsInputIsRestyled() throws Exception {
        // A 200 px width forces the long first message to wrap, and 3 lines leave room for only
        // its last piece besides "two" and "three".
        HudConfig c = OmlInterface.config; c.chatWidth = 200; c.chatLines = 3; c.chatFadeSeconds = 5;
        // 80 ticks keep the lines inside the 5-second fade; the later 20 ticks bring the total to
        // 100, where the test expects them gone.
        Game.run("chat &cThe quick brown fox jumps over the lazy dog", "chat two", "chat three", "tick 80");
        assertEquals(List.of("CHAT", "the lazy dog", "two", "three"), texts().subList(texts().indexOf("CHAT"), texts().size()));
        assertTrue(restyled("two") && restyled("the lazy dog"));
        // Reads the private field_2064 list of class_338 by reflection to see the lines the chat
        // itself stores, not just what it draws.
        Field f = class_338.class.getDeclaredField("field_2064"); f.setAccessible(true);
        @SuppressWarnings("unchecked") List<class_303.class_7590> own = (List<class_303.class_7590>) f.get(Game.mc.field_1705.method_1743());
        // Four stored lines from three messages means the long one was split in two at the set
        // width, and each line must carry the mod's font and no shadow.
        assertTrue(own.size() == 4 && own.stream().allMatch(l -> restyled(l.comp_896(), true)), "the chat's own lines: restyled, wrapped at the set width");
        Game.run("tick 20");
        // Both the header text and the panel mesh at (-10, 0) must be gone, not just the lines.
        assertTrue(!texts().contains("CHAT") && mesh(-10, 0) == null, "faded after 5 seconds");
        // The same rows come back on the very next frame, with no tick in between.
        c.chatAlwaysVisible = true;
        assertEquals(List.of("CHAT", "the lazy dog", "two", "three"), texts().subList(texts().indexOf("CHAT"), texts().size()));
        // The panel is 220 wide for the 200 chat width and 69 high for three rows, in the
        // configured panel colour.
        assertEquals(List.of(220, 69, c.panelColor()), List.of(mesh(-10, 0).width(), mesh(-10, 0).height(), mesh(-10, 0).color()));
        // Opens the chat screen and types into its input.
        Game.run("key t", "type hi");
        TextElement input = drawn("hi").getFirst();
        // The input text uses the mod's font but is not held to the no-shadow rule, and sits at x
        // 14 within the 24 px panel that starts at y 451.
        assertTrue(restyled(input.text(), false) && input.x() == 14 && input.y() > 451 && input.y() < 475, input.toString());
        assertEquals(List.of(842, 24), List.of(mesh(6, 451).width(), mesh(6, 451).height()), "the input sits on a themed panel");
    }

    /** Job 7: channels picked per window in /interfacehud chat, custom party prefixes, and 'Separate from main'. */
    @Test void filteredWindowTakesPickedChannelsAndPrefixedLinesAndSeparatesThemFromMain() throws Exception {
        // In the chat settings the second window is switched on, None clears its channels and
        // Party is picked, so only party lines should route to it.
        Game.run("/interfacehud chat");
        Game.click("Second window: OFF"); Game.click("None"); Game.click("○  Party");
        // F6 opens the layout editor, whose Chat tab holds the filtered window's size buttons
        // below the fold.
        Game.run("key escape", "key F6", "tick");
        Game.click("Chat"); Game.run("scroll 700 300 -8");
        TextElement size = drawn("Width: 240   Lines: 5").getFirst(); // "Width −", "Lines −" below it, trimmed in the stand-in's wider font
        // The two "−" buttons sit at fixed offsets from the size label (24 and 130 across, 27
        // down); the pose maps those points to screen coordinates for the clicks.
        List<Vector2f> less = List.of(size.pose().transformPosition(size.x() + 24, size.y() + 27, new Vector2f()), size.pose().transformPosition(size.x() + 130, size.y() + 27, new Vector2f()));
        // Seven presses on each button are more than the range allows from 240 and 5, so the
        // values must stop at the minimum.
        for (int i = 0; i < 7; i++) for (Vector2f at : less) Game.run("click " + at.x + " " + at.y, "release " + at.x + " " + at.y);
        assertEquals(List.of(180, 3), List.of(OmlInterface.config.secondaryChatWidth, OmlInterface.config.secondaryChatLines), "the filtered window's size buttons stop at the config's range");
        // Two custom prefixes separated by a comma; the later "(p) Ann" line shows that they match
        // regardless of case.
        Game.click("Custom party prefixes"); Game.run("type (P), pt>", "key enter", "key escape");
        Game.run("chat [Party] Bob: hi", "chat (p) Ann: yo", "chat Welcome", "chat Cy whispers to you: psst");
        assertTrue(texts().contains("FILTERED / PARTY"), Game.text());
        // The whisper stays in main because only Party was picked, and Welcome matches no channel.
        assertEquals(List.of("filtered", "filtered", "main", "main"), where("[Party] Bob: hi", "(p) Ann: yo", "Welcome", "Cy whispers to you: psst"));
        // Turning Separate from main off keeps party lines in the filtered window while main draws
        // them too.
        Game.run("key F6", "tick"); Game.click("Chat"); Game.run("scroll 700 300 -8"); Game.click("Separate from main: ON"); Game.run("key escape");
        // One element in each window, joined by "+" in draw order.
        assertEquals(List.of("main+filtered"), where("[Party] Bob: hi"));
    }

    /** Job 8: with the chat open, the wheel scrolls the panel under the mouse. */
    @Test void wheelScrollsThePanelUnderTheMouse() throws Exception {
        // Only the second window is switched on; the [Party] lines give it rows of its own to
        // scroll.
        OmlInterface.config.secondaryChatEnabled = true;
        // Twelve plain lines and twelve party lines, interleaved.
        for (int i = 1; i <= 12; i++) Game.run("chat line " + i, "chat [Party] p" + i);
        Game.run("key t", "render");
        // The boxes are read after a render with the chat screen open; each scroll below is aimed
        // at a box's centre.
        Layout.Box main = ChatPanels.box(0), second = ChatPanels.box(1);
        Game.run("scroll " + (main.x() + main.width() / 2) + " " + (main.y() + main.height() / 2) + " 3");
        assertTrue(texts().containsAll(List.of("line 2", "line 9", "[Party] p12")) && !texts().contains("line 10"), Game.text());
        Game.run("scroll " + (second.x() + second.width() / 2) + " " + (second.y() + second.height() / 2) + " 2");
        assertTrue(texts().containsAll(List.of("line 2", "[Party] p6", "[Party] p10")) && !texts().contains("[Party] p11"), Game.text());
    }

    /** A scrolled panel keeps its lines when new ones arrive, stops at the oldest line, and is back at the newest once the chat closes. */
    @Test void scrolledPanelStaysAnchoredStopsAtTheOldestAndResetsOnClose() throws Exception {
        for (int i = 1; i <= 12; i++) Game.run("chat line " + i);
        // Scrolled back two rows, then a new line arrives while the chat screen is open.
        Game.run("key t", "render", "scroll 100 420 2", "chat line 13");
        assertTrue(texts().containsAll(List.of("line 3", "line 10")) && !texts().contains("line 11"), Game.text());
        Game.run("scroll 100 420 50");
        assertTrue(texts().containsAll(List.of("line 1", "line 8")) && !texts().contains("line 9"), Game.text());
        Game.run("key escape", "key t");
        assertTrue(texts().containsAll(List.of("line 6", "line 13")), Game.text());
    }

    /** VANILLA leaves the chat and its input to the game; HIDDEN shows the main chat only while the chat screen is open. */
    @Test void vanillaAndHiddenMainChat() throws Exception {
        // VANILLA hands the chat to the game: no history header, the message keeps its vanilla
        // style, and no input panel is drawn at (6, 451).
        OmlInterface.config.get(HudPart.CHAT).mode = HudConfig.Mode.VANILLA;
        Game.run("tick", "chat hello", "key t");
        assertTrue(!texts().contains("CHAT / HISTORY") && !restyled("hello") && mesh(6, 451) == null, Game.text());
        // HIDDEN draws nothing while the chat screen is closed, then the restyled history once it
        // opens.
        OmlInterface.config.get(HudPart.CHAT).mode = HudConfig.Mode.HIDDEN;
        Game.run("key escape", "tick");
        assertTrue(!texts().contains("CHAT / HISTORY") && drawn("hello").isEmpty());
        Game.run("key t");
        assertTrue(texts().contains("CHAT / HISTORY") && restyled("hello"));
    }

    /** Routing order: custom whisper then party prefixes, then the first known [tag] (timestamps and ranks skipped), then private-message and Twitch text. */
    @Test void routingOrderAndPrefixes() {
        // Colour codes before a tag are ignored, the first known tag decides ([All] beats
        // [Party]), a rank tag like [VIP] is skipped, a timestamped "name: text" line counts as
        // Twitch here, and anything else is SYSTEM.
        assertEquals(List.of(PARTY, GLOBAL, DISCORD, TWITCH, TWITCH, WHISPER, WHISPER, WHISPER, WHISPER, TWITCH, SYSTEM), List.of(
            ChatRouting.classify("§a[Party] hi"), ChatRouting.classify("[All] [Party] hi"), ChatRouting.classify("[VIP] [Discord] hi"),
            ChatRouting.classify("[Twitch #chan] hi"), ChatRouting.classify("[#chan] hi"), ChatRouting.classify("[You -> Bob] hi"),
            ChatRouting.classify("[Bob → you] hi"), ChatRouting.classify("Bob whispers to you: hi"), ChatRouting.classify("From Bob: hi"),
            ChatRouting.classify("[12:30] viewer_1: hello"), ChatRouting.classify("Welcome to the server")));
        // The second argument is the party prefix list and the third the whisper list: "P>"
        // matches "p>" after the timestamp and rank, "PM>" hits the whisper list first though "PM"
        // is a party prefix, the whisper prefix "[party]" wins over the built-in [Party] tag, and
        // blank entries match nothing.
        assertEquals(List.of(PARTY, WHISPER, WHISPER, SYSTEM), List.of(ChatRouting.classify("[12:00] [VIP] P> hi", "x, p>", ""),
            ChatRouting.classify("PM> hi", "PM", "PM>"), ChatRouting.classify("[Party] hi", "", "[party]"), ChatRouting.classify("hi", " , ", " ,")));
    }

    /** Vanilla private messages are whispers by their translation key, also inside another text. */
    @Test void vanillaPrivateMessagesAreWhispersByTranslationKey() {
        // Two vanilla private-message texts built from their translation keys, with plain name and
        // body arguments.
        class_2561 in = class_2561.method_43469("commands.message.display.incoming", class_2561.method_43470("Ann"), class_2561.method_43470("hi")),
            out = class_2561.method_43469("commands.message.display.outgoing", class_2561.method_43470("Ann"), class_2561.method_43470("hi"));
        // The key is found whether it is the whole text, an argument of chat.type.text, or an
        // appended sibling; an ordinary chat.type.text message stays SYSTEM.
        assertEquals(List.of(WHISPER, WHISPER, WHISPER, WHISPER, SYSTEM), List.of(ChatPanels.classify(in), ChatPanels.classify(out),
            ChatPanels.classify(class_2561.method_43469("chat.type.text", class_2561.method_43470("x"), out)), ChatPanels.classify(class_2561.method_43470("> ").method_10852(in)),
            ChatPanels.classify(class_2561.method_43469("chat.type.text", class_2561.method_43470("Ann"), class_2561.method_43470("hi")))));
    }

    /** A Twitch line goes to a filtered window set to Twitch only. */
    @Test void twitchLinesGoToATwitchOnlyWindow() throws Exception {
        // The TWITCH preset sets the filtered window to Twitch lines only.
        OmlInterface.config.secondaryChatEnabled = true; OmlInterface.config.chatPreset(HudConfig.ChatFilter.TWITCH);
        // The key=value part before the first space is not in the drawn text, since the checks
        // find each line by the rest; those parts are all that mark the first four lines as
        // Twitch.
        Game.run("chat indicator=TCB:twitch hello stream", "chat font=twitch_chat_bridge:remote_images smile", "chat suggest=/tc_@user Bob said hi",
            "chat run=/tc_replypick_1 pick me", "chat Welcome");
        // Welcome carries no such part and stays in main.
        assertEquals(List.of("filtered", "filtered", "filtered", "filtered", "main"), where("hello stream", "smile", "Bob said hi", "pick me", "Welcome"));
    }
}
