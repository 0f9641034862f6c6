// Stand-in for Minecraft 26.2: the client settings: render distance and a volume per sound source.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class Options {
    public int renderDistance = 12;
    private final Map<SoundSource, OptionInstance<Double>> soundSources = new EnumMap<>(SoundSource.class);

    public Options() {
        for (SoundSource s : SoundSource.values()) {
            // The change listener does nothing here, whereas in Minecraft moving a volume slider
            // updates the sound manager's volume for that source.
            soundSources.put(s, new OptionInstance<>("soundCategory." + s.name().toLowerCase(Locale.ROOT), OptionInstance.noTooltip(),
                    Options::percentValueLabel, OptionInstance.UnitDouble.INSTANCE, 1.0, v -> {}));
        }
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) { return soundSources.get(source); }

    public static Component genericValueLabel(Component caption, Component value) {
        return Component.translatable("options.generic_value", caption, value);
    }

    private static Component percentValueLabel(Component caption, double value) {
        return value <= 0 ? genericValueLabel(caption, CommonComponents.OPTION_OFF)
                : Component.translatable("options.percent_value", caption, (int) (value * 100));
    }
}
