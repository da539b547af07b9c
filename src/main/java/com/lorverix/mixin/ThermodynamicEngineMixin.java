package com.lorverix.mixin;

import com.lorverix.weather.WeatherBridge;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * remap = false because the target is another mod's class and its names are not game mappings.
 */
@Mixin(value = ThermodynamicEngine.class, remap = false)
public class ThermodynamicEngineMixin {
    /**
     * Applies the nuclear winter's temperature drop to every sampled
     * atmospheric point: temperature, dewpoint and virtual temperature are
     * lowered, pressure is left as computed. When there is no drop, the
     * sample is returned unchanged.
     */
    @Inject(method = "samplePoint(Ldev/protomanly/pmweather/weather/WeatherHandler;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/Level;Ldev/protomanly/pmweather/block/entity/RadarBlockEntity;ILjava/lang/Integer;ZZ)Ldev/protomanly/pmweather/weather/ThermodynamicEngine$AtmosphericDataPoint;",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void lorverix$nuclearWinter(WeatherHandler weatherHandler, Vec3 pos, Level level,
                                                RadarBlockEntity radar, int stage, Integer fastNoiseStage,
                                                boolean onGround, boolean getTemperature,
                                                CallbackInfoReturnable<ThermodynamicEngine.AtmosphericDataPoint> cir) {
        // Without a level there is no winter state to read, so the sample is left as it is.
        if (level == null) return;

        float chill = WeatherBridge.temperatureDropC(level);
        // Drops of 0.01 °C or less are ignored, so no new point is built for a negligible change.
        if (chill <= 0.01F) return;

        ThermodynamicEngine.AtmosphericDataPoint result = cir.getReturnValue();
        // A null result is passed on unchanged.
        if (result == null) return;
        // The data point is immutable, so the whole return value is replaced. Temperature and
        // virtual temperature drop by the same amount.
        cir.setReturnValue(new ThermodynamicEngine.AtmosphericDataPoint(
                result.temperature() - chill,
                // The dewpoint drops a little less than the temperature.
                result.dewpoint() - chill * 0.9F,
                result.pressure(),
                result.virtualTemperature() - chill));
    }
}
