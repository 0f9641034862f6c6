// Stand-in for Minecraft 26.2: one frame's fog distances and colour.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

public class FogData {
    public float environmentalStart, environmentalEnd, renderDistanceStart, renderDistanceEnd, skyEnd, cloudEnd;
    public Vector4f color = new Vector4f();

    @Override
    public String toString() {
        return "fog " + environmentalStart + ".." + environmentalEnd + " sky " + skyEnd + " clouds " + cloudEnd
                + " colour " + color.x + "," + color.y + "," + color.z + "," + color.w;
    }
}
