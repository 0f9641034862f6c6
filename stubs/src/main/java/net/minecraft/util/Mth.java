// Stand-in for Minecraft 26.2: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return Math.min(Math.max(v, min), max); }
    public static double clamp(double v, double min, double max) { return Math.min(Math.max(v, min), max); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    /** Angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Lerps angles the short way round. */
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
}
