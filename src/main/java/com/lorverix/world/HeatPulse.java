package com.lorverix.world;

import com.lorverix.ASConfig;
import com.lorverix.weather.WeatherBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The thermal pulse: vegetation withers or ignites, soil dries and water boils off.
 * Work is done on a budgeted number of surface columns per tick.
 */
final class HeatPulse {

    private static final int COLUMNS_PER_TICK = 110;
    /** Budget of columns cooked per tick by the one-time expanding ring sweep. */
    private static final int SWEEP_COLUMNS_PER_TICK = 3000;

    private HeatPulse() {}

    static void tick(ServerLevel level, Detonation d, long gameTime) {
        double hInt = d.heatIntensity(gameTime);
        if (hInt <= 0) {
            d.heatDone = true;
            return;
        }
        double hr = d.heatRadius();

        var rng = level.random;
        var pos = new BlockPos.MutableBlockPos();

        // the fireball grows outward: cook every column at full heat in an expanding ring
        // up to the dead radius, one ring at a time so each tick's work stays budgeted.
        long age = d.age(gameTime);
        // Fire radius starts at the crater edge and grows 1.5 blocks per tick, capped at the heat
        // radius; craterR 10 at age 20 gives 40.
        double fire = Math.min(hr, d.craterR + age * 1.5);
        int sweepRadius = (int) Math.min(d.deadRadius(), fire);
        int sweepBudget = SWEEP_COLUMNS_PER_TICK;
        int icx = (int) Math.floor(d.center.x);
        int icz = (int) Math.floor(d.center.z);
        // The sweep starts three rings inside the crater edge. heatRing lives on the Detonation,
        // so the sweep resumes from it next tick.
        int startRing = Math.max(0, d.craterR - 3);
        if (d.heatRing < startRing - 1) d.heatRing = startRing - 1;
        // Budget is checked only before starting a ring, so a tick can overshoot by up to one
        // ring.
        while (d.heatRing < sweepRadius && sweepBudget > 0) {
            int r = d.heatRing + 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Truncating the distance puts every cell in exactly one ring, so the rings
                    // tile the disc without gaps or repeats.
                    if ((int) Math.sqrt(dx * dx + dz * dz) != r) continue;
                    int x = icx + dx, z = icz + dz;
                    // Columns in unloaded chunks are skipped, and the ring still counts as done,
                    // so they are not revisited by the sweep.
                    if (!level.hasChunk(x >> 4, z >> 4)) continue;
                    // Heightmap height is the first free block, so minus one is the surface block
                    // itself.
                    int sy = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                    // An empty column reports the minimum height, so minus one falls below the
                    // world.
                    if (sy < level.getMinBuildHeight()) continue;
                    pos.set(x, sy, z);
                    cookColumn(level, d, pos, level.getBlockState(pos), 1.0, rng);
                    sweepBudget--;
                }
            }
            d.heatRing = r;
        }
        // Random sampling covers the whole fire disc each tick at the distance-scaled heat, unlike
        // the sweep's fixed full heat.
        for (int i = 0; i < COLUMNS_PER_TICK; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double dist = Math.sqrt(rng.nextDouble()) * fire; // uniform over the disc, not clumped
            if (dist < d.craterR) continue; // the craters own the center
            int x = (int) Math.floor(d.center.x + Math.cos(ang) * dist);
            int z = (int) Math.floor(d.center.z + Math.sin(ang) * dist);
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            double heatAt = hInt * d.heatRel(dist);
            int surfY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            if (surfY < level.getMinBuildHeight()) continue;
            pos.set(x, surfY, z);
            cookColumn(level, d, pos, level.getBlockState(pos), heatAt, rng);
        }

        // soil drying spreads outward one chunk ring per second, for at most 40 rings
        if (ASConfig.HEAT_DRIES_SOIL.get() && age % 20 == 0 && age / 20 < 40) {
            // Chunk ring index; age 60 gives ring 3.
            int ring = (int) (age / 20);
            // Heat radius 100 gives ceil(6.25) = 7 rings.
            int maxRing = (int) Math.ceil(hr / 16.0);
            if (ring <= maxRing) {
                drySoilRing(level, d, ring, maxRing);
            }
        }
    }

    /** Dry the soil of the chunks at chunk-radius {@code ring} around the blast. */
    private static void drySoilRing(ServerLevel level, Detonation d, int ring, int maxRing) {
        // The shift floors negative coordinates too, so -1 maps to chunk -1.
        int cxC = (int) Math.floor(d.center.x) >> 4;
        int czC = (int) Math.floor(d.center.z) >> 4;
        for (int dx = -ring; dx <= ring; dx++) {
            for (int dz = -ring; dz <= ring; dz++) {
                // Chebyshev distance picks the square ring of chunks.
                if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                // Trims the square's corners beyond the circular radius.
                if (dx * dx + dz * dz > maxRing * maxRing) continue;
                if (!level.hasChunk(cxC + dx, czC + dz)) continue;
                var chunk = level.getChunk(cxC + dx, czC + dz);
                // max(1, ...) avoids dividing by zero when maxRing is 0. dx 3, dz 4, maxRing 10
                // gives t 0.5 and rate 0.125; ring 0 gets rate 0.
                double t = Math.sqrt(dx * dx + dz * dz) / Math.max(1, maxRing);
                // rate scales with the ring's relative distance from the center
                double rate = Math.max(0.0, 0.25 * t);
                WeatherBridge.drySoil(level, chunk, (float) rate);
            }
        }
    }

    private static void cookColumn(ServerLevel level, Detonation d, BlockPos.MutableBlockPos pos,
                                   BlockState state, double heat, RandomSource rng) {
        // Negligible heat leaves the column alone.
        if (heat <= 0.01) return;
        BlockPos above = pos.above();
        boolean dries = ASConfig.HEAT_DRIES_SOIL.get();

        if (ASConfig.HEAT_EVAPORATES_WATER.get()
                && (state.is(Blocks.WATER) || !state.getFluidState().isEmpty())) {
            // Only a water source block resting on a solid block is removed; flowing water, lava
            // and waterlogged blocks stay.
            if (heat > 0.55 && state.is(Blocks.WATER) && state.getFluidState().isSource()
                    && level.getBlockState(pos.below()).isSolid()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Fluid columns return even when too cool to boil.
            return; // no soil/vegetation underwater to char
        }

        // snow and ice vanish first
        if (state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        if (state.is(Blocks.ICE) || state.is(Blocks.FROSTED_ICE) || state.is(Blocks.PACKED_ICE)) {
            // Below heat 0.4 ice is left as is.
            if (heat > 0.4) level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }

        // vegetation withers into dead bushes or air, or catches fire; a plant that
        // survives the roll leaves the column untouched.
        if (state.is(BlockTags.FLOWERS) || state.is(BlockTags.SAPLINGS)
                || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)
                || state.is(BlockTags.CROPS)
                || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.SUGAR_CANE) || state.is(Blocks.BAMBOO)
                || state.is(Blocks.VINE) || state.is(Blocks.LILY_PAD)) {
            // Wither chance is heat × 1.5, so any heat of 0.67 or more always hits.
            if (!(rng.nextDouble() < heat * 1.5)) return;
            if (heat > 0.3 && rng.nextDouble() < ASConfig.HEAT_FIRE_CHANCE.get()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                // pos is mutable and reused, so the fire call gets a fixed copy. Fire strength is
                // ceil(heat × 10); heat 0.35 gives 4.
                WeatherBridge.ignite(level, pos.immutable(), (int) Math.ceil(heat * 10));
            } else {
                level.setBlock(pos, heat > 0.5 ? Blocks.AIR.defaultBlockState() : Blocks.DEAD_BUSH.defaultBlockState(),
                        Block.UPDATE_ALL);
                // fall back to air where a dead bush can't stand
                if (!level.getBlockState(pos).canSurvive(level, pos)) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            // continue with the block the plant stood on
            pos.move(0, -1, 0);
            state = level.getBlockState(pos);
            // above was taken from the old position and must follow pos down.
            above = pos.above();
        }

        if (dries) {
            // surface soils harden: grass -> dirt -> coarse dirt; farmland dries out
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL)
                    || state.is(Blocks.MYCELIUM) || state.is(Blocks.ROOTED_DIRT)
                    || state.is(Blocks.MOSS_BLOCK)) {
                // Chance is heat × 1.2, certain from about 0.83 heat.
                if (rng.nextDouble() < heat * 1.2) {
                    level.setBlock(pos, heat > 0.6 ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.DIRT.defaultBlockState(),
                            Block.UPDATE_ALL);
                }
            } else if (state.is(Blocks.DIRT)) {
                if (heat > 0.5 && rng.nextDouble() < heat) {
                    level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
                }
            } else if (state.is(Blocks.FARMLAND)) {
                if (state.getValue(FarmBlock.MOISTURE) > 0) {
                    // Moisture is cleared first; hot enough farmland may then still turn to coarse
                    // dirt.
                    level.setBlock(pos, state.setValue(FarmBlock.MOISTURE, 0), Block.UPDATE_ALL);
                }
                if (heat > 0.7 && rng.nextDouble() < heat * 0.5) {
                    level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
                }
            } else if (state.is(Blocks.MUD) || state.is(Blocks.CLAY)) {
                if (heat > 0.4 && rng.nextDouble() < heat) {
                    level.setBlock(pos, state.is(Blocks.MUD)
                            ? Blocks.PACKED_MUD.defaultBlockState() : Blocks.TERRACOTTA.defaultBlockState(),
                            Block.UPDATE_ALL);
                }
            } else if (state.is(Blocks.SAND) && heat > 0.8 && rng.nextDouble() < heat * 0.3) {
                level.setBlock(pos, Blocks.GLASS.defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        // at full heat, strip the top leaf block and up to six more below it so the
        // ignition check below works on whatever the canopy covered.
        if (heat >= 0.99 && state.is(BlockTags.LEAVES)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            for (int i = 0; i < 6; i++) {
                pos.move(0, -1, 0);
                BlockState next = level.getBlockState(pos);
                if (!next.is(BlockTags.LEAVES)) { state = next; above = pos.above(); break; }
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // If all seven blocks were leaves, state is still the top leaf and nothing burns. If
            // the first block below them is air, nothing burns either.
            if (state.is(BlockTags.LEAVES) || state.isAir()) return;
        }

        boolean flammable = state.isFlammable(level, pos, Direction.UP)
                || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
                || state.is(BlockTags.PLANKS) || state.is(BlockTags.WOOL)
                || state.is(Blocks.HAY_BLOCK);
        // A flammable block that fails this roll gets no spot fire from the branch below.
        if (flammable && rng.nextDouble() < ASConfig.HEAT_FIRE_CHANCE.get() * heat) {
            if (level.getBlockState(above).isAir()) {
                WeatherBridge.ignite(level, above, (int) Math.ceil(heat * 10));
            }
        } else if (!flammable && heat > 0.5 && rng.nextDouble() < 0.12 * heat
                && level.getBlockState(above).isAir()) {
            // open ground in the hot rings: occasional spot fires
            WeatherBridge.ignite(level, above, (int) Math.ceil(heat * 6));
        }
    }
}
