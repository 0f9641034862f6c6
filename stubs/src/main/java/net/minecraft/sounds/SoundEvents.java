// Stand-in for Minecraft 26.2: the sounds the stand-in knows.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PORTAL_TRIGGER = new SoundEvent(Identifier.withDefaultNamespace("block.portal.trigger"));

    private SoundEvents() {}
}
