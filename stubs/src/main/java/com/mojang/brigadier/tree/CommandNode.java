// Stand-in of Mojang Brigadier's CommandNode (not Mojang code).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    private final CommandNode<S> redirect;
    private final String name;

    protected CommandNode(String name, Command<S> command, CommandNode<S> redirect) { this.name = name; this.command = command; this.redirect = redirect; }
    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRedirect() { return redirect; }
    public List<CommandNode<S>> getChildren() { return children; }
    /**
     * Replaces a child of the same name and moves it to the end; Brigadier instead merges the new
     * node into the existing child, which keeps its place.
     */
    public void addChild(CommandNode<S> node) { children.removeIf(c -> c.getName().equals(node.getName())); children.add(node); }
}
