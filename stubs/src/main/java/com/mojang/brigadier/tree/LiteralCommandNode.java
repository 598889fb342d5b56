// Stand-in of Mojang Brigadier's LiteralCommandNode (not Mojang code).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, CommandNode<S> redirect) { super(literal, command, redirect); }
}
