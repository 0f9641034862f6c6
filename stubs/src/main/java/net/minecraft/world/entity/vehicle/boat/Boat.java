// Stand-in for Minecraft 26.2: a boat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(Level level) { super(level); }
}
