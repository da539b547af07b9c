package com.lorverix.weather;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Blast-wave wind. Each front is a ring of fast outward air around a blast
 * centre; points near the ring's current radius get shoved away from the
 * centre. Fronts are set per side as whole lists and read without locking.
 */
public final class ShockwaveField {

    /** One ring. Speeds in miles/hour. */
    public record Front(Vec3 center, double radius, double band, double peakMph,
                        double blastRadius, double range) {

        /** Wind this ring contributes at a point, or null. */
        public Vec3 windAt(Vec3 p) {
            double dx = p.x - center.x, dz = p.z - center.z;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Below half a block from the centre there is no reliable direction to push along.
            if (d < 0.5) return null; // no direction to push at the centre itself
            double off = Math.abs(d - radius);
            if (off > band) return null;

            double core = 1.0 - off / band;                // strongest on the ring itself
            // Full strength out to blastRadius, then falls off inversely with distance. With
            // blastRadius 50 and d 200 this gives 0.25.
            double falloff = Math.min(1.0, blastRadius / Math.max(d, blastRadius));
            // The ring weakens linearly as it grows and gives nothing once its radius reaches
            // range.
            double decay = Math.max(0.0, 1.0 - radius / range);
            double outward = peakMph * core * falloff * decay;
            // Contributions under 1 mph are dropped, so faint rings add no noise.
            if (outward < 1.0) return null;

            // Push away from the centre.
            double inv = 1.0 / d;
            // The horizontal part is the unit direction times the speed, plus a small lift of 15%
            // of the speed.
            return new Vec3(dx * inv * outward, outward * 0.15, dz * inv * outward);
        }
    }

    private static volatile List<Front> serverFronts = List.of();
    private static volatile List<Front> clientFronts = List.of();

    public static void setServerFronts(List<Front> fronts) {
        // The list is copied so later changes to the caller's list are not seen. The volatile
        // write hands readers the whole new list at once.
        serverFronts = fronts.isEmpty() ? List.of() : new ArrayList<>(fronts);
    }

    public static void setClientFronts(List<Front> fronts) {
        clientFronts = fronts.isEmpty() ? List.of() : new ArrayList<>(fronts);
    }

    public static List<Front> fronts(boolean client) {
        return client ? clientFronts : serverFronts;
    }

    /** Extra wind to add at a point this tick, or ZERO. */
    public static Vec3 windAt(Vec3 point, Level level) {
        List<Front> fronts = level.isClientSide ? clientFronts : serverFronts;
        if (fronts.isEmpty()) return Vec3.ZERO;
        Vec3 sum = Vec3.ZERO;
        for (Front f : fronts) {
            Vec3 w = f.windAt(point);
            if (w != null) sum = sum.add(w);
        }
        // This is a reference test. The sum is still the ZERO constant only when no front
        // contributed.
        if (sum == Vec3.ZERO) return sum;
        // Points without a view of the sky are sheltered and feel less of it.
        try {
            BlockPos p = BlockPos.containing(point);
            if (!level.canSeeSky(p)) sum = sum.scale(0.35);
        } catch (Throwable ignored) { }
        return sum;
    }

    private ShockwaveField() { }
}
