// Stand-in for Minecraft 26.2: a thrown ender pearl and who threw it.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Entity {
    private EntityReference<Entity> owner;

    public ThrownEnderpearl(Level level, Entity owner) {
        super(level);
        setOwner(owner);
        // The pearl starts at the owner's feet in this stub; Minecraft starts it just below the
        // thrower's eyes.
        if (owner != null) setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    public void setOwner(Entity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }

    public Entity getOwner() { return owner == null ? null : owner.getEntity(); }
}
