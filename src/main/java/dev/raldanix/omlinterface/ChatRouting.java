/*
 * Classifies a raw chat line into one of the Kind channels and maps filter settings and channel
 * sets onto those kinds. classify first strips formatting codes and zero-width characters, then
 * tries the user's whisper and party prefixes, then walks leading bracket tags one by one, then
 * checks whisper text patterns, and finally checks a "name: text" shape for Twitch; anything
 * unmatched is SYSTEM. preset and accepts turn a HudConfig.ChatFilter into a set of kinds, summary
 * gives a short label for such a set, and routedTo decides which of two chat views shows a message
 * of a given kind.
 */
package dev.raldanix.omlinterface;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ChatRouting {
    /**
     * Declaration order matters: summary lists labels in this order, so {PARTY, GLOBAL} prints
     * "Global + Party".
     */
    public enum Kind {
        GLOBAL("Global", "[All]"),
        DISCORD("Discord", "[Discord]"),
        SYSTEM("System", "No channel tag"),
        PARTY("Party", "[Party]"),
        WHISPER("Whispers", "Private messages"),
        TWITCH("Twitch", "Bridge chat, events and redeems");

        public final String label;
        public final String description;

        Kind(String label, String description) {
            this.label = label;
            this.description = description;
        }
    }

    /**
     * Removes section-sign formatting codes and zero-width characters so that tags and prefixes
     * match on the visible text only.
     */
    private static final Pattern FORMATTING = Pattern.compile("(?i)§[0-9a-fk-orx]|[\\u200B-\\u200D\\uFEFF]");
    /**
     * Captures one leading bracket tag of 1 to 96 characters with no line break, along with the
     * whitespace around it; group 1 is the text inside the brackets.
     */
    private static final Pattern TAG = Pattern.compile("^\\s*\\[([^\\]\\r\\n]{1,96})\\]\\s*");
    private static final Pattern TWITCH_CHAT = Pattern.compile("^[A-Za-z0-9_]{1,25}:\\s+.+$");
    private static final Pattern TWITCH_CHANNEL = Pattern.compile("#[A-Za-z0-9_]{1,25}");
    private static final Pattern TIMESTAMP = Pattern.compile("(?i)^\\[\\d{1,2}:\\d{2}(?::\\d{2})?(?:\\s*[AP]M)?\\]\\s*");
    private static final String ARROW = "(?:->|→|»|➜)";
    private static final Pattern PRIVATE_TAG = Pattern.compile(
        "(?i)^(?:you\\s*" + ARROW + "\\s*[^\\r\\n]+|[^\\r\\n]+?\\s*" + ARROW + "\\s*you)$"
    );
    private static final Pattern PRIVATE_TEXT = Pattern.compile(
        "(?i)^(?:\\S+\\s+whispers\\s+to\\s+you\\s*:|you\\s+whisper\\s+to\\s+\\S+\\s*:|"
            + "(?:from|to)\\s+\\S+\\s*:)"
    );

    private ChatRouting() {
    }

    public static Kind classify(String message) {
        return classify(message, "", "");
    }

    public static Kind classify(String message, String partyPrefixes, String whisperPrefixes) {
        String remaining = FORMATTING.matcher(message).replaceAll("").replace('\u00A0', ' ').strip();
        String untagged = remaining;
        // Peels any number of leading clock stamps, such as "[12:30] [9:05 PM] ", into untagged;
        // only the final Twitch "name: text" check reads untagged.
        for (Matcher timestamp = TIMESTAMP.matcher(untagged); timestamp.find(); timestamp = TIMESTAMP.matcher(untagged)) {
            untagged = untagged.substring(timestamp.end()).stripLeading();
        }
        Kind custom = custom(remaining, partyPrefixes, whisperPrefixes);
        if (custom != Kind.SYSTEM) return custom;
        // Each pass drops the matched tag from remaining and re-runs the prefix check, so "[Guild]
        // [Party] hi" skips "Guild" and returns PARTY on the second pass. A timestamp tag like
        // "[12:30]" is skipped the same way. For "[12:30] alice: hello", no rule fires and
        // untagged "alice: hello" later classifies as TWITCH.
        for (Matcher tag = TAG.matcher(remaining); tag.find(); tag = TAG.matcher(remaining)) {
            String value = tag.group(1).strip();
            if (value.equalsIgnoreCase("all")) return Kind.GLOBAL;
            if (value.equalsIgnoreCase("discord")) return Kind.DISCORD;
            if (value.equalsIgnoreCase("party")) return Kind.PARTY;
            if (value.equalsIgnoreCase("twitch")
                || value.regionMatches(true, 0, "Twitch #", 0, 8)
                || TWITCH_CHANNEL.matcher(value).matches()) {
                return Kind.TWITCH;
            }
            if (PRIVATE_TAG.matcher(value).matches()) return Kind.WHISPER;
            remaining = remaining.substring(tag.end()).stripLeading();
            custom = custom(remaining, partyPrefixes, whisperPrefixes);
            if (custom != Kind.SYSTEM) return custom;
        }
        // Checked after every tag has been consumed, so "[Guild] from Bob: hi" is a whisper.
        if (PRIVATE_TEXT.matcher(remaining).find()) return Kind.WHISPER;
        return TWITCH_CHAT.matcher(untagged).matches() ? Kind.TWITCH : Kind.SYSTEM;
    }

    /**
     * Whisper prefixes take priority, so a line matching both lists is WHISPER.
     */
    private static Kind custom(String text, String party, String whispers) {
        if (prefix(text, whispers)) return Kind.WHISPER;
        return prefix(text, party) ? Kind.PARTY : Kind.SYSTEM;
    }

    /**
     * prefixes is a comma-separated list. Entries are trimmed, blank entries are ignored, and
     * matching is a case-insensitive starts-with; "(P) , >>" matches "(p) hi" and ">> hi".
     */
    private static boolean prefix(String text, String prefixes) {
        if (prefixes == null || prefixes.isBlank()) return false;
        for (String prefix : prefixes.split(",")) {
            String p = prefix.strip();
            if (!p.isEmpty() && text.regionMatches(true, 0, p, 0, p.length())) return true;
        }
        return false;
    }

    /**
     * CUSTOM yields an empty set, because accepts returns false for it.
     */
    public static Set<Kind> preset(HudConfig.ChatFilter filter) {
        EnumSet<Kind> channels = EnumSet.noneOf(Kind.class);
        for (Kind kind : Kind.values()) {
            if (accepts(kind, filter)) channels.add(kind);
        }
        return channels;
    }

    /**
     * Returns "None" for 0 kinds, "All channels" for all six, and a count for 3 to 5; only 1 or 2
     * kinds are spelled out by label.
     */
    public static String summary(Set<Kind> channels) {
        if (channels.isEmpty()) return "None";
        if (channels.size() == Kind.values().length) return "All channels";
        if (channels.size() > 2) return channels.size() + " channels";
        return Arrays.stream(Kind.values())
            .filter(channels::contains)
            .map(k -> k.label)
            .collect(Collectors.joining(" + "));
    }

    /**
     * The secondary view shows exactly the kinds in cfg.channels(true). The primary view shows its
     * own kinds, except when the secondary view is active, separateFilteredMessages is set and the
     * kind is also in channels(true); such a message appears only in the secondary view.
     */
    public static boolean routedTo(
        boolean secondary, Kind kind, HudConfig cfg, boolean secondaryActive
    ) {
        boolean selected = cfg.channels(true).contains(kind);
        if (secondary) return selected;
        return cfg.channels(false).contains(kind)
            && (!secondaryActive || !cfg.separateFilteredMessages || !selected);
    }

    public static boolean accepts(Kind kind, HudConfig.ChatFilter filter) {
        return switch (filter) {
            case ALL -> true;
            case CUSTOM -> false;
            case GLOBAL -> kind == Kind.GLOBAL;
            case TWITCH -> kind == Kind.TWITCH;
            case DISCORD -> kind == Kind.DISCORD;
            case SYSTEM -> kind == Kind.SYSTEM;
            case PARTY -> kind == Kind.PARTY;
            case WHISPERS -> kind == Kind.WHISPER;
            case BOTH -> kind == Kind.PARTY || kind == Kind.WHISPER;
        };
    }
}
