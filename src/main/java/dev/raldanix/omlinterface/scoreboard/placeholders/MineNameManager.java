/*
 * Keeps user-chosen names for mines in a map and mirrors it in a pretty-printed JSON file in the
 * Fabric config directory. Each name is keyed by text built from the server, the world value and
 * the mine bounds that MinePlaceholders reports. load() replaces the map from disk. setCurrent and
 * clearCurrent change the entry for the current key and rewrite the whole file, while the other
 * public methods only read the map. Every lookup goes through key(), whose null result means there
 * is no mine here.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.raldanix.omlinterface.OmlInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** User names for locked mines, keyed by server, dimension and mine bounds. */
public final class MineNameManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order is kept, so list() and the saved file show names in the order they were
     * first set, and renaming an existing key keeps its place.
     */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    private MineNameManager() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("oml-interface-mine-names.json");
    }

    public static void load() {
        // Cleared first so a reload never mixes old entries with the file's; when there is no file
        // the map stays empty.
        NAMES.clear();
        if (!Files.exists(file())) {
            return;
        }

        try {
            // Expects a JSON object whose values are all strings; a different root or a non-string
            // value throws and goes to the catch.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(Files.readString(file())).getAsJsonObject().entrySet()) {
                NAMES.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            // Drops entries read before the failure, so a bad file loads as no names at all rather
            // than a partial set.
            NAMES.clear();
            OmlInterface.LOGGER.warn("Could not read saved mine names; starting without them.", e);
        }
    }

    public static boolean setCurrent(String name, class_310 client) {
        String key = key(client);
        if (key == null) {
            return false;
        }

        // The key includes the exact bounds, so a mine detected with other bounds gets a new key
        // and will not find this name; name must be non-null.
        NAMES.put(key, name.strip());
        save();
        // Returns true even if save() failed, because that failure is only logged and the name
        // stays in memory.
        return true;
    }

    public static boolean clearCurrent(class_310 client) {
        String key = key(client);
        // False both when there is no key and when no name was stored for it; the file is
        // rewritten only after a real removal.
        if (key == null || NAMES.remove(key) == null) {
            return false;
        }

        save();
        return true;
    }

    public static String currentInfo(class_310 client) {
        String key = key(client);
        if (key == null) {
            return "No locked mine here. Show {mine.name} and wait inside the mine.";
        }

        String name = NAMES.get(key);
        return MinePlaceholders.getMineType() + " at " + key + " · " + (name == null ? "no saved name" : "named " + name);
    }

    public static int size() {
        return NAMES.size();
    }

    public static List<String> list() {
        return NAMES.entrySet().stream().map(entry -> entry.getValue() + " · " + entry.getKey()).toList();
    }

    /** Saved name of the mine the player is in, or its detected type. */
    public static String currentName(class_310 client) {
        String key = key(client);
        String name = key == null ? null : NAMES.get(key);
        return name == null ? MinePlaceholders.getMineType() : name;
    }

    private static String key(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null
                || !MinePlaceholders.containsHorizontal(client.field_1724.method_31477(), client.field_1724.method_31479(), 8)) {
            return null;
        }

        // With no method_1558() result, the server part is the fixed word Singleplayer.
        String server = client.method_1558() == null ? "Singleplayer" : client.method_1558().field_3752;
        // Example with bounds 10,20 to 40,50 in singleplayer: "Singleplayer | <world> | 10,20 to
        // 40,50".
        return server + " | " + client.field_1687.method_27983().method_29177() + " | "
                + MinePlaceholders.getMinX() + "," + MinePlaceholders.getMinZ() + " to " + MinePlaceholders.getMaxX() + "," + MinePlaceholders.getMaxZ();
    }

    private static void save() {
        try {
            // Writes the whole map on each call; after a failed write, memory and disk differ
            // until the next successful save.
            Files.writeString(file(), GSON.toJson(NAMES));
        } catch (Exception e) {
            OmlInterface.LOGGER.warn("Could not save mine names.", e);
        }
    }
}
