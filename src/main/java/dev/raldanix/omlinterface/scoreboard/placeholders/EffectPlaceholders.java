/*
 * Resolves effect keys against the class_1293 entries in client.field_1724.method_6026().
 * "effects.count" gives how many there are, and "effect:<id>[.<field>]" gives one field of the
 * first entry whose id matches.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import net.minecraft.class_1293;
import net.minecraft.class_310;

public final class EffectPlaceholders {
    private EffectPlaceholders() {}

    public static String resolve(String key, class_310 client) {
        if (client.field_1724 == null) return null;
        if (key.equals("effects.count")) return String.valueOf(client.field_1724.method_6026().size());
        if (!key.startsWith("effect:")) return null;
        String request = key.substring(7);
        String field = "level";
        int dot = request.lastIndexOf('.');
        // The key splits at the last dot, so "effect:minecraft:speed.time" asks for
        // "minecraft:speed" with the field "time". With no dot, or a dot at index 0, the whole
        // rest is the id and the field stays "level".
        if (dot > 0) { field = request.substring(dot + 1); request = request.substring(0, dot); }
        for (class_1293 effect : client.field_1724.method_6026()) {
            String id = effect.method_5579().method_55840();

            // Matching either the full id or the part after a colon lets both "speed" and
            // "minecraft:speed" hit.
            if (id.equals(request) || id.endsWith(":" + request)) {
                return switch (field) {
                    case "level", "amplifier" -> String.valueOf(effect.method_5578() + 1);
                    case "ticks" -> String.valueOf(effect.method_5584());
                    case "time", "duration" -> PlaceholderUtils.duration(effect.method_5584() * 50L);
                    case "ambient" -> String.valueOf(effect.method_5591());
                    default -> String.valueOf(effect.method_5578() + 1);
                };
            }
        }
        // An effect key with no matching entry gives an empty string, while keys outside this
        // resolver give null.
        return "";
    }
}
