// Stand-in for Minecraft's Mth: clamp and lerp.
package net.minecraft.util;

public final class Mth {
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    private Mth() { }
}
