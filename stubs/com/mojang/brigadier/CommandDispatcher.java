// Stand-in for Brigadier's CommandDispatcher (not served by any registry here): literal command trees, parsed word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();
    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Follows the words through nodes the source may use, and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> options = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = options.stream().filter(n -> n.getLiteral().equals(word) && n.getRequirement().test(source)).findFirst().orElse(null);
            if (node == null) break;
            options = node.getChildren();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source));
    }
}
