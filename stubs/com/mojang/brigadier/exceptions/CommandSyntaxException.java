// Stand-in for Brigadier's CommandSyntaxException (not served by any registry here): a command that cannot run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
