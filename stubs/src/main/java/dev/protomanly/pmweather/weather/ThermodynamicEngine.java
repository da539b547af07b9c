// Stand-in for PMW's ThermodynamicEngine: a plain mild sample at every point.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ThermodynamicEngine {
    public record AtmosphericDataPoint(float temperature, float dewpoint, float pressure, float virtualTemperature) { }

    public static AtmosphericDataPoint samplePoint(WeatherHandler handler, Vec3 pos, Level level, RadarBlockEntity radar,
                                                   int stage, Integer fastNoiseStage, boolean onGround, boolean getTemperature) {
        // Ignores every argument, giving one fixed sample; PMW samples by position.
        return new AtmosphericDataPoint(15.0f, 10.0f, 1013.0f, 16.0f);
    }

    private ThermodynamicEngine() { }
}
