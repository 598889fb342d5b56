// Stand-in of Mojang Brigadier's CommandDispatcher (not Mojang code): literal and string arguments, with redirects.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    /** Runs a command line without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root, parent = root;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            CommandNode<S> next = null;
            int used = 0;
            // Children are tried in list order and the first fit wins, so an argument node listed
            // first shadows a literal; real Brigadier prefers a matching literal over argument
            // nodes.
            for (CommandNode<S> child : parent.getChildren()) {
                if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    ArgumentType.Parsed<?> parsed = arg.getType().parse(rest);
                    if (parsed != null) { arguments.put(arg.getName(), parsed.value()); next = child; used = parsed.length(); break; }
                } else if (rest.equals(child.getName()) || rest.startsWith(child.getName() + " ")) { next = child; used = child.getName().length(); break; }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
            parent = next.getRedirect() != null ? next.getRedirect() : next;
            rest = rest.substring(used).strip();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
