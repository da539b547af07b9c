/*
 * Runs the fallout phase of one detonation, called from the manager's tick while falloutDone is
 * false, and keeps all its state in fields of the Detonation. Inside the fallout window it sizes
 * the plume, sets its intensity and moves the head with a wind sample taken once a second. Then it
 * drops fallout layers at random points under the plume and, once a second, gives exposed living
 * entities the radiation effect. The phase ends 1200 ticks after falloutEnd.
 */
package com.lorverix.world;

import com.lorverix.ASConfig;
import com.lorverix.LorveRix;
import com.lorverix.block.FalloutLayerBlock;
import com.lorverix.item.RadiationSuitItem;
import com.lorverix.weather.WeatherBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fallout as a footprint along the downwind track rather than a sphere. The
 * plume head drifts with the wind, fallout layers are deposited at random
 * points under the plume, and exposed entities are irradiated.
 */
final class FalloutPlume {

    /**
     * Upper bound on columns tried per tick; edge sparsity and unloaded chunks skip many of them.
     */
    private static final int COLUMNS_PER_TICK = 40;

    private FalloutPlume() {
    }

    static void tick(ServerLevel level, Detonation det, long now) {
        if (now < det.falloutStart) {
            return;
        }
        // Intensity already reaches 0 at progress 1.10, which is 1000 ticks past the end for a
        // span of 10000. The 1200 tick tail covers that fade-out.
        if (now >= det.falloutEnd + 1200L) {
            det.falloutDone = true;
            det.plumeIntensity = 0.0;
            return;
        }
        double span = det.falloutEnd - det.falloutStart;
        double progress = (now - det.falloutStart) / span;
        double max = det.falloutMaxRadius();
        // The radius starts at 1.5 times the yield and grows linearly to the maximum over the
        // first quarter of the span. With yield 20 and a maximum of 130, progress 0.125 gives 30 +
        // 100 × 0.5 = 80.
        det.plumeRadius = Math.min(max, det.yield * 1.5
                + (max - det.yield * 1.5) * Math.min(1.0, progress / 0.25));
        // Intensity ramps from 0 to 1 over the first 10%, for example 0.5 at progress 0.05. It
        // holds at 1 until 75%, then falls over 0.35 of the span, so progress 0.9 gives about
        // 0.571.
        if (progress < 0.10) {
            det.plumeIntensity = progress / 0.10;
        } else if (progress < 0.75) {
            det.plumeIntensity = 1.0;
        } else {
            det.plumeIntensity = Math.max(0.0, 1.0 - (progress - 0.75) / 0.35);
        }

        // the head flies with the wind; resample the wind at the head once a second
        if (now % 20L == 0L) {
            Vec3 wind = WeatherBridge.windMph(level, new Vec3(det.plumeX, det.center.y + 90.0, det.plumeZ));
            det.windX = wind.x;
            det.windZ = wind.z;
        }
        // The stored wind is reused on the ticks between samples. The drift setting scales the
        // conversion from mph to blocks per tick.
        double step = ASConfig.FALLOUT_DRIFT.get() * WeatherBridge.MPH_TO_BLOCKS_PER_TICK;
        double headX = det.plumeX + det.windX * step;
        double headZ = det.plumeZ + det.windZ * step;
        double maxDrift = max * 3.0;
        // A step that would carry the head beyond three plume radii from the centre is dropped, so
        // the head waits there until the wind turns.
        if (Math.hypot(headX - det.center.x, headZ - det.center.z) <= maxDrift) {
            det.plumeX = headX;
            det.plumeZ = headZ;
        }

        // Drift runs even at zero intensity, but deposit and radiation are skipped.
        if (det.plumeIntensity <= 0.0) {
            return;
        }

        deposit(level, det);

        if (ASConfig.FALLOUT_RADIATION.get() && now % 20L == 0L) {
            irradiate(level, det);
        }
    }

