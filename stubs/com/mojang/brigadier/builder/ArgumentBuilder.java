// Stand-in for Brigadier's ArgumentBuilder (not served by any registry here): a command tree node under construction.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    protected abstract T getThis();
    /**
     * Takes only literal children; Brigadier's then also accepts argument builders.
     */
    public T then(LiteralArgumentBuilder<S> child) { children.add(child); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public List<LiteralArgumentBuilder<S>> getChildren() { return children; }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
}
