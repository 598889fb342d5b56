// Stand-in of Mojang Brigadier's ArgumentType (not Mojang code): parses the head of the remaining input.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The value and how many characters of the input it took; null when the input does not fit. */
    record Parsed<T>(T value, int length) {}
    Parsed<T> parse(String remaining);
}
