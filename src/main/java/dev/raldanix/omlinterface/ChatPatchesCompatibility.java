/*
 * Feeds a search mod's filtered results into the custom chat panels through reflection. ready()
 * looks up the reflective members once. Any later reflection failure goes through failed(), which
 * disables the integration and clears its state. refreshed() snapshots the filtered list while the
 * open chat screen has a non-empty query, and source() hands that snapshot to the panels only
 * while the same screen stays open with a query. messageAdded() sets a flag that tick() turns into
 * one search re-run on the next tick.
 */
package dev.raldanix.omlinterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;

/** Keeps Chat Patches' search results on Interface's live chat HUD. */
public final class ChatPatchesCompatibility {
    /**
     * checked makes the lookup run once. available holds its result. pending is set by
     * messageAdded() and cleared by tick().
     */
    private static boolean checked, available, pending;
    private static Field searchField;
    private static Method updateSearch, getSearchResults;
    /**
     * Screen instance the snapshot belongs to, compared by identity in source().
     */
    private static class_408 owner;
    private static List<class_303> filtered = List.of();

    /**
     * Lookup is attempted only when the "chatpatches" mod id is loaded. Otherwise available stays
     * false for the session.
     */
    private static boolean ready() {
        if (!checked) {
            checked = true;
            if (FabricLoader.getInstance().isModLoaded("chatpatches")) try {
                searchField = class_408.class.getDeclaredField("searchField"); searchField.setAccessible(true);
                updateSearch = class_408.class.getDeclaredMethod("onSearchFieldUpdate", String.class, boolean.class); updateSearch.setAccessible(true);
                getSearchResults = class_408.class.getMethod("getSearchResults"); available = true;
            } catch (ReflectiveOperationException e) { failed(e); }
        } return available;
    }

    private static void failed(Exception exception) {
        available = false; owner = null; filtered = List.of(); pending = false;
        OmlInterface.LOGGER.warn("Chat Patches search integration is unavailable for this version", exception);
    }

    /**
     * Returns "" when unavailable, when the field holds null, or when reading it fails.
     */
    private static String query(class_408 screen) {
        if (!ready()) return "";
        try {
            class_342 field = (class_342) searchField.get(screen); return field == null ? "" : field.method_1882();
        } catch (ReflectiveOperationException e) { failed(e); return ""; }
    }

    public static void refreshed(List<class_303> messages) {
        class_437 screen = class_310.method_1551().field_1755;
        // The list is copied, so later changes to the caller's list do not alter the snapshot.
        if (screen instanceof class_408 chat && !query(chat).isEmpty()) { owner = chat; filtered = List.copyOf(messages); }
        else { owner = null; filtered = List.of(); }
    }

    static List<class_303> source(List<class_303> messages) {
        // Falls back to the live messages once the screen is replaced or its query is cleared.
        return owner != null && class_310.method_1551().field_1755 == owner && !query(owner).isEmpty() ? filtered : messages;
    }

    public static void messageAdded() { pending = true; }

    public static void reset() { owner = null; filtered = List.of(); pending = false; }

    public static void tick() {
        // The flag is cleared before any checks, so a burst of added messages leads to at most one
        // re-run per tick.
        if (!pending) return; pending = false;
        class_437 screen = class_310.method_1551().field_1755;
        if (!(screen instanceof class_408 chat)) return;
        String text = query(chat); if (text.isEmpty()) return;
        try { updateSearch.invoke(chat, text, true); } catch (ReflectiveOperationException e) { failed(e); }
    }

    /** Returns Integer.MIN_VALUE when the click is left to vanilla handling, -1 when nothing matches. */
    public static int messageIndex(double x, double y, List<class_303> messages) {
        if (!ready()) return Integer.MIN_VALUE;
        class_303 hit = ChatPanels.messageAt(x, y);
        // While the custom chat is in use, a miss reports -1 instead of handing the click back.
        if (hit == null) return OmlInterface.chatChanged() ? -1 : Integer.MIN_VALUE;
        try {
            class_437 screen = class_310.method_1551().field_1755;
            if (screen instanceof class_408) {
                @SuppressWarnings("unchecked") List<class_303> results = (List<class_303>) getSearchResults.invoke(screen);
                // An empty result list means no active filter, so indices are taken from the given
                // messages.
                if (!results.isEmpty()) messages = results;
            }
            // Compared by identity, since the hit is the exact source object recorded in
            // ChatPanels.owners.
            for (int i = 0; i < messages.size(); i++) if (messages.get(i) == hit) return i;
            return -1;
        } catch (ReflectiveOperationException e) { failed(e); return -1; }
    }

}
