// Stand-in for Brigadier's CommandContext (not served by any registry here): the source a command runs for.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;
    public CommandContext(S source) { this.source = source; }
    public S getSource() { return source; }
}
