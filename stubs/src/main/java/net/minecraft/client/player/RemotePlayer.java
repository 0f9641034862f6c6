// Stand-in for Minecraft 26.2: another player on the client, moved toward the positions the server reports.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

public class RemotePlayer extends AbstractClientPlayer {
    private final Interpolation interpolation = new Interpolation();

    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public Interpolation getInterpolation() { return interpolation; }

    @Override
    public void tick() {
        interpolation.step();
        super.tick();
    }

    /** A pending move to a reported position, spread over some ticks. */
    public class Interpolation {
        private double x, y, z;
        private float yRot, xRot;
        private int steps;

        /** Host: the server reported this position. */
        public void interpolateTo(double x, double y, double z, float yRot, float xRot, int steps) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yRot = yRot;
            this.xRot = xRot;
            this.steps = steps;
        }

        public void cancel() { steps = 0; }

        /** Covers 1/steps of the remaining way. */
        void step() {
            if (steps <= 0) return;
            float f = 1F / steps--;
            setPos(Mth.lerp(f, getX(), x), Mth.lerp(f, getY(), y), Mth.lerp(f, getZ(), z));
            setYRot(Mth.rotLerp(f, getYRot(), yRot));
            setXRot(Mth.lerp(f, getXRot(), xRot));
        }
    }
}
