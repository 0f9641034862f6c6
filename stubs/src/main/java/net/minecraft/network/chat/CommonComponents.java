// Stand-in for Minecraft 26.2: shared texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component OPTION_OFF = Component.translatable("options.off");

    private CommonComponents() {}
}
