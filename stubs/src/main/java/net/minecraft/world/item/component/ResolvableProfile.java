// Stand-in for Minecraft 26.2: the profile a player head shows.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile profile) {
    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(profile); }
}
