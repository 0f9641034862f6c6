// Stand-in for Minecraft 26.2: a sound played once.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume, pitch;

    /** Position, looping, delay and attenuation change nothing here. */
    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, Random random,
            boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound heard everywhere, as from the player's own position. */
    public static SimpleSoundInstance forLocalAmbience(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), SoundSource.AMBIENT, volume, pitch, SoundInstance.createUnseededRandom(),
                false, 0, Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    @Override public Identifier getIdentifier() { return location; }
    @Override public SoundSource getSource() { return source; }
    /**
     * Volume and pitch come back as given, and the random is dropped; Minecraft multiplies them by
     * the resolved sound's own values, sampled with that random.
     */
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }

    @Override public String toString() { return location + " volume " + volume + " pitch " + pitch; }
}
