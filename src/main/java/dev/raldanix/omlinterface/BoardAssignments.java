/*
 * Stores and looks up which board panel each row belongs to. Keys are "header", "custom:N"
 * indexing customBoardLines, or "server:N" for a server row number; a stored 0 means the caller's
 * fallback applies.
 */
package dev.raldanix.omlinterface;

/**
 * Таблица назначений строк доски по областям.
 */
final class BoardAssignments {
    /** Без разделения всё идёт в область 1; 0 у строки означает значение по умолчанию (fallback). */
    static int resolve(HudConfig cfg, String key, int fallback) {
        if (!cfg.boardSplit) return 1;
        if (key.equals("header")) return cfg.boardHeaderPanel;
        int index = index(key);
        if (key.startsWith("custom:") && index >= 0 && index < cfg.customBoardLines.size()) {
            int panel = cfg.customBoardLines.get(index).panel;
            return panel == 0 ? fallback : panel;
        }
        if (key.startsWith("server:") && index >= 0) return cfg.boardServerPanels.getOrDefault(index, fallback);
        return fallback;
    }

    static void assign(HudConfig cfg, String key, int panel) {
        // Values outside 0..2 are clamped; for example, assign(cfg, "server:3", 5) stores 2 under
        // index 3. The header never stores 0, and a server 0 removes the entry so resolve falls
        // back.
        panel = Math.clamp(panel, 0, 2);
        int index = index(key);
        if (key.equals("header")) cfg.boardHeaderPanel = panel == 0 ? 1 : panel;
        else if (key.startsWith("custom:") && index >= 0 && index < cfg.customBoardLines.size()) {
            cfg.customBoardLines.get(index).panel = panel;
        }
        if (key.startsWith("server:") && index >= 0) {
            if (panel == 0) cfg.boardServerPanels.remove(index);
            else cfg.boardServerPanels.put(index, panel);
        }
    }

    static void reset(HudConfig cfg) {
        cfg.boardHeaderPanel = 1;
        cfg.boardServerPanels.clear();
        for (HudConfig.BoardLine line : cfg.customBoardLines) line.panel = 0;
    }

    /**
     * Parses the text after the first colon. A key with no colon or a non-number suffix yields -1,
     * which every caller rejects.
     */
    private static int index(String key) {
        try { return Integer.parseInt(key.substring(key.indexOf(':') + 1)); }
        catch (NumberFormatException ignored) { return -1; }
    }
}
