// Stand-in for PMW's client events: the ash and fire sky targets and the client weather handler.
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.WeatherHandlerClient;

public final class GameBusClientEvents {
    public static float AshTarget;
    public static float FireTarget;
    private static final WeatherHandlerClient WEATHER = new WeatherHandlerClient();

    public static WeatherHandlerClient getClientWeather() { return WEATHER; }

    private GameBusClientEvents() { }
}
