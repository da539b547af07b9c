package com.lorverix.world;

import com.lorverix.ASConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Crater digging, shell by shell across ticks within a block budget. */
final class Crater {

    /** Kill everything in blast range immediately. */
    static void killInside(ServerLevel level, Detonation d) {
        // The kill radius is the larger of 1.5 × yield and the crater radius.
        double r = Math.max(d.yield * 1.5, d.craterR);
        AABB box = new AABB(d.center.x - r, d.center.y - r, d.center.z - r,
                d.center.x + r, d.center.y + r, d.center.z + r);
        // The query box is a cube. The distance check below trims it to a sphere.
        for (Entity e : level.getEntities((Entity) null, box, x -> true)) {
            if (e.position().distanceTo(d.center) > r) continue;
            if (e instanceof LivingEntity le) {
                le.hurt(level.damageSources().explosion(null, null), 10000f);
            } else if (!(e instanceof Player)) {
                // Entities that are not living, such as items and projectiles, are removed
                // outright.
                e.discard();
            }
        }
    }

    /** Blocks broken per tick, checked between shells. */
    private static final int BLOCKS_PER_TICK = 6000;

    /**
     * Work the crater outward by shells. A shell is one ring at distance
     * {@code craterShell} from centre; we carve each column of it from the
     * surface down to a dish-shaped bottom.
     */
    static void tick(ServerLevel level, Detonation d) {
        if (!ASConfig.DESTROY_BLOCKS.get()) { d.craterDone = true; return; }

        int R = d.craterR;
        int depth = d.craterDepth;
        // The budget is only checked between shells, so one shell may break more than this.
        int budget = BLOCKS_PER_TICK;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int cx = (int) Math.floor(d.center.x);
        int cz = (int) Math.floor(d.center.z);
        int cy = (int) Math.floor(d.center.y);
        BlockState air = Blocks.AIR.defaultBlockState();

        // The cut never reaches the lowest build layer.
        int floor = level.getMinBuildHeight() + 1;
        int top = level.getMaxBuildHeight() - 1;

        while (d.craterShell <= R && budget > 0) {
            int shell = d.craterShell;
            // The last few shells are always carved and update neighbours;
            // inner shells skip neighbour updates.
            boolean closing = shell >= R - 2;
            // Inner shells skip neighbour updates to save work. The last three shells (R-2 to R)
            // use full updates so blocks at the rim react.
            int flags = closing ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

            for (int dx = -shell; dx <= shell; dx++) {
                for (int dz = -shell; dz <= shell; dz++) {
                    int dist2 = dx * dx + dz * dz;
                    // Each cell belongs to exactly one shell, by truncated distance. A distance of
                    // 3.9 falls in shell 3.
                    if ((int) Math.sqrt(dist2) != shell) continue;

                    double rn = Math.sqrt(dist2) / R;              // 0 centre, 1 rim
                    double bowl = depth * (1.0 - rn * rn);          // parabolic dish
                    // The rim roughness is ±1.5 blocks at the centre, growing to ±4.5 at the rim.
                    bowl += jitter(d.seed, dx, dz) * (1.5 + rn * 3.0); // rough rim

                    // At the rim the parabola is 0, so only jitter gives depth there. Closing
                    // shells are carved anyway.
                    if (bowl < 0.5 && !closing) continue;           // not touched this deep

                    int x = cx + dx, z = cz + dz;
                    // Columns in unloaded chunks are skipped. The shell still advances, so they
                    // are never carved.
                    if (!level.hasChunk(x >> 4, z >> 4)) continue;

                    int bottom = Math.max(floor, cy - (int) Math.round(bowl));
                    // Start at the surface, or two blocks above the centre if that is higher,
                    // capped at the build limit.
                    int topY = Math.min(top, Math.max(
                            level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, cy + 2));

                    for (int y = topY; y >= bottom; y--) {
                        pos.set(x, y, z);
                        BlockState s = level.getBlockState(pos);
                        if (s.isAir()) continue;
                        // Leave blast-proof blocks such as bedrock.
                        if (s.getBlock().getExplosionResistance() >= 1200f) continue;
                        level.setBlock(pos, air, flags);
                        budget--;
                    }

                    // Scorch the floor just below the cut: sand to glass or
                    // sandstone, soil to coarse dirt, stone to blackstone or basalt.
                    scorchFloor(level, pos.set(x, bottom - 1, z), rn);
                }
            }
            d.craterShell++;
        }

        // The crater is marked done only after the rim shell R has been carved.
        if (d.craterShell > R) d.craterDone = true;
    }

    /** Cheap deterministic jitter in [-1, 1] from position and seed — no RNG state to save. */
    private static double jitter(long seed, int x, int z) {
        // The same seed and offset always give the same value, so a restart mid-dig resumes with
        // identical roughness.
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // The low 16 bits map to [-1, 1]: 0 gives -1 and 65535 gives 1.
        double u = (h & 0xFFFF) / 65535.0;
        return u * 2.0 - 1.0;
    }

    private static void scorchFloor(ServerLevel level, BlockPos pos, double rn) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) return;
        if (s.is(Blocks.SAND) || s.is(Blocks.RED_SAND)) {
            // Sent to clients without neighbour updates. The inner 60% of the radius becomes glass,
            // the rest sandstone.
            level.setBlock(pos, rn < 0.6 ? Blocks.GLASS.defaultBlockState() : Blocks.SANDSTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.DIRT)
                || s.is(Blocks.PODZOL) || s.is(Blocks.MYCELIUM)) {
            level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (s.is(Blocks.STONE) || s.is(Blocks.GRANITE) || s.is(Blocks.DIORITE)
                || s.is(Blocks.ANDESITE) || s.is(Blocks.TUFF)) {
            level.setBlock(pos, rn < 0.35 ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.BASALT.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (s.is(Blocks.DEEPSLATE)) {
            level.setBlock(pos, Blocks.BLACKSTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private Crater() { }
}
