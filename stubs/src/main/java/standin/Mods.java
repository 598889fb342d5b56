// Stand-in of Fabric Loader's mod discovery (not Fabric code): reads each fabric.mod.json on the class path,
// plus the stand-in third-party mods named on the agent's command line (-javaagent:stubs.jar=chatpatches,stylisheffects).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Mods {
    private static List<JsonObject> mods;

    public static synchronized List<JsonObject> all() {
        if (mods != null) return mods;
        mods = new ArrayList<>();
        try {
            List<URL> files = Collections.list(ClassLoader.getSystemResources("fabric.mod.json"));
            for (String id : System.getProperty("standin.mods", "").split(",")) if (!id.isBlank()) {
                URL extra = ClassLoader.getSystemResource("standin/mods/" + id.trim() + "/fabric.mod.json");
                if (extra == null) throw new IllegalArgumentException("No stand-in mod named " + id);
                files.add(extra);
            }
            for (URL file : files) try (var in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) { mods.add(JsonParser.parseReader(in).getAsJsonObject()); }
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        return mods;
    }

    /**
     * Only ids from fabric.mod.json files found here count; Fabric Loader's built-in mods such as
     * minecraft and java are unknown unless a file here declares them.
     */
    public static boolean loaded(String id) { return all().stream().anyMatch(m -> m.get("id").getAsString().equals(id)); }

    /** Mixin configs of every mod, client side included. */
    public static List<String> mixinConfigs() {
        List<String> out = new ArrayList<>();
        for (JsonObject mod : all()) if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins"))
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        return out;
    }

    public static List<String> entrypoints(String kind) {
        List<String> out = new ArrayList<>();
        for (JsonObject mod : all()) if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(kind))
            for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind))
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return out;
    }
}
