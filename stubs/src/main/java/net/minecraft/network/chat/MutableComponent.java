// Stand-in for Minecraft 26.2: a chat text that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** This component's own text without siblings; an unknown key shows as the key (with its args). */
    String ownText() {
        if (key == null) return text;
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        String pattern = Language.TABLE.get(key);
        // A key with no text shows as the key followed by its arguments in brackets, where the
        // game shows the bare key.
        if (pattern == null) return a.length == 0 ? key : key + List.of(a);
        try {
            return String.format(pattern, a);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, style, siblings); }
    @Override public String toString() { return getString(); }
}
