package com.lorverix.world;

import com.lorverix.ASConfig;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * One burst: everything the simulation needs, all of it serialisable to NBT.
 */
public final class Detonation {

    public int id;
    public Vec3 center;
    public int yield;
    public long startTick;
    public UUID armedBy;
    public long seed;

    // --- Crater excavation state (saved so it survives a restart mid-dig) ---
    public int craterShell;      // next ring to carve
    public int craterR;          // final radius
    public int craterDepth;      // final depth at centre
    public boolean craterDone;

    // --- Heat state ---
    public boolean heatDone;
    /** Next heat ring to process; -1 before the first. */
    public int heatRing = -1;

    // --- Shockwave ---
    public boolean shockDone;

    // --- Fallout plume ---
    public double plumeX, plumeZ;     // downwind end of the cloud axis
    public double plumeRadius;        // blocks
    public double plumeIntensity;     // 0..1 at the source
    public double windX, windZ;
    public long falloutStart, falloutEnd;
    public boolean falloutDone;

    // --- Nuclear winter ---
    public double winterStartDay, winterEndDay; // in calendar days
    public boolean winterDone;

    /** Default form for NBT load. */
    public Detonation() { }

    public Detonation(int id, Vec3 center, int yield, long startTick, UUID armedBy, long seed) {
        this.id = id;
        this.center = center;
        this.yield = yield;
        this.startTick = startTick;
        this.armedBy = armedBy;
        this.seed = seed;

        // The plume starts collapsed onto the centre. A zero-length axis makes its footprint a
        // disc.
        this.plumeX = center.x;
        this.plumeZ = center.z;
        this.plumeRadius = yield * 1.5;
        // Crater radius scales with yield relative to the configured blast
        // radius, depth with the square root of that ratio.
        this.craterR = Math.max(2, (int) Math.round(
                ASConfig.CRATER_RADIUS.get() * (double) yield / ASConfig.BLAST_RADIUS.get()));
        // Depth grows with the square root of the ratio, so a yield four times the blast radius
        // doubles the configured depth. Both radius and depth are at least 2.
        this.craterDepth = Math.max(2, (int) Math.round(
                ASConfig.CRATER_DEPTH.get() * Math.sqrt((double) yield / ASConfig.BLAST_RADIUS.get())));
        // Zero intensity keeps falloutAt at 0 until it is raised.
        this.plumeIntensity = 0.0;
        // Seconds to ticks at 20 per second. A 30 s delay starts fallout 600 ticks after the
        // blast.
        this.falloutStart = startTick + ASConfig.FALLOUT_DELAY_SECONDS.get() * 20L;
        // Minutes to ticks. 5 minutes ends fallout 6000 ticks after it starts.
        this.falloutEnd = falloutStart + ASConfig.FALLOUT_MINUTES.get() * 60L * 20L;
        // With winter off, that phase counts as done from the start, so finished() is not held up
        // by it.
        this.winterDone = !ASConfig.WINTER_ENABLED.get();
    }

    public long age(long gameTime) { return gameTime - startTick; }

    // ---- Distance-band geometry shared by heat and damage ----

    /** Radius within which heat is at full strength. */
    public double deadRadius() { return craterR * ASConfig.HEAT_RADIUS_FACTOR.get(); }

    /** Outer edge of the scorched belt. */
    public double heatRadius() { return deadRadius() + ASConfig.HEAT_FADE_BEYOND.get(); }

    /** Heat intensity at a horizontal distance, 0..1. Full inside the dead radius, linear fade beyond. */
    public double heatRel(double dist) {
        double a = deadRadius(), b = heatRadius();
        if (dist <= a) return 1.0;
        if (dist >= b) return 0.0;
        // Linear between the two edges. With a = 20 and b = 60, a distance of 40 gives 0.5.
        return 1.0 - (dist - a) / (b - a);
    }

    // ---- The shockwave (see ShockwaveField) ----

    /** How far the blast wave carries. */
    public double shockRange() { return yield * ASConfig.SHOCKWAVE_RANGE_FACTOR.get(); }

    /** Radius of the blast wave at a tick, in blocks. */
    public double shockRadius(long gameTime) {
        // Speed is in blocks per second. At 100 and age 40 ticks the radius is 200 blocks.
        return age(gameTime) * ASConfig.SHOCKWAVE_SPEED.get() / 20.0;
    }

    // ---- Fallout ----

    /** Farthest the cloud reaches at full extent. */
    public double falloutMaxRadius() { return yield * ASConfig.FALLOUT_RADIUS_FACTOR.get(); }

    /** Heat pulse intensity 0..1 over the configured pulse length. */
    public double heatIntensity(long gameTime) {
        // Age as a fraction of the pulse in ticks: 0 at detonation, 1 at the pulse's end.
        double t = age(gameTime) / (ASConfig.HEAT_PULSE_SECONDS.get() * 20.0);
        if (t >= 1.0) return 0.0;
        // Full for the first fifth, then linear decay.
        if (t < 0.2) return 1.0;
        // At t = 0.6 this gives 0.5.
        return 1.0 - (t - 0.2) / 0.8;
    }

    /** Fallout dose rate 0..1 at a position, using this burst's plume geometry. */
    public double falloutAt(double x, double z) {
        return falloutAt(x, z, center.x, center.z, plumeX, plumeZ, plumeRadius, plumeIntensity);
    }

