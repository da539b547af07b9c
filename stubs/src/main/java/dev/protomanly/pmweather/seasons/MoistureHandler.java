// Stand-in for PMW's MoistureHandler: records the soil moisture set on each chunk.
package dev.protomanly.pmweather.seasons;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class MoistureHandler {
    public static final Map<ChunkPos, Float> MOISTURE = new HashMap<>();

    public static void setMoistureOnChunk(Level level, ChunkAccess chunk, float moisture) {
        MOISTURE.put(chunk.getPos(), moisture);
    }

    private MoistureHandler() { }
}
