// Stand-in for Minecraft 26.2: an active status effect with duration and amplifier.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    /**
     * Stores only id, duration and amplifier, leaving out Minecraft's ambient, particle and icon
     * flags.
     */
    public static final Codec<MobEffectInstance> CODEC = Codec.of(e -> {
        CompoundTag t = new CompoundTag();
        t.putString("id", e.effect.value().getId().toString());
        t.putInt("duration", e.duration);
        t.putInt("amplifier", e.amplifier);
        return t;
    }, tag -> {
        CompoundTag t = (CompoundTag) tag;
        return new MobEffectInstance(MobEffect.byId(Identifier.parse(t.getStringOr("id", ""))),
                t.getIntOr("duration", 0), t.getIntOr("amplifier", 0));
    });

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // Only counting happens here; Minecraft's tick also applies the effect to its entity.
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override public String toString() { return effect.value() + " x" + (amplifier + 1) + ", " + (isInfiniteDuration() ? "infinite" : duration + "t"); }
}
