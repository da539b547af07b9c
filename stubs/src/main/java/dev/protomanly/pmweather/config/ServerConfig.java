// Stand-in for PMW's ServerConfig: the wildfire switch.
package dev.protomanly.pmweather.config;

public final class ServerConfig {
    public static boolean doWildfires = true;

    private ServerConfig() { }
}
