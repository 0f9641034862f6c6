// Stand-in for Minecraft 26.2: a status effect kind, made on demand from its id.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class MobEffect {
    private static final Map<Identifier, Holder<MobEffect>> BY_ID = new HashMap<>();
    private final Identifier id;

    private MobEffect(Identifier id) { this.id = id; }

    /** The one holder for this id, so holders compare equal by identity of the effect. */
    public static synchronized Holder<MobEffect> byId(Identifier id) {
        return BY_ID.computeIfAbsent(id, i -> Holder.direct(new MobEffect(i)));
    }

    public Identifier getId() { return id; }

    @Override public String toString() { return id.toString(); }
}