    /**
     * Dose rate 0..1 for a plume described by plain numbers — the static form
     * of {@link #falloutAt}. The plume is a capsule around the segment from the
     * centre to the plume end, strongest along its axis and fading to the edge.
     */
    public static double falloutAt(double x, double z, double cx, double cz,
                                   double plumeX, double plumeZ, double plumeRadius,
                                   double intensity) {
        if (intensity <= 0.0 || plumeRadius <= 0.0) return 0.0;

        double ax = plumeX - cx, az = plumeZ - cz;
        double axLen2 = ax * ax + az * az;
        // Project onto the centre-to-end segment, clamped to its ends, so the capsule has round
        // caps. A near-zero axis collapses to a circle around the centre.
        double t = axLen2 < 1e-6 ? 0.0
                : Math.max(0.0, Math.min(1.0, ((x - cx) * ax + (z - cz) * az) / axLen2));
        double cxp = cx + ax * t, czp = cz + az * t;

        double dist = Math.hypot(x - cxp, z - czp);
        if (dist >= plumeRadius) return 0.0;

        double fall = 1.0 - dist / plumeRadius;
        // The edge tapers faster than linear. Halfway out, fall 0.5 gives 0.5 × 0.7 = 0.35 of the
        // intensity.
        return intensity * fall * (0.4 + 0.6 * fall);
    }

    /** A random point in the plume footprint, for fallout placement. */
    public double[] randomPlumePoint(RandomSource rnd) {
        double t = rnd.nextDouble();
        double cx = center.x + (plumeX - center.x) * t;
        double cz = center.z + (plumeZ - center.z) * t;
        double a = rnd.nextDouble() * Math.PI * 2;
        // Taking the square root spreads points evenly over the disc's area instead of bunching
        // them at its middle.
        double r = Math.sqrt(rnd.nextDouble()) * plumeRadius;
        return new double[]{cx + Math.cos(a) * r, cz + Math.sin(a) * r};
    }

    // ---- Nuclear winter ----

    /** Cooling factor 0..1 at a calendar day. */
    public double winterFactor(double day) {
        // An empty or inverted window means no winter.
        if (winterDone || winterEndDay <= winterStartDay) return 0.0;
        if (day < winterStartDay || day > winterEndDay) return 0.0;
        // Build-up over a day, release over the last two.
        double rise = Math.min(1.0, (day - winterStartDay) / 1.0);
        double fall = Math.min(1.0, (winterEndDay - day) / 2.0);
        // The smaller ramp wins, so a window under three days never reaches 1. A 2-day window
        // peaks at about 0.67.
        return Math.max(0.0, Math.min(rise, fall));
    }

    public boolean finished() {
        // The burst stays active until every phase reports done.
        return craterDone && heatDone && shockDone && falloutDone && winterDone;
    }

    // ---- NBT ----

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("Id", id);
        t.putDouble("X", center.x);
        t.putDouble("Y", center.y);
        t.putDouble("Z", center.z);
        t.putInt("Yield", yield);
        t.putLong("Start", startTick);
        // ArmedBy is written only when set, and load reads its absence as null.
        if (armedBy != null) t.putUUID("ArmedBy", armedBy);
        t.putLong("Seed", seed);

        t.putInt("CraterShell", craterShell);
        t.putInt("CraterR", craterR);
        t.putInt("CraterDepth", craterDepth);
        t.putBoolean("CraterDone", craterDone);

        t.putBoolean("HeatDone", heatDone);
        t.putInt("HeatRing", heatRing);
        t.putBoolean("ShockDone", shockDone);

        t.putDouble("PlumeX", plumeX);
        t.putDouble("PlumeZ", plumeZ);
        t.putDouble("PlumeRadius", plumeRadius);
        t.putDouble("PlumeIntensity", plumeIntensity);
        t.putDouble("WindX", windX);
        t.putDouble("WindZ", windZ);
        t.putLong("FalloutStart", falloutStart);
        t.putLong("FalloutEnd", falloutEnd);
        t.putBoolean("FalloutDone", falloutDone);

        t.putDouble("WinterStartDay", winterStartDay);
        t.putDouble("WinterEndDay", winterEndDay);
        t.putBoolean("WinterDone", winterDone);
        return t;
    }

    public static Detonation load(CompoundTag t) {
        Detonation d = new Detonation();
        // Absent keys read as 0 or false, so a missing phase flag restarts that phase.
        d.id = t.getInt("Id");
        d.center = new Vec3(t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"));
        d.yield = t.getInt("Yield");
        d.startTick = t.getLong("Start");
        d.armedBy = t.hasUUID("ArmedBy") ? t.getUUID("ArmedBy") : null;
        d.seed = t.getLong("Seed");

        d.craterShell = t.getInt("CraterShell");
        // Without stored crater sizes, the yield serves as both radius and depth.
        d.craterR = t.contains("CraterR") ? t.getInt("CraterR") : d.yield;
        d.craterDepth = t.contains("CraterDepth") ? t.getInt("CraterDepth") : d.yield;
        d.craterDone = t.getBoolean("CraterDone");

        d.heatDone = t.getBoolean("HeatDone");
        // A missing HeatRing means heat had not started.
        d.heatRing = t.contains("HeatRing") ? t.getInt("HeatRing") : -1;
        d.shockDone = t.getBoolean("ShockDone");

        d.plumeX = t.getDouble("PlumeX");
        d.plumeZ = t.getDouble("PlumeZ");
        d.plumeRadius = t.getDouble("PlumeRadius");
        d.plumeIntensity = t.getDouble("PlumeIntensity");
        d.windX = t.getDouble("WindX");
        d.windZ = t.getDouble("WindZ");
        d.falloutStart = t.getLong("FalloutStart");
        d.falloutEnd = t.getLong("FalloutEnd");
        d.falloutDone = t.getBoolean("FalloutDone");

        d.winterStartDay = t.getDouble("WinterStartDay");
        d.winterEndDay = t.getDouble("WinterEndDay");
        d.winterDone = t.getBoolean("WinterDone");
        return d;
    }
}
