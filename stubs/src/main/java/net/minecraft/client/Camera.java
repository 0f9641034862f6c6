// Stand-in for Minecraft 26.2: the view point, following an entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;

    public void setup(Entity entity) { this.entity = entity; }

    public Entity entity() { return entity; }
}
