// Stand-in for Minecraft 26.2: an advancement, reduced to its optional display.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
