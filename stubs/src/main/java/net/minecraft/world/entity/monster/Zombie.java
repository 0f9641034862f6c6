// Stand-in for Minecraft 26.2: a zombie, which targets the nearest player in survival or adventure.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) { super(level); }

    @Override
    public void tick() {
        super.tick();
        if (getTarget() != null) return;
        Player nearest = null;
        // This stub picks the nearest player within 48 blocks without checking sight; Minecraft's
        // zombie finds players through a targeting goal within its 35-block follow range.
        for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(48.0),
                p -> p.isAlive() && !p.isSpectator() && !p.isCreative() && distanceToSqr(p) <= 48.0 * 48.0)) {
            if (nearest == null || distanceToSqr(p) < distanceToSqr(nearest)) nearest = p;
        }
        if (nearest != null) setTarget(nearest);
    }
}
