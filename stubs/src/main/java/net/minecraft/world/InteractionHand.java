// Stand-in for Minecraft 26.2: which hand acts.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
