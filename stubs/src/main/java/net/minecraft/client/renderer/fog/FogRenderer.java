// Stand-in for Minecraft 26.2: works out the fog of a frame.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;

public class FogRenderer {
    /** Plain rule: fog at the edge of the render distance, in a light sky colour. */
    public FogData setupFog(Camera camera, int renderDistance, DeltaTracker deltaTracker, float partialTicks, ClientLevel level) {
        FogData data = new FogData();
        float end = renderDistance * 16F;
        data.renderDistanceStart = end - 16F;
        data.renderDistanceEnd = end;
        data.environmentalStart = end;
        data.environmentalEnd = end;
        data.skyEnd = end;
        data.cloudEnd = end * 2F;
        data.color.set(0.7F, 0.8F, 1F, 1F);
        return data;
    }
}
