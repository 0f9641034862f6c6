// Stand-in for Minecraft 26.2: components on the wire (resolved text, colour and siblings).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    private static void write(RegistryFriendlyByteBuf buf, Component c) {
        // A translatable text is sent as its resolved English string and arrives as a literal,
        // where the game sends the key and its arguments.
        buf.writeUtf(c instanceof MutableComponent m ? m.ownText() : c.getString());
        Style s = c.getStyle();
        buf.writeUtf(s.color() == null ? "" : s.color().getName());
        buf.writeVarInt(s.formats().size());
        for (ChatFormatting f : s.formats()) buf.writeUtf(f.getName());
        buf.writeVarInt(c.getSiblings().size());
        for (Component sib : c.getSiblings()) write(buf, sib);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        MutableComponent c = Component.literal(buf.readUtf());
        ChatFormatting color = ChatFormatting.getByName(buf.readUtf());
        if (color != null) c.withStyle(color);
        for (int n = buf.readVarInt(); n > 0; n--) c.withStyle(ChatFormatting.getByName(buf.readUtf()));
        for (int n = buf.readVarInt(); n > 0; n--) c.append(read(buf));
        return c;
    }
}
