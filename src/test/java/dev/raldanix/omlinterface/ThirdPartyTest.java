package dev.raldanix.omlinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_11242;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import standin.TextElement;

/**
 * Tagged so a build can run or skip these tests apart from the rest.
 */
@Tag("thirdparty")
class ThirdPartyTest {
    @BeforeEach void start() throws Exception { Game.fresh(); }

    private static List<String> texts() { return List.of(Game.text().split("\n")); }
    /**
     * Returns the texts after the chat panel title; if neither title is drawn, indexOf gives -1
     * and every text is returned.
     */
    private static List<String> chat() { List<String> t = texts(); return t.subList(t.indexOf(t.contains("CHAT") ? "CHAT" : "CHAT / HISTORY") + 1, t.size()); }

    /** Chat Patches: a search keeps only the matching lines in the custom panel, and a new matching message re-runs it. */
    @Test void chatPatchesSearchFiltersTheCustomPanel() throws Exception {
        Game.run("chat hello one", "chat bye", "chat hello two", "key t", "click 20 443", "release 20 443", "type hel");
        assertEquals(List.of("hello one", "hello two"), chat());
        Game.run("chat hello three", "chat nope");
        // A message that arrives while the search is active is not filtered in until the next
        // tick.
        assertEquals(List.of("hello one", "hello two"), chat());
        Game.run("tick");
        assertEquals(List.of("hello one", "hello two", "hello three"), chat());
        Game.run("key escape");
        // Escape closes the chat, and the full history comes back in arrival order.
        assertEquals(List.of("hello one", "bye", "hello two", "hello three", "nope"), chat());
    }

    /** Chat Patches: right-clicking a line of the custom panel opens the menu for that message, outlined on that line. */
    @Test void chatPatchesContextMenuFollowsTheCustomPanel() throws Exception {
        Game.run("chat first", "chat second", "chat third", "key t", "click 5 436 right");
        assertTrue(!texts().contains("Copy message"), "a click beside the custom panel picks no message");
        TextElement line = Game.frame().all(TextElement.class).stream().filter(t -> t.string().equals("second")).findFirst().orElseThrow();
        // Maps the text's local origin through its pose to screen space, so the click lands inside
        // the line whatever transform the panel uses.
        Vector2f at = line.pose().transformPosition(line.x(), line.y(), new Vector2f());
        Game.run("click " + (at.x + 5) + " " + (at.y + 4) + " right");
        assertTrue(texts().contains("Copy message"));
        // The outline starts one pixel above and one pixel left of the text origin.
        assertTrue(Game.frame().all(UiMesh.class).stream().anyMatch(m -> m.width() == 38 && m.color() == OmlInterface.config.accentColor()
            && m.pose().transformPosition(m.x(), m.y(), new Vector2f()).equals(at.x - 1, at.y - 1)), "outline on 'second'");
        assertTrue(Game.frame().all(class_11242.class).stream().noneMatch(f -> f.x0() == 2 && f.x1() == 328), "no outline in the vanilla layout");
    }

    /** Stylish Effects: its list is not drawn while the potions part is CUSTOM or the editor is open; in VANILLA it is. */
    @Test void stylishEffectsListFollowsThePotionsMode() throws Exception {
        Game.run("effect minecraft:speed 30");
        assertTrue(Game.text().contains("0:30") && !Game.text().contains("✦ Speed"), Game.text());
        OmlInterface.config.get(HudPart.POTIONS).mode = HudConfig.Mode.VANILLA;
        assertTrue(Game.text().contains("✦ Speed 0:30"), Game.text());
        Game.run("key F6", "tick");
        assertTrue(!Game.text().contains("✦ Speed"));
    }

    /** Both @Pseudo mixins are merged into the third-party classes. */
    @Test void pseudoMixinsAreApplied() throws Exception {
        for (String[] pair : new String[][] {{"obro1961.chatpatches.gui.ContextMenu", "ChatPatchesContextMenuMixin"}, {"fuzs.stylisheffects.client.handler.EffectScreenHandler", "StylishEffectsCompatibilityMixin"}})
            assertTrue(Game.merged(pair[0], pair[1]), pair[1]);
    }
}
