// Stand-in of Minecraft's language table (not Minecraft code): a few vanilla keys, plus each loaded mod's assets/<id>/lang/en_us.json.
package standin;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Lang {
    private static Map<String, String> table;

    public static synchronized String get(String key) {
        if (table == null) {
            // Only these few vanilla keys are seeded, not the game's full en_us table, so any
            // other vanilla key comes back unchanged as the key itself.
            table = new HashMap<>(Map.of("commands.message.display.incoming", "%s whispers to you: %s", "commands.message.display.outgoing", "You whisper to %s: %s",
                "effect.duration.infinite", "\u221e", "chat.type.text", "<%s> %s"));
            String[] roman = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
            for (int i = 0; i < roman.length; i++) table.put("enchantment.level." + (i + 1), roman[i]);
            for (var mod : Mods.all()) {
                var file = ClassLoader.getSystemResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (file != null) try (var in = new InputStreamReader(file, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (java.io.IOException e) { throw new IllegalStateException(e); }
            }
        }
        return table.getOrDefault(key, key);
    }

    /** An id path in title case: diamond_pickaxe gives "Diamond Pickaxe". */
    public static String title(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) if (!word.isEmpty()) out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return out.toString();
    }
}
