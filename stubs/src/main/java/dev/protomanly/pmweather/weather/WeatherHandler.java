// Stand-in for PMW's WeatherHandler.
package dev.protomanly.pmweather.weather;

public class WeatherHandler { }
