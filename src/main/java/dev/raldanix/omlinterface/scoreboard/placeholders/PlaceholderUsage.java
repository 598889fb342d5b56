/*
 * Decides whether mine tracking and the narrower mine-layer tracking should run. It uses two
 * sources: a regex scan of the templates the current config can show, and timestamps of recently
 * rendered mine keys. refresh() rebuilds the template flags only when the config object or a hash
 * of its shown text changes, and markResolved() stamps render times. A use of the mine layer also
 * counts as a use of the mine. All state is static and shared.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import dev.raldanix.omlinterface.HudConfig;

import java.util.Objects;
import java.util.regex.Pattern;

/** Turns mine scanning and layer tracking on only while a shown template or a recent render needs them. */
public final class PlaceholderUsage {

    /**
     * A key rendered within the last 30 seconds keeps its tracker on after templates stop naming
     * it.
     */
    private static final long RECENT_MS = 30_000L;
    /**
     * Matches mine. only right after {, (, a comma or |, plus optional spaces, in any case:
     * "{mine.name}" and "( MINE.x" match, but text that starts with "mine." has no such character
     * and does not.
     */
    private static final Pattern MINE = Pattern.compile("[{(,|]\\s*mine\\.", Pattern.CASE_INSENSITIVE);
    private static final Pattern LAYER = Pattern.compile("[{(,|]\\s*mine\\.layer", Pattern.CASE_INSENSITIVE);

    private static HudConfig lastConfig;
    private static int signature;
    private static boolean templatesMine;
    private static boolean templatesLayer;
    private static long lastMine;
    private static long lastLayer;

    private PlaceholderUsage() {
    }

    public static void refresh(HudConfig config) {
        // The title counts only when it is shown and custom, and rows count for every source
        // except SERVER; variables and the server label are always scanned.
        boolean title = config.boardHeader && config.boardSource == HudConfig.BoardSource.CUSTOM;
        boolean rows = config.boardSource != HudConfig.BoardSource.SERVER;
        int next = Objects.hash(title ? config.customBoardTitle : null, config.boardVariables, config.serverLabel);
        if (rows) {
            for (HudConfig.BoardLine line : config.customBoardLines) {
                // Disabled rows add 0, so toggling a row or editing an enabled template changes
                // the signature and forces a rescan.
                next = 31 * next + (line.enabled ? Objects.hashCode(line.template) : 0);
            }
        }

        if (config == lastConfig && next == signature) {
            return;
        }

        lastConfig = config;
        signature = next;
        // Reset here because scan() only ORs new matches in.
        templatesMine = false;
        templatesLayer = false;
        if (title) {
            scan(config.customBoardTitle);
        }

        if (rows) {
            for (HudConfig.BoardLine line : config.customBoardLines) {
                if (line.enabled) {
                    scan(line.template);
                }
            }
        }

        config.boardVariables.values().forEach(PlaceholderUsage::scan);
        scan(config.serverLabel);
    }

    public static boolean usesMine() {
        return templatesMine || recent(lastMine) || usesMineLayer();
    }

    public static boolean usesMineLayer() {
        return templatesLayer || recent(lastLayer);
    }

    /** Records that a key was just rendered, so its tracker keeps running for a while. */
    public static void markResolved(String key) {
        if (key == null || !key.startsWith("mine.")) {
            return;
        }

        lastMine = System.currentTimeMillis();
        if (key.startsWith("mine.layer")) {
            lastLayer = lastMine;
        }
    }

    private static boolean recent(long time) {
        // The stamps start at 0, so before the first markResolved the difference far exceeds 30
        // 000 and nothing counts as recent.
        return System.currentTimeMillis() - time < RECENT_MS;
    }

    private static void scan(String text) {
        if (text == null) {
            return;
        }

        templatesMine |= MINE.matcher(text).find();
        templatesLayer |= LAYER.matcher(text).find();
    }
}
