// Stand-in for Brigadier: a message text (error or tooltip).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
