// Stand-in for Minecraft 26.2: the part of a tick a frame is drawn at.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /** Frames are drawn on whole ticks here. */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
