// Stand-in of Mojang Brigadier's ArgumentCommandNode (not Mojang code).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, CommandNode<S> redirect) { super(name, command, redirect); this.type = type; }
    public ArgumentType<T> getType() { return type; }
}
