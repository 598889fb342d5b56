// Stand-in of Mojang Brigadier's StringArgumentType (not Mojang code): one word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }
    public static StringArgumentType word() { return new StringArgumentType(false); }
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public Parsed<String> parse(String remaining) {
        // Takes any characters up to a space; Brigadier's word() allows only digits, letters and _
        // - . +
        int end = greedy ? remaining.length() : remaining.indexOf(' ') < 0 ? remaining.length() : remaining.indexOf(' ');
        return end == 0 ? null : new Parsed<>(remaining.substring(0, end), end);
    }
}
