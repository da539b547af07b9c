// Stand-in for Brigadier's CommandDispatcher: walks the registered trees over the input, one
// space-separated node at a time; the first node that parses is taken.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier's register returns the built node; this one returns nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        return walk(roots, new StringReader(input), source, new HashMap<>(), null);
    }

    private int walk(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source, Map<String, Object> args,
                     Command<S> command) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return command.run(new CommandContext<>(source, args));
        }
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            int start = reader.getCursor();
            Object value;
            try {
                value = node.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (error == null || node.getName() != null) error = e;
                reader.setCursor(start);
                continue;
            }
            Map<String, Object> next = new HashMap<>(args);
            if (node.getName() != null) next.put(node.getName(), value);
            if (reader.canRead()) reader.skip();
            // Only children are followed here; Brigadier would also follow a node's redirect.
            return walk(node.getChildren(), reader, source, next, node.getCommand());
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + reader.getRemaining());
    }
}
