// Stand-in of Mojang Brigadier's ArgumentBuilder (not Mojang code).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<CommandNode<S>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected CommandNode<S> target;

    protected abstract T getThis();
    public abstract CommandNode<S> build();
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument.build()); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    /**
     * There is no check here; Brigadier throws when a redirected builder already has children or
     * gets some later.
     */
    public T redirect(CommandNode<S> target) { this.target = target; return getThis(); }

    protected <N extends CommandNode<S>> N withChildren(N node) { arguments.forEach(node::addChild); return node; }
}
