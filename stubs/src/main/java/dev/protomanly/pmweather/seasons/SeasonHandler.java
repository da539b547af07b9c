// Stand-in for PMW's SeasonHandler: calendar days counted from day time.
package dev.protomanly.pmweather.seasons;

import net.minecraft.world.level.Level;

public final class SeasonHandler {
    public static int getDay(Level level) { return (int) (level.getDayTime() / 24000L); }

    private SeasonHandler() { }
}
