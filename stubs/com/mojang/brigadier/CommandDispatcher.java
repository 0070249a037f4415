// Stand-in for Brigadier's CommandDispatcher: parses a typed line word by word through the registered literals.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public final class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Runs the line as the source; a word that is unknown or whose requirement refuses the source is an error. */
    public int execute(String line, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : line.trim().split("\\s+")) {
            node = null;
            for (LiteralArgumentBuilder<S> n : nodes) if (n.literal.equals(word) && n.requirement.test(source)) node = n;
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
            nodes = node.children;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.command.run(new CommandContext<>(source));
    }
}
