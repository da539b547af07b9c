package com.lorverix.world;

import com.lorverix.weather.WeatherBridge;

import net.minecraft.server.level.ServerLevel;

/**
 * Nuclear winter bookkeeping: marks the winter done once its calendar window has passed.
 */
final class NuclearWinter {

    private NuclearWinter() {}

    static void tick(ServerLevel level, Detonation d) {
        if (level.getGameTime() % 100 != 0) return; // ~5s: probe often, but never tick-hot
        double day = WeatherBridge.calendarDay(level);
        // A window whose end is not after its start counts as finished at once.
        if (d.winterEndDay <= d.winterStartDay || day > d.winterEndDay) d.winterDone = true;
    }
}
