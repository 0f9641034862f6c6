// Stand-in for Minecraft 26.2: the sound settings screen, a list of volume sliders.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends Screen {
    private final Options options;
    private final List<OptionInstance<?>> sliders = new ArrayList<>();

    /**
     * lastScreen is ignored here, while Minecraft's screen returns to it when closed.
     */
    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Music & Sounds"));
        this.options = options;
    }

    public List<OptionInstance<?>> sliders() { return sliders; }

    @Override
    protected void init() {
        sliders.clear();
        sliders.add(options.getSoundSourceOptionInstance(SoundSource.MASTER));
        sliders.addAll(Arrays.asList(getAllSoundOptionsExceptMaster()));
    }

    private OptionInstance<?>[] getAllSoundOptionsExceptMaster() {
        return Arrays.stream(SoundSource.values()).filter(s -> s != SoundSource.MASTER)
                .map(options::getSoundSourceOptionInstance).toArray(OptionInstance<?>[]::new);
    }
}
