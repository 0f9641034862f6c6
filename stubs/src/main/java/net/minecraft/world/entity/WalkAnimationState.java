// Stand-in for Minecraft 26.2: the walk-cycle speed and position of a living entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    /** Moves the speed toward the target by the factor and advances the cycle. */
    public void update(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed() { return speed; }
    public float position() { return position; }
}
