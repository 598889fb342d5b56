/*
 * Resolves world and position keys from client.field_1687 and client.field_1724, returning null
 * when either is null or when the key is unknown. Day and time of day both come from one
 * method_8532() reading. Chunk and region numbers are derived from the integer coordinates by
 * arithmetic right shifts.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import net.minecraft.class_1944;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class WorldPlaceholders {

    private WorldPlaceholders() {
    }

    public static String resolve(String key, class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return null;
        }

        class_746 player = client.field_1724;
        // Read once: for example, 50,000 gives day 50000 / 24000 = 2 and time 50000 % 24000 =
        // 2000.
        long time = client.field_1687.method_8532();

        return switch (key) {
            case "dimension", "world.dimension" -> client.field_1687.method_27983().method_29177().toString();
            // All three light keys query at player.method_24515(); blocklight and skylight differ
            // only in the class_1944 constant passed.
            case "light", "world.light" -> String.valueOf(client.field_1687.method_22339(player.method_24515()));
            case "blocklight", "world.blocklight" -> String.valueOf(client.field_1687.method_8314(class_1944.field_9282, player.method_24515()));
            case "skylight", "world.skylight" -> String.valueOf(client.field_1687.method_8314(class_1944.field_9284, player.method_24515()));
            case "day", "world.day" -> String.valueOf(time / 24000L);
            case "time", "world.time" -> String.valueOf(time % 24000L);
            case "gametime", "world.gametime" -> String.valueOf(client.field_1687.method_75260());
            // An arithmetic shift by 4 floors toward negative infinity, so -17 >> 4 is -2 and -1
            // >> 4 is -1, where division would give -1 and 0.
            case "chunkx", "chunk.x" -> String.valueOf(player.method_31477() >> 4);
            case "chunkz", "chunk.z" -> String.valueOf(player.method_31479() >> 4);
            case "chunk" -> (player.method_31477() >> 4) + ", " + (player.method_31479() >> 4);
            // A shift by 9 groups 512 coordinates per region, for example 1000 >> 9 = 1 and -1 >>
            // 9 = -1.
            case "regionx", "region.x" -> String.valueOf(player.method_31477() >> 9);
            case "regionz", "region.z" -> String.valueOf(player.method_31479() >> 9);
            case "region" -> (player.method_31477() >> 9) + ", " + (player.method_31479() >> 9);
            case "weather.raining", "raining" -> String.valueOf(client.field_1687.method_8419());
            case "weather.thundering", "thundering" -> String.valueOf(client.field_1687.method_8546());
            // Thunder is checked first, so it takes precedence over rain.
            case "weather" -> client.field_1687.method_8546()
                    ? "Thunder"
                    : client.field_1687.method_8419() ? "Rain" : "Clear";
            default -> null;
        };
    }
}