    private static void deposit(ServerLevel level, Detonation det) {
        RandomSource rand = level.random;
        int maxLayers = ASConfig.FALLOUT_MAX_LAYERS.get();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState fresh = LorveRix.FALLOUT.get().defaultBlockState();
        for (int i = 0; i < COLUMNS_PER_TICK; i++) {
            double[] point = det.randomPlumePoint(rand);
            // Math.floor keeps negative coordinates in the right block, where a plain cast would
            // round -0.5 to 0.
            int x = (int) Math.floor(point[0]);
            int z = (int) Math.floor(point[1]);
            // Columns in unloaded chunks are skipped rather than loaded.
            if (!level.hasChunk(x >> 4, z >> 4)) {
                continue;
            }
            double depth = det.falloutAt(x + 0.5, z + 0.5);
            // A column is kept with probability equal to its fallout depth, so a depth of 1 or
            // more always passes.
            if (rand.nextDouble() > depth) {
                continue; // edges deposit sparsely
            }
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            pos.set(x, top, z);
            BlockState at = level.getBlockState(pos);
            // Both the heightmap position and the block below are checked for an existing layer,
            // so it grows wherever the heightmap places the surface.
            if (at.is(LorveRix.FALLOUT.get())) {
                int layers = at.getValue(FalloutLayerBlock.LAYERS);
                // Layers are capped at round(maxLayers × depth), and never below 1. With 8 layers
                // and a depth of 0.3 the cap is 2, and each hit below the cap adds a layer half
                // the time.
                if (layers < Math.max(1, (int) Math.round(maxLayers * depth)) && rand.nextDouble() < 0.5) {
                    level.setBlock(pos, at.setValue(
                            FalloutLayerBlock.LAYERS, layers + 1), Block.UPDATE_ALL);
                }
                continue;
            }
            BlockState below = level.getBlockState(pos.below());
            if (below.is(LorveRix.FALLOUT.get())) {
                int layers = below.getValue(FalloutLayerBlock.LAYERS);
                if (layers < Math.max(1, (int) Math.round(maxLayers * depth)) && rand.nextDouble() < 0.5) {
                    level.setBlock(pos.below(), below.setValue(
                            FalloutLayerBlock.LAYERS, layers + 1), Block.UPDATE_ALL);
                }
                continue;
            }
            if (FalloutLayerBlock.canPlaceLayerAt(level, pos)) {
                level.setBlock(pos, fresh, Block.UPDATE_ALL);
            }
        }
    }

    /** Contamination only reaches those standing under open sky where fallout falls. */
    private static void irradiate(ServerLevel level, Detonation det) {
        double r = det.plumeRadius;
        // The box spans the centre to the head plus one radius on each side, at full build height.
        AABB box = new AABB(
                Math.min(det.plumeX, det.center.x) - r, level.getMinBuildHeight(),
                Math.min(det.plumeZ, det.center.z) - r,
                Math.max(det.plumeX, det.center.x) + r, level.getMaxBuildHeight(),
                Math.max(det.plumeZ, det.center.z) + r);
        for (Entity entity
                : level.getEntities((Entity) null, box,
                candidate -> candidate instanceof LivingEntity)) {
            if (entity instanceof Player player
                    && (player.isCreative() || player.isSpectator())) {
                continue;
            }
            double dose = det.falloutAt(entity.getX(), entity.getZ());
            if (dose < 0.1) {
                continue;
            }
            if (!level.canSeeSky(entity.blockPosition())) {
                continue; // shelter blocks it
            }
            LivingEntity living = (LivingEntity) entity;
            if (RadiationSuitItem.isProtected(living)) {
                continue;
            }
            // Above a dose of 0.6 the amplifier is 1, otherwise it is 0.
            int amplifier = dose > 0.6 ? 1 : 0;
            // The 160 tick effect is refreshed every 20 ticks while a victim stays exposed, so it
            // lasts about 8 seconds after they leave. It is not ambient, and it shows particles
            // and an icon.
            living.addEffect(new MobEffectInstance(
                    LorveRix.RADIATION, 160, amplifier, false, true, true));
        }
    }
}
