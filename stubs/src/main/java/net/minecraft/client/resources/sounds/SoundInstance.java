// Stand-in for Minecraft 26.2: a sound to play: its event id, source, volume and pitch.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    Identifier getIdentifier();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    static Random createUnseededRandom() { return new Random(); }
}
