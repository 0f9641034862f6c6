// Stand-in for Minecraft 26.2: an advancement's title and whether chat announces it.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, boolean shouldAnnounceChat) {
    public Component getTitle() { return title; }
}
