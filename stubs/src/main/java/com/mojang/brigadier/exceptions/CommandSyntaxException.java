// Stand-in of Mojang Brigadier's CommandSyntaxException (not Mojang code).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
