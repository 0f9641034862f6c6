package com.zalnobex.game;

/** Thread-local flag marking that a chat broadcast is in progress. */
public final class ChatNameContext {
    private static final ThreadLocal<Boolean> BROADCASTING =
            ThreadLocal.withInitial(() -> false);

    private ChatNameContext() {}

    public static void begin() {
        BROADCASTING.set(true);
    }

    /**
     * Not counted: one end() clears the flag however many begin() calls preceded it on this
     * thread.
     */
    public static void end() {
        BROADCASTING.set(false);
    }

    public static boolean active() {
        return BROADCASTING.get();
    }
}
