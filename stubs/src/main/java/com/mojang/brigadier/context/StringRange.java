// Stand-in for Brigadier: a [start, end) span of the command text.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
}
