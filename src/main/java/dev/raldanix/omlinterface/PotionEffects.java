/*
 * Builds the list of status effects the potions part shows. visible() snapshots live effects into
 * Entry records keyed by registry id, and select() drops hidden ids and those without showIcon,
 * keeps one entry per id and sorts the result.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

final class PotionEffects {
    private PotionEffects() {}

    record Entry(String id, int duration, int amplifier, boolean showIcon,
                 boolean beneficial, String name, class_1293 source) {
        // A duration of -1 marks an infinite effect.
        boolean infinite() { return duration == -1; }
    }

    /**
     * Effects that are null or have no registry id are skipped.
     */
    static List<class_1293> visible(Collection<class_1293> live, Set<String> hidden) {
        ArrayList<Entry> snapshot = new ArrayList<>(live.size());
        for (class_1293 effect : live) {
            if (effect == null) continue;
            class_2960 id = class_7923.field_41174.method_10221(effect.method_5579().comp_349());
            if (id == null) continue;
            snapshot.add(new Entry(id.toString(), effect.method_5584(), effect.method_5578(),
                effect.method_5592(), effect.method_5579().comp_349().method_5573(),
                effect.method_5579().comp_349().method_5560().getString(), effect));
        }
        return select(snapshot, hidden).stream().map(Entry::source).toList();
    }

    static List<Entry> select(Collection<Entry> live, Set<String> hidden) {
        Map<String, Entry> unique = new LinkedHashMap<>();
        for (Entry effect : live) {
            if (hidden.contains(effect.id) || !effect.showIcon) continue;
            // Duplicates of one id are settled by stronger().
            unique.merge(effect.id, effect, PotionEffects::stronger);
        }
        ArrayList<Entry> result = new ArrayList<>(unique.values());
        // The key is !beneficial, and false sorts first, so beneficial effects come before the
        // rest; ties fall to name and then id.
        result.sort(Comparator.comparing((Entry e) -> !e.beneficial)
            .thenComparing(Entry::name)
            .thenComparing(Entry::id));
        // The returned list cannot be modified.
        return List.copyOf(result);
    }

    /**
     * A higher amplifier wins, then an infinite duration, then the longer duration, and a full tie
     * keeps a. Amplifier 1 for 30 seconds therefore beats amplifier 0 lasting forever.
     */
    private static Entry stronger(Entry a, Entry b) {
        if (a.amplifier != b.amplifier) return a.amplifier > b.amplifier ? a : b;
        if (a.infinite() != b.infinite()) return a.infinite() ? a : b;
        return a.duration >= b.duration ? a : b;
    }
}
