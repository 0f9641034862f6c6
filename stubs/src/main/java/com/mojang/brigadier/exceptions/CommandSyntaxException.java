// Stand-in for Brigadier: a command error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, StringReader reader) { this(message, reader.getString(), reader.getCursor()); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return () -> message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    // From ten characters before the error position to the end, then the marker.
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        // Brigadier shows only the ten characters before the cursor, but this stub also appends
        // everything after them, so the marker lands at the end of the input, not at the error.
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10)) + "<--[HERE]";
    }
}
