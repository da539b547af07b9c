package com.lorverix.world;

import com.lorverix.ASConfig;
import com.lorverix.weather.ShockwaveField;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The blast wave racing outward: pushes and hurts entities within the band around the front,
 * and strips fragile blocks there. Only the band's annulus is probed.
 */
final class Shockwave {

    private Shockwave() {}

    /** Band half-width for entity damage and block shattering. */
    static final double BAND = 8;

    static void tick(ServerLevel level, Detonation d, long gameTime) {
        double r = d.shockRadius(gameTime);
        double range = d.shockRange();
        // Done once the trailing edge of the band passes the range. Publishing still runs, so the
        // field drops this front.
        if (r - BAND > range) {
            d.shockDone = true;
            publish(level);
            return;
        }
        publish(level);

        double push = ASConfig.SHOCKWAVE_PUSH.get();
        // Config speed is per second; a second is 20 ticks.
        double speedFactor = ASConfig.SHOCKWAVE_SPEED.get() / 20.0; // per tick
        // Square box around the band's outer edge over full build height; the band test below
        // trims it to the annulus.
        var box = new AABB(d.center.x - r - BAND, level.getMinBuildHeight(), d.center.z - r - BAND,
                d.center.x + r + BAND, level.getMaxBuildHeight(), d.center.z + r + BAND);
        for (Entity e : level.getEntities((Entity) null, box, en -> !en.isSpectator())) {
            double dx = e.getX() - d.center.x, dz = e.getZ() - d.center.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Entities under 0.5 blocks out are skipped, which keeps the direction division below
            // well away from zero.
            if (dist < 0.5 || Math.abs(dist - r) > BAND) continue;
            if (e instanceof Player p && p.isCreative()) continue;
            // closer to ground zero = harder hit; falls off as the front approaches its range
            double near = Math.min(1.0, d.craterR * 1.5 / Math.max(dist, 1));
            // Linear falloff from 1 at the center to 0 at the range.
            double fall = Math.max(0.0, 1.0 - r / range);
            double dv = push * near * fall * speedFactor / 16.0;
            if (dv < 0.002) continue;
            // entities without sky access take a reduced push
            boolean exposed = level.canSeeSky(e.blockPosition());
            if (!exposed) dv *= 0.3;
            double nx = dx / dist, nz = dz / dist;
            e.push(nx * dv, dv * 0.35, nz * dv);
            // Flags the entity so the new velocity is sent to clients.
            e.hurtMarked = true;
            // Damage lands every fifth tick, only within 7.5 × craterR, and at most 4.
            if (e instanceof LivingEntity le && near > 0.2 && gameTime % 5 == 0) {
                float dmg = (float) (near * fall * 4.0);
                if (dmg >= 0.5f) le.hurt(level.damageSources().explosion(null, null), dmg);
            }
        }

        // Blocks shatter only while the front is inside the heat radius.
        if (ASConfig.SHOCKWAVE_BREAKS_FRAGILE.get() && r < d.heatRadius()) {
            shatter(level, d, r);
        }
    }

    /** Publish the fronts of all still-running blast waves to the shared shockwave field. */
    static void publish(ServerLevel level) {
        List<ShockwaveField.Front> fronts = new ArrayList<>();
        long t = level.getGameTime();
        for (Detonation d : DetonationManager.get(level).all()) {
            if (d.shockDone) continue; // finished blasts are dropped
            fronts.add(new ShockwaveField.Front(d.center, d.shockRadius(t), BAND,
                    ASConfig.SHOCKWAVE_WIND_MPH.get(), d.yield, d.shockRange()));
        }
        ShockwaveField.setServerFronts(fronts);
    }

    /** Strip fragile blocks near the top of sampled columns inside the shock band. */
    private static void shatter(ServerLevel level, Detonation d, double r) {
        var rng = level.random;
        var pos = new BlockPos.MutableBlockPos();
        int samples = 140;
        for (int i = 0; i < samples; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            // Distance is uniform across the band width, r − BAND to r + BAND.
            double dist = r - BAND + rng.nextDouble() * BAND * 2;
            if (dist < d.craterR) continue;
            int x = (int) Math.floor(d.center.x + Math.cos(ang) * dist);
            int z = (int) Math.floor(d.center.z + Math.sin(ang) * dist);
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // break chance falls off beyond the dead radius
            double breakChance = Math.min(1.0, d.deadRadius() / dist);
            // Each of the top six blocks gets its own roll.
            for (int dy = 0; dy < 6; dy++) {
                pos.set(x, top - dy, z);
                BlockState st = level.getBlockState(pos);
                if (st.isAir()) continue;
                boolean fragile = isFragile(st);
                // weak fittings only give way inside the dead radius
                boolean weak = isWeak(st);
                if (!fragile && !(weak && dist < d.deadRadius())) continue;
                if (rng.nextDouble() < breakChance) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Light fittings that tear loose inside the dead radius. */
    private static boolean isWeak(BlockState st) {
        return st.is(BlockTags.DOORS) || st.is(BlockTags.TRAPDOORS) || st.is(BlockTags.ALL_SIGNS)
                || st.is(Blocks.LADDER) || st.is(BlockTags.BANNERS) || st.is(BlockTags.FENCE_GATES)
                || st.is(BlockTags.CANDLES) || st.is(BlockTags.FLOWER_POTS)
                || st.is(Blocks.SCAFFOLDING) || st.is(BlockTags.BEDS);
    }

    private static boolean isFragile(BlockState st) {
        return st.is(BlockTags.LEAVES) || st.is(BlockTags.IMPERMEABLE)
                || st.is(Blocks.GLASS_PANE)
                || st.is(BlockTags.FLOWERS) || st.is(Blocks.TORCH) || st.is(Blocks.WALL_TORCH)
                || st.is(Blocks.LANTERN)
                || st.is(Blocks.SHORT_GRASS) || st.is(Blocks.TALL_GRASS)
                || st.is(BlockTags.SAPLINGS)
                || st.is(BlockTags.WOOL_CARPETS)
                // anything with very low blast resistance
                || st.getBlock().getExplosionResistance() < 0.35f;
    }
}
