/*
 * Plays the swap countdown sound when a SwapCountdownPayload arrives, and builds the options
 * slider that edits the volume stored in ClientConfig. The volume is read each time the sound
 * plays, so a slider change takes effect on the next ding. The sound plays on the MASTER source
 * with no attenuation, so it does not depend on where the player stands.
 */
package com.zalnobex.client;

import com.zalnobex.net.SwapCountdownPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** Client-side driver-swap countdown ding and its volume option. */
@Environment(EnvType.CLIENT)
public final class ZalnoBexOptions {

    private final static SoundSource SOURCE = SoundSource.MASTER;
    private final static Identifier DING = Identifier.fromNamespaceAndPath("zalnobex", "swap_ding");
    private final static float PITCH_COUNT = 1.0f;
    private final static float PITCH_SWAP = 1.5f;

    /** Plays the countdown ding; a higher pitch at secondsLeft 0 marks the swap itself. */
    public static void playCountdown(SwapCountdownPayload payload) {
        // The volume is read from ClientConfig on each play rather than cached, so it always
        // matches the current slider setting.
        float volume = (float) ClientConfig.volume();
        if (volume <= 0) {
            return; // option turned fully off
        }

        // For example, secondsLeft 3, 2 and 1 play at pitch 1.0, while 0 or any negative value
        // plays at 1.5.
        float pitch = payload.secondsLeft() <= 0 ? PITCH_SWAP : PITCH_COUNT;
        // Attenuation NONE with the relative flag true and offset 0,0,0 plays the sound at the
        // listener's position at full volume, once, with no delay.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(DING, SOURCE, volume, pitch,
                SoundInstance.createUnseededRandom(), false,
                0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
    }

    /** The countdown volume slider, bound to ClientConfig. */
    public static OptionInstance<Double> volume() {
        // UnitDouble spans 0.0 to 1.0, the same range ClientConfig clamps to. The starting value
        // is read when this method is called, and each change goes through setVolume, which saves
        // the file.
        return new OptionInstance<>("options.zalnobex.volume", OptionInstance.noTooltip(),
                (caption, value) -> volumeLabel(caption, value),
                OptionInstance.UnitDouble.INSTANCE,
                ClientConfig.volume(), ClientConfig::setVolume);
    }

    /** Percent label, or Off at zero. */
    private static Component volumeLabel(Component caption, Double value) {
        // At 0.0 the label reads Off. For 0.456 the int cast truncates the value, so the label
        // shows 45 percent.
        return value <= 0
                ? Options.genericValueLabel(caption, CommonComponents.OPTION_OFF)
                : Component.translatable("options.percent_value", caption, (int) (value * 100));
    }

    private ZalnoBexOptions() {
    }
}
