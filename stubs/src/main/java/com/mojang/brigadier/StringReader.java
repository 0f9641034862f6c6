// Stand-in for Brigadier: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw new CommandSyntaxException("Expected integer", this);
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + n + "'", this);
        }
    }

    /**
     * Reads only an unquoted word here, unlike Brigadier, which reads the value with readString
     * and so also accepts a quoted true or false.
     */
    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String v = readUnquotedString();
        if (v.isEmpty()) throw new CommandSyntaxException("Expected boolean", this);
        if (v.equals("true")) return true;
        if (v.equals("false")) return false;
        cursor = start;
        throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + v + "'", this);
    }
}
