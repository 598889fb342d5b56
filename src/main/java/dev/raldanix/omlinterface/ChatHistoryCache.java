/*
 * Caches each message's classification and wrapped lines for the two chat panels. rebuild compares
 * a Settings snapshot with the last one and drops everything on any difference. It then removes
 * entries for messages no longer in the list and, for each active panel, walks the messages in
 * order. Each message is classified on first sight and wrapped once per width, and its lines are
 * appended until the panel holds 500 or more. The result always holds two lists, main first and
 * second window second.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_303;

/**
 * Wrapped-line cache for the chat panels. Entries are keyed by message identity, since
 * different messages can carry equal text.
 */
final class ChatHistoryCache {
    /**
     * Record equality covers every field, so any change in widths, active flags, fonts, prefixes
     * or channel selection empties the cache.
     */
    record Settings(int mainWidth, int secondaryWidth, boolean mainActive, boolean secondaryActive,
                    boolean separate, boolean smoothFont, boolean shadow, String party,
                    String whispers, int mainChannels, int secondaryChannels) {
        static Settings of(HudConfig config, boolean mainActive, boolean secondaryActive) {
            return new Settings(config.chatWidth(false), config.chatWidth(true), mainActive,
                    secondaryActive, config.separateFilteredMessages, config.smoothFont,
                    config.chatShadow, config.partyPrefixes, config.whisperPrefixes,
                    mask(config.channels(false)), mask(config.channels(true)));
        }

        /**
         * One bit per selected kind's ordinal; for example, kinds with ordinals 0 and 2 give 0b101
         * = 5.
         */
        private static int mask(Set<ChatRouting.Kind> channels) {
            int result = 0;
            for (ChatRouting.Kind kind : channels) result |= 1 << kind.ordinal();
            return result;
        }

        /**
         * Panel 1 takes a kind only if the second window is active and selects it. Panel 0 needs
         * the main window active with the kind selected, and drops it only when the second window
         * is active, separation is on and the second window also selects that kind.
         */
        boolean accepts(int panel, ChatRouting.Kind kind) {
            int flag = 1 << kind.ordinal();
            boolean shown = (secondaryChannels & flag) != 0;
            return panel == 1 ? secondaryActive && shown
                    : mainActive && (mainChannels & flag) != 0
                    && (!secondaryActive || !separate || !shown);
        }
    }

    private static final class Entry {
        final ChatRouting.Kind kind;
        /**
         * Wrapped lines by width; sized for two entries because each panel wraps at its own width.
         */
        final Map<Integer, List<class_303.class_7590>> wrapped = new HashMap<>(2);
        Entry(ChatRouting.Kind kind) { this.kind = kind; }
    }

    private final Map<class_303, Entry> entries = new IdentityHashMap<>();
    private Settings settings;

    void clear() { entries.clear(); settings = null; }

    int retainedMessages() { return entries.size(); }

    /** Classification and wrapping run only on cache misses; results are reused per message and width. */
    List<List<class_303.class_7590>> rebuild(
            List<class_303> messages, Settings next,
            Function<class_303, ChatRouting.Kind> classify,
            BiFunction<class_303, Integer, List<class_303.class_7590>> wrap) {
        // On the first call settings is null, so equals fails and the cache starts empty with the
        // new snapshot.
        if (!next.equals(settings)) { clear(); settings = next; }
        Set<class_303> live = Collections.newSetFromMap(new IdentityHashMap<>());
        live.addAll(messages);
        // Removes entries whose message object is no longer in the list; an equal but different
        // object does not keep an entry.
        entries.keySet().removeIf(message -> !live.contains(message));
        List<List<class_303.class_7590>> output = new ArrayList<>(2);
        for (int panel = 0; panel < 2; panel++) {
            List<class_303.class_7590> lines = new ArrayList<>();
            output.add(lines);
            // An inactive panel still gets its empty list, so the output indexes always stay 0 and
            // 1.
            if (!(panel == 0 ? next.mainActive : next.secondaryActive)) continue;
            int width = panel == 0 ? next.mainWidth : next.secondaryWidth;
            for (class_303 message : messages) {
                Entry entry = entries.computeIfAbsent(message,
                        key -> new Entry(classify.apply(key)));
                if (!next.accepts(panel, entry.kind)) continue;
                lines.addAll(entry.wrapped.computeIfAbsent(width,
                        w -> List.copyOf(wrap.apply(message, w))));
                // The limit is checked after a whole message is added, so a panel can end slightly
                // above 500 lines.
                if (lines.size() >= 500) break;
            }
        }
        return output;
    }
}
