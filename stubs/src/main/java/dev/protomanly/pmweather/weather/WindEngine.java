// Stand-in for PMW's WindEngine: a steady wind in mph, the same everywhere.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WindEngine {
    public static Vec3 wind = Vec3.ZERO;

    public static Vec3 getWind(Vec3 pos, Level level, boolean preciseVertical, boolean preciseHorizontal,
                               boolean enhanceTurbulence, boolean needsFusedRandom, boolean doGusts) {
        return getWind(pos, level, preciseVertical, preciseHorizontal, enhanceTurbulence, needsFusedRandom, doGusts, 0);
    }

    public static Vec3 getWind(Vec3 pos, Level level, boolean preciseVertical, boolean preciseHorizontal,
                               boolean enhanceTurbulence, boolean needsFusedRandom, boolean doGusts, int stage) {
        // Returns the settable field whatever the arguments; PMW's wind varies by place.
        return wind;
    }

    private WindEngine() { }
}
