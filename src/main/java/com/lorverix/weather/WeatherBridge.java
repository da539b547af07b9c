package com.lorverix.weather;

import com.lorverix.ASConfig;
import com.lorverix.LorveRix;
import com.lorverix.client.ClientState;
import com.lorverix.world.Detonation;

import dev.protomanly.pmweather.addons.AddonHelper;
import dev.protomanly.pmweather.addons.AddonInfo;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.block.PMWFireBlock;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.seasons.MoistureHandler;
import dev.protomanly.pmweather.seasons.SeasonHandler;
import dev.protomanly.pmweather.weather.WindEngine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;

/**
 * Integration with ProtoManly's Weather: addon registration, wind, the season
 * calendar, soil moisture and wildfire. Every call into PMW is guarded so a
 * failure there falls back instead of crashing.
 */
public final class WeatherBridge {

    /** Conversion from the miles-per-hour PMW speaks to blocks per tick. */
    public static final double MPH_TO_BLOCKS_PER_TICK = 0.022352;

    /** Register the mod with PMW's addon system. */
    public static void registerAddon(ModContainer self) {
        // Catching Throwable also covers linkage errors, so a PMW build this does not match only
        // logs a warning.
        try {
            AddonHelper.registerAddon(new AddonInfo(
                    self,
                    List.of("0.17", "0.17.16", "0.18")
            ));
        } catch (Throwable t) {
            LorveRix.LOGGER.warn("ProtoManly's Weather did not accept Atomic Sky as a registered addon ({}); carrying on anyway.",
                    t.toString());
        }
    }

    /** Local wind in miles/hour from PMW's own wind engine, or ZERO if it is unavailable. */
    public static Vec3 windMph(Level level, Vec3 pos) {
        try {
            // A thrown error, including a missing or changed PMW class, reads as still air.
            return WindEngine.getWind(pos, level, false, false, false, true, false);
        } catch (Throwable t) {
            return Vec3.ZERO;
        }
    }

    /**
     * Continuous day from PMW's season clock. Falls back to the vanilla day
     * count if the season call fails.
     */
    public static double calendarDay(Level level) {
        try {
            double base = SeasonHandler.getDay(level);
            // Only the time within the current day is added. Day 12 at tick 6000 gives 12.25.
            long ticks = level.getDayTime() % 24000L;
            return base + ticks / 24000.0;
        } catch (Throwable t) {
            // Counts days since the world started. 30000 ticks gives 1.25.
            return level.getDayTime() / 24000.0;
        }
    }

    /** Set a chunk's soil moisture through PMW; ignored if that fails. */
    public static void drySoil(ServerLevel level, ChunkAccess chunk, float amount) {
        try {
            MoistureHandler.setMoistureOnChunk(level, chunk, amount);
        } catch (Throwable ignored) { }
    }

    /**
     * Try to light fire at a position. Uses PMW's fire block when its wildfires
     * are enabled, otherwise vanilla fire.
     *
     * Returns true if something lit.
     */
    public static boolean ignite(ServerLevel level, BlockPos pos, int intensity) {
        BlockState here = level.getBlockState(pos);
        // Only air or replaceable blocks can hold fire. Anything else is left as it is.
        if (!here.isAir() && !here.canBeReplaced()) return false;

        BlockState beneath = level.getBlockState(pos.below());

        // PMW's fire first, when its wildfires are on.
        try {
            if (ServerConfig.doWildfires) {
                BlockState fire = ModBlocks.FIRE
                        .get().defaultBlockState();
                if (fire.hasProperty(PMWFireBlock.INTENSITY)) {
                    // The block property is clamped to 1..10, but canBurnOn still gets the
                    // unclamped intensity.
                    fire = fire.setValue(
                            PMWFireBlock.INTENSITY,
                            Math.max(1, Math.min(10, intensity)));
                }
                if (PMWFireBlock.canBurnOn(
                        level, beneath, pos.below(), intensity)
                        || PMWFireBlock.isGroundSuitable(
                        level, beneath, pos.below())) {
                    return level.setBlock(pos, fire, Block.UPDATE_ALL);
                }
                // With wildfires on, a spot PMW rejects does not fall back to vanilla fire.
                return false;
            }
        } catch (Throwable ignored) { /* fall through to vanilla */ }

        // Vanilla's rule: only on something that can take fire.
        if (beneath.isSolid() || beneath.ignitedByLava()
                || beneath.isFlammable(level, pos.below(), Direction.UP)) {
            // Reached when wildfires are off or any PMW call threw.
            return level.setBlock(pos, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return false;
    }

    // Server-side winter factor per dimension.
    private static final Map<ResourceKey<Level>, Double> SERVER_WINTER =
            new ConcurrentHashMap<>();

    /** Server side: set the dimension's winter factor, or clear it when not positive. */
    public static void setServerWinter(ServerLevel level, double factor) {
        // A cleared dimension has no entry, and a missing entry reads back as 0.
        if (factor <= 0.0) SERVER_WINTER.remove(level.dimension());
        else SERVER_WINTER.put(level.dimension(), factor);
    }

    /**
     * Degrees to shave off the temperature readout, from whichever side this
     * level lives on: the client's synced factor or the server's per-dimension one.
     */
    public static float temperatureDropC(Level level) {
        // With winter disabled in config there is no drop, whatever factor is stored.
        if (!ASConfig.WINTER_ENABLED.get()) return 0f;
        double factor;
        if (level.isClientSide) {
            factor = ClientState.winterFactor();
        } else {
            Double v = SERVER_WINTER.get(level.dimension());
            factor = v == null ? 0.0 : v;
        }
        if (factor <= 0.0) return 0f;
        // The factor scales the configured drop. 0.5 with a 10 degree setting gives 5.
        return (float) (factor * ASConfig.WINTER_TEMPERATURE_DROP.get());
    }

    /** Hook for detonations; currently does nothing. */
    public static void onDetonation(ServerLevel level, Detonation d) {
    }

    private WeatherBridge() { }
}
