/*
 * Resolves keys about whatever client.field_1765 currently holds. It returns null when
 * client.field_1724 or client.field_1765 is null, or when the key is unknown. It returns an empty
 * string when the key needs a kind of hit that field_1765 is not. Block keys need field_1332 as
 * the result of method_17783(). Entity keys need a class_3966 instance, and the health, max health
 * and armor keys also need its method_17782() to be a class_1309.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

public final class TargetPlaceholders {

    private TargetPlaceholders() {
    }

    public static String resolve(String key, class_310 client) {
        // Null here means nothing can be resolved; an empty string from a case below means the key
        // is known but the current hit does not fit it.
        if (client.field_1724 == null || client.field_1765 == null) {
            return null;
        }

        return switch (key) {
            case "targetblock", "targetblockid", "target.block" -> {
                // This check guards the class_3965 cast below; any other hit type, or a null
                // field_1687, yields an empty string.
                if (client.field_1687 == null
                        || client.field_1765.method_17783() != class_239.class_240.field_1332) {
                    yield "";
                }
                class_2338 pos = ((class_3965) client.field_1765).method_17777();
                // The identifier comes from a class_7923.field_41175 lookup on the object read
                // from field_1687 at pos, and is returned as text.
                yield class_7923.field_41175.method_10221(
                        client.field_1687.method_8320(pos).method_26204()
                ).toString();
            }

            // This case works for every hit type: the value method_1028 gives for method_17784()
            // and field_1724's three coordinates is square-rooted, then formatted.
            case "targetdistance", "target.distance" -> PlaceholderUtils.fmt(Math.sqrt(client.field_1765.method_17784().method_1028(
                    client.field_1724.method_23317(),
                    client.field_1724.method_23318(),
                    client.field_1724.method_23321()
            )));

            case "targetentity", "target.name" -> client.field_1765 instanceof class_3966 entity
                    ? entity.method_17782().method_5477().getString()
                    : "";

            case "targetentity.type", "target.type" -> client.field_1765 instanceof class_3966 entity
                    ? class_7923.field_41177.method_10221(entity.method_17782().method_5864()).toString()
                    : "";

            // The health, max health and armor keys fall back to an empty string when the hit
            // entity is not a class_1309.
            case "target.health" -> client.field_1765 instanceof class_3966 entity
                    && entity.method_17782() instanceof class_1309 living
                    ? PlaceholderUtils.fmt(living.method_6032())
                    : "";

            case "target.maxhealth" -> client.field_1765 instanceof class_3966 entity
                    && entity.method_17782() instanceof class_1309 living
                    ? PlaceholderUtils.fmt(living.method_6063())
                    : "";

            case "target.armor" -> client.field_1765 instanceof class_3966 entity
                    && entity.method_17782() instanceof class_1309 living
                    ? String.valueOf(living.method_6096())
                    : "";

            // The string from method_5845 is returned without any reformatting.
            case "target.uuid" -> client.field_1765 instanceof class_3966 entity
                    ? entity.method_17782().method_5845()
                    : "";

            default -> null;
        };
    }
}
