/*
 * Resolves inventory keys from client.field_1724: free and used counts over the first 36 slots and
 * the first 9, name, id, count and durability of the method_6047 and method_6079 stacks, and item
 * totals through PlaceholderUtils.countItem. The slot counts are computed up front for every key,
 * and unknown keys return null.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class InventoryPlaceholders {
    private InventoryPlaceholders() {}

    public static String resolve(String key, class_310 client) {
        if (client.field_1724 == null) return null;
        class_1799 main = client.field_1724.method_6047();
        class_1799 off = client.field_1724.method_6079();
        // The counted range is capped at 36 even when method_5439 reports more, so indices past 35
        // never enter the free, used or total figures.
        int slots = Math.min(36, client.field_1724.method_31548().method_5439());
        int free = freeSlots(client, 0, slots);
        int hotbarFree = freeSlots(client, 0, Math.min(9, client.field_1724.method_31548().method_5439()));
        return switch (key) {
            case "slots.free" -> String.valueOf(free);
            case "slots.used" -> String.valueOf(slots - free);
            case "slots.total" -> String.valueOf(slots);
            case "slots.hotbar.free" -> String.valueOf(hotbarFree);
            case "slots.hotbar.used" -> String.valueOf(9 - hotbarFree);
            // This is the rounded share of occupied slots: 27 used out of 36 gives 75.
            case "inventory.percent" -> String.valueOf(Math.round((slots - free) * 100.0 / slots));
            case "item", "item.name" -> main.method_7960() ? "" : main.method_7964().getString();
            case "item.id" -> main.method_7960() ? "" : class_7923.field_41178.method_10221(main.method_7909()).toString();
            case "item.count" -> main.method_7960() ? "0" : String.valueOf(main.method_7947());
            case "item.damage" -> main.method_7963() ? String.valueOf(main.method_7919()) : "0";
            // Remaining durability is method_7936 minus method_7919, read only when method_7963 is
            // true. For example, 1561 and 561 give 1000, and the percent key gives round(1000 *
            // 100.0 / 1561) = 64.
            case "item.durability", "durabilityleft" -> main.method_7963() ? String.valueOf(main.method_7936() - main.method_7919()) : "0";
            case "item.maxdurability", "maxdurability" -> main.method_7963() ? String.valueOf(main.method_7936()) : "0";
            case "item.durability_percent", "durabilitypercent" -> main.method_7963() ? String.valueOf(Math.round((main.method_7936() - main.method_7919()) * 100.0 / main.method_7936())) : "0";
            case "offhand.name" -> off.method_7960() ? "" : off.method_7964().getString();
            case "offhand.id" -> off.method_7960() ? "" : class_7923.field_41178.method_10221(off.method_7909()).toString();
            case "offhand.count" -> off.method_7960() ? "0" : String.valueOf(off.method_7947());
            case "totems" -> String.valueOf(PlaceholderUtils.countItem(client, "minecraft:totem_of_undying"));
            case "diamonds" -> String.valueOf(PlaceholderUtils.countItem(client, "minecraft:diamond"));
            case "emeralds" -> String.valueOf(PlaceholderUtils.countItem(client, "minecraft:emerald"));
            case "gold" -> String.valueOf(PlaceholderUtils.countItem(client, "minecraft:gold_ingot"));
            // "itemcount:" is tested before "item:", and each prefix is stripped by its length (10
            // or 5), so "item:minecraft:stick" counts "minecraft:stick". The exact keys "item" and
            // "item.name" never reach this branch.
            default -> key.startsWith("itemcount:") ? String.valueOf(PlaceholderUtils.countItem(client, key.substring(10))) : key.startsWith("item:") ? String.valueOf(PlaceholderUtils.countItem(client, key.substring(5))) : null;
        };
    }

    /**
     * Counts the indices in [start, end) whose stack reports method_7960. It relies on field_1724
     * being non-null, which resolve checks before calling it.
     */
    private static int freeSlots(class_310 client, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) if (client.field_1724.method_31548().method_5438(i).method_7960()) count++;
        return count;
    }
}
