/*
 * Imports a legacy designer configuration file into the active config. importLegacy locates and
 * parses the file, writes a backup of the current config, then calls applyLegacy and saves,
 * returning a message for the user in each outcome. applyLegacy converts each legacy row, the
 * variables and the style into new objects. It assigns them to the config only after all parsing
 * succeeds, so a malformed entry throws without touching the config.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Перенос настроек из файла Scoreboard HUD Designer. Исходный файл не удаляется;
 * текущий профиль перед импортом сохраняется в отдельный файл.
 */
public final class BoardImport {
    public static String importLegacy() {
        Path directory = FabricLoader.getInstance().getConfigDir();
        Path file = directory.resolve("custom_scoreboard_huddesigner.json");
        if (!Files.isRegularFile(file)) return "Missing custom_scoreboard_huddesigner.json in config.";
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (!json.has("lines") || !json.get("lines").isJsonArray()) return "Import file has no designer rows.";
            HudConfig cfg = OmlInterface.config;
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The backup is named after the active profile counted from 1. It is written before
            // any change, so it holds the pre-import settings even if the import fails.
            Files.writeString(directory.resolve(
                    "oml-interface-profile-" + (HudProfiles.active() + 1) + "-before-board-import.json"), gson.toJson(cfg));

            applyLegacy(json, cfg);
            return cfg.save() ? "Imported " + cfg.customBoardLines.size() + " rows, values and appearance. Backup saved."
                    : "Imported in memory; settings could not be saved.";
        } catch (Exception e) {
            OmlInterface.LOGGER.warn("Could not import custom scoreboard", e);
            return "Could not import: " + e.getClass().getSimpleName();
        }
    }

    /** Заменяет строки, переменные и стиль доски значениями старого формата и проверяет конфигурацию. */
    public static void applyLegacy(JsonObject json, HudConfig cfg) {
        ArrayList<HudConfig.BoardLine> lines = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonArray("lines")) {
            JsonObject old = entry.getAsJsonObject();
            HudConfig.BoardLine row = new HudConfig.BoardLine();
            String type = string(old, "type", "TEXT").toUpperCase(Locale.ROOT);
            // BLANK becomes a text row with an empty template, and SCOREBOARD_CONTAINS maps to
            // SCOREBOARD_MATCH; any other unknown type aborts the whole import.
            row.source = switch (type) {
                case "TEXT", "BLANK" -> HudConfig.BoardLine.Source.TEXT;
                case "SEPARATOR" -> HudConfig.BoardLine.Source.SEPARATOR;
                case "SCOREBOARD_INDEX" -> HudConfig.BoardLine.Source.SCOREBOARD_INDEX;
                case "SCOREBOARD_TITLE" -> HudConfig.BoardLine.Source.SCOREBOARD_TITLE;
                case "SCOREBOARD_CONTAINS" -> HudConfig.BoardLine.Source.SCOREBOARD_MATCH;
                case "SCOREBOARD_STARTS_WITH" -> HudConfig.BoardLine.Source.SCOREBOARD_STARTS_WITH;
                case "SCOREBOARD_REGEX" -> HudConfig.BoardLine.Source.SCOREBOARD_REGEX;
                default -> throw new IllegalArgumentException("Unsupported row type: " + type);
            };
            row.name = string(old, "name", "Line");
            row.template = type.equals("BLANK") ? "" : string(old, "template", "{rawcolor}");
            // The match text is read from the key that belongs to the row type: regex, startsWith,
            // or contains for everything else.
            row.match = string(old, type.equals("SCOREBOARD_REGEX") ? "regex"
                    : type.equals("SCOREBOARD_STARTS_WITH") ? "startsWith" : "contains", "");
            // Legacy indices start at 0 and new ones at 1, so sourceIndex 0 becomes 1; a missing
            // index also gives 1.
            row.index = old.has("sourceIndex") ? old.get("sourceIndex").getAsInt() + 1 : 1;
            row.enabled = bool(old, "enabled", true);
            row.shadow = bool(old, "shadow", true);
            row.centered = bool(old, "centered", false);
            row.scale = old.has("scale") ? old.get("scale").getAsFloat() : 1F;
            if (bool(old, "useOwnColor", false) && old.has("color")) {
                // Alpha is dropped and the RGB is written as six uppercase hex digits, so
                // 0xFF336699 becomes "336699". Without useOwnColor, row.color is left as
                // constructed.
                int rgb = old.get("color").getAsInt() & 0xffffff;
                row.color = String.format(Locale.ROOT, "%06X", rgb);
            }
            lines.add(row);
        }
        LinkedHashMap<String, String> variables = new LinkedHashMap<>();
        // A LinkedHashMap keeps the variables in the file's order, and each value must be readable
        // as a string.
        if (json.has("variables")) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("variables").entrySet())
            variables.put(e.getKey(), e.getValue().getAsString());
        HudConfig.BoardStyle style = new HudConfig.BoardStyle();
        style.showBackground = bool(json, "showBackground", true);
        style.showBorder = bool(json, "showBorder", true);
        style.autoWidth = bool(json, "autoWidth", true);
        style.shadow = bool(json, "shadow", true);
        style.width = number(json, "width", 150);
        style.padding = number(json, "padding", 5);
        style.lineGap = number(json, "lineGap", 2);
        // Colors are stored as RGB hex while alpha comes from the separate *Alpha keys, so the
        // default 0x88000000 yields "000000" and backgroundAlpha 0x88.
        style.background = hex(json, "backgroundColor", 0x88000000);
        style.border = hex(json, "borderColor", 0x66ffffff);
        style.text = hex(json, "defaultTextColor", 0xffffffff);
        style.separator = hex(json, "separatorColor", 0x66ffffff);
        style.backgroundAlpha = number(json, "backgroundAlpha", 0x88);
        style.borderAlpha = number(json, "borderAlpha", 0x66);
        style.textAlpha = number(json, "textAlpha", 0xff);
        style.separatorAlpha = number(json, "separatorAlpha", 0x8c);
        float scale = json.has("scale") ? json.get("scale").getAsFloat() : 1F;

        cfg.customBoardLines = lines;
        cfg.boardVariables = variables;
        cfg.boardSource = HudConfig.BoardSource.CUSTOM;
        cfg.boardHeader = false;
        cfg.boardStyle = style;
        // A NaN or infinite scale falls back to 1 because clamping would pass NaN through. Finite
        // values are limited to 0.5..2.5, so 3 becomes 2.5.
        cfg.get(HudPart.SCOREBOARD).scale = Float.isFinite(scale) ? Math.clamp(scale, 0.5F, 2.5F) : 1F;
        cfg.validate();
    }
    private static int number(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }
    private static String hex(JsonObject json, String key, int fallback) {
        return String.format(Locale.ROOT, "%06X", number(json, key, fallback) & 0xffffff);
    }
    private static String string(JsonObject object, String key, String fallback) {
        // Unlike number and bool, this treats an explicit JSON null like a missing key.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }
    private static boolean bool(JsonObject object, String key, boolean fallback) {
        return object.has(key) ? object.get(key).getAsBoolean() : fallback;
    }
}
