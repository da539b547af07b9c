package com.lorverix.client;

import com.lorverix.ASConfig;
import com.lorverix.net.DetonationSyncPayload;
import com.lorverix.weather.WeatherBridge;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.VolumetricSmokeParticle;
import dev.protomanly.pmweather.weather.WeatherHandlerClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * The detonation's mushroom cloud, built from large volumetric smoke puffs spawned on PMWeather's
 * client weather handler: a bright core, a rising stem and a spreading cap. Each tick the puffs are
 * eased toward their animated target positions around an anchor that drifts with the wind. Dead
 * puffs are respawned until the cloud starts fading; once the tracked detonation's fallout is done
 * (or it vanishes from the sync), puffs are peeled off one by one and the cloud is cleared.
 *
 * <p>Only one cloud exists at a time; starting a new one clears the previous one.
 */
public final class MushroomCloud {

    private static final RandomSource RAND = RandomSource.create();

    /**
     * The size, alpha and lightness are kept so a dead puff can be respawned with the values it
     * was first spawned with.
     */
    private static final class Puff {
        VolumetricSmokeParticle smoke;
        final int layer;
        final double angle;            // 0..2π, horizontal placement
        final double radial;           // 0..1, horizontal offset relative to the layer's radius
        final double heightT;          // 0..1, vertical position inside the stem
        final double phase;            // 0..1, staggers the per-puff motion
        final float size;
        final float alpha;
        final float lightness;

        Puff(VolumetricSmokeParticle smoke, int layer, double angle, double radial,
             double heightT, double phase, float size, float alpha, float lightness) {
            this.smoke = smoke; this.layer = layer; this.angle = angle; this.radial = radial;
            this.heightT = heightT; this.phase = phase;
            this.size = size; this.alpha = alpha; this.lightness = lightness;
        }
    }

    private static final List<Puff> puffs = new ArrayList<>();
    /**
     * One minute at 20 ticks per second.
     */
    private static final int FADE_TICKS = 60 * 20;
    private static Vec3 origin;
    private static int age;
    private static double driftX, driftZ;
    private static double stemHeight, capRadius;
    private static int lifetime = 7200;
    /**
     * -1 means no tracked detonation. The sync-based fade gate is then skipped and only the
     * lifetime limit ends the cloud.
     */
    private static int detonationId = -1;
    private static int fadeStart = -1;

    private static WeatherHandlerClient weatherRef;

    private static final int LAYER_CORE = 0;
    private static final int LAYER_STEM = 1;
    private static final int LAYER_CAP = 2;

    public static void start(Vec3 pos, int yield) {
        start(pos, yield, -1);
    }

    public static void start(Vec3 pos, int yield, int detonationId) {
        // Clear BEFORE assigning new detonationId — clear() resets detonationId=-1 and
        // would silently disable the fade-gate if they were set first.
        clear();
        MushroomCloud.detonationId = detonationId;
        fadeStart = -1;
        try {
            // Cloud = fallout delay + the fallout period + a margin.
            lifetime = ASConfig.FALLOUT_DELAY_SECONDS.get() * 20
                    + ASConfig.FALLOUT_MINUTES.get() * 60 * 20
                    + 2400;
        } catch (Throwable t) {
            lifetime = 30000;
        }
        WeatherHandlerClient handler;
        try {
            handler = GameBusClientEvents.getClientWeather();
        } catch (Throwable t) {
            // Without a weather handler no puffs are created, so tick returns immediately and the
            // cloud never appears.
            return;
        }
        if (handler == null) return;
        weatherRef = handler;
        origin = pos;
        age = 0;
        driftZ = driftX = 0;

        // For example, yield 20 gives a stem height of 130 and a cap radius of 52.
        stemHeight = yield * 4.5 + 40;
        capRadius = yield * 2.6;

        float stemSize = (float) (yield * 1.8);
        float capSize = (float) (yield * 3.4);

        try {
            for (int i = 0; i < 3; i++) {
                float coreSize = (float) (yield * 2.4);
                VolumetricSmokeParticle s = handler.spawnSmoke(pos, coreSize, 0.95F, 5.0F, lifetime);
                puffs.add(new Puff(s, LAYER_CORE, RAND.nextDouble() * Math.PI * 2,
                        RAND.nextDouble() * 0.4, 0.0, RAND.nextDouble(),
                        coreSize, 0.95F, 5.0F));
            }
            for (int i = 0; i < 8; i++) {
                VolumetricSmokeParticle s = handler.spawnSmoke(pos, stemSize, 0.85F, 2.5F, lifetime);
                puffs.add(new Puff(s, LAYER_STEM, RAND.nextDouble() * Math.PI * 2,
                        RAND.nextDouble() * 0.35, (i + 0.5) / 8.0, RAND.nextDouble(),
                        stemSize, 0.85F, 2.5F));
            }
            for (int i = 0; i < 18; i++) {
                VolumetricSmokeParticle s = handler.spawnSmoke(pos, capSize, 0.90F, 2.0F, lifetime);
                // A few puffs fill the cap's center, the rest form its outer ring
                double radial = i < 4 ? RAND.nextDouble() * 0.3
                        : 0.45 + RAND.nextDouble() * 0.55;
                puffs.add(new Puff(s, LAYER_CAP,
                        RAND.nextDouble() * Math.PI * 2, radial,
                        1.0, RAND.nextDouble(), capSize, 0.90F, 2.0F));
            }
        } catch (Throwable t) {
            // A failure partway through discards every puff already spawned rather than leaving a
            // partial cloud.
            clear();
        }
    }

    public static void tick(ClientLevel level) {
        if (puffs.isEmpty() || origin == null) return;
        age++;

        // Lifecycle gate: start fading once the tracked detonation's fallout is done, or once it
        // is no longer in the synced registry.
        if (fadeStart < 0 && detonationId >= 0) {
            boolean found = false, falloutDone = false;
            for (DetonationSyncPayload.Entry e : ClientState.entries) {
                if (e.id() == detonationId) {
                    found = true;
                    falloutDone = e.falloutDone();
                }
            }
            // This waits for at least one sync. It also gives 200 ticks of grace, so a cloud whose
            // detonation has not reached the sync yet is not faded at once.
            if (ClientState.lastSyncServerTick > 0 && (falloutDone || (!found && age > 200))) {
                fadeStart = age;
            }
        }
        if (fadeStart >= 0 && age > fadeStart + FADE_TICKS) {
            clear();
            return;
        }
        // Hard safety limit — if the fade never started, the cloud expires anyway.
        if (fadeStart < 0 && age > lifetime + 100) {
            // Past the limit the cloud fades out normally rather than vanishing.
            fadeStart = age;
        }

        // Wind drift: once per second the anchor moves downwind, sampled at the top of the stem.
        if (age % 20 == 1) {
            Vec3 w = WeatherBridge.windMph(level, new Vec3(origin.x + driftX,
                    origin.y + stemHeight, origin.z + driftZ));
            // MPH_TO_BLOCKS_PER_TICK converts mph to blocks per tick, ×20 gives per second, and ×0.06
            // damps it.
            // At 30 mph the anchor moves about 0.8 blocks each second.
            driftX += w.x * WeatherBridge.MPH_TO_BLOCKS_PER_TICK * 20 * 0.06;
            driftZ += w.z * WeatherBridge.MPH_TO_BLOCKS_PER_TICK * 20 * 0.06;
            // Keep the drift within half the cap radius.
            double dr = Math.hypot(driftX, driftZ);
            double maxr = capRadius * 0.5;
            if (dr > maxr) {
                driftX *= maxr / dr;
                driftZ *= maxr / dr;
            }
        }

        keepAlive(level);

        // The stem is fully grown at 700 ticks. The cap starts unfolding at 300 and is done by
        // 1200. Fade is 0 until 2400 and reaches 1 at 12000.
        double stemT = ease(Math.min(1.0, age / 700.0));       // grow upward steadily
        double capT = ease(Math.min(1.0, Math.max(0, age - 300) / 900.0)); // cap unfolds late
        double fade = Math.min(1.0, Math.max(0, age - 2400) / 9600.0);
        double breathe = Math.sin(age * 0.02);            // slow uniform billow
        for (Puff p : puffs) {
            VolumetricSmokeParticle s = p.smoke;
            if (s == null || s.dead) continue;
            double dx, dz, dy;
            switch (p.layer) {
                case LAYER_CORE -> {
                    // Core rises to three quarters of the stem and bobs, sinking a little as it ages.
                    double rise = stemHeight * 0.75 * stemT + fade * -20;
                    double dist = p.radial * capRadius * 0.5 * (0.3 + stemT);
                    dx = Math.cos(p.angle + breathe * 0.3) * dist;
                    dz = Math.sin(p.angle + breathe * 0.3) * dist;
                    dy = rise + Math.sin(age * 0.05 + p.phase * 6) * 3;
                }
                case LAYER_STEM -> {
                    // Stem puffs are stacked along the column and slowly rotate around it.
                    double rise = stemHeight * stemT * p.heightT + 6.0;
                    double dist = p.radial * capRadius * 0.45 * (0.6 + 0.4 * p.heightT);
                    double ang = p.angle + age * 0.004 * (p.phase - 0.5);
                    dx = Math.cos(ang) * dist;
                    dz = Math.sin(ang) * dist;
                    dy = rise - fade * 12.0 * p.heightT;
                }
                default -> {
                    // The cap: sits on top of the stem, spreads outward as it unfolds, then widens
                    // and sinks as it fades.
                    double heightY = stemHeight * stemT + capRadius * 0.35 * (1.0 - p.radial) - fade * 30;
                    double radial = capRadius * p.radial * (0.25 + 0.75 * capT) * (1.0 + fade * 0.6);
                    double ang = p.angle + age * 0.003 * (p.phase - 0.5);
                    dx = Math.cos(ang) * radial;
                    dz = Math.sin(ang) * radial;
                    dy = heightY - capRadius * 0.25 * capT * p.radial
                            + Math.sin(age * 0.03 + p.phase * 7) * 2;
                }
            }
            Vec3 target = new Vec3(origin.x + driftX + dx, origin.y + dy, origin.z + driftZ + dz);
            Vec3 current = s.position;
            // Each tick closes 12% of the remaining gap to the target. Velocity is zeroed so the
            // smoke's own motion does not fight the easing.
            s.position = current.add(target.subtract(current).scale(0.12));
            s.velocity = Vec3.ZERO;
        }
    }

    /** Keeps live puffs at the end of the handler's smoke list, respawns dead ones until fading
     *  starts, and peels puffs off one at a time while fading. */
    private static void keepAlive(ClientLevel level) {
        WeatherHandlerClient h = weatherRef;
        if (h == null) return;
        try {
            List<VolumetricSmokeParticle> smoke = h.smokeParticles;
            if (smoke == null) return;
            boolean fadeOut = fadeStart >= 0;
            // While fading, kill one puff every two seconds, last puffs first.
            if (fadeOut && (age % 40 == 0)) {
                // Puffs are stored core, stem, cap, so scanning from the end removes the cap
                // first.
                for (int i = puffs.size() - 1; i >= 0; i--) {
                    VolumetricSmokeParticle s = puffs.get(i).smoke;
                    if (s != null && !s.dead) { s.startDeath(); break; }
                }
            }
            for (Puff p : puffs) {
                VolumetricSmokeParticle cur = p.smoke;
                if (cur == null || cur.dead) {
                    // Respawns are limited to one pass every 10 ticks and stop entirely once
                    // fading begins.
                    if (!fadeOut && age % 10 == 0) {
                        // Respawn where the dead puff was, or at the origin if it has no position.
                        Vec3 r = cur != null && cur.position != null ? cur.position : origin;
                        // A respawned puff lives at least 600 ticks, even when the cloud's
                        // lifetime is already used up.
                        int life = Math.max(600, lifetime - age);
                        VolumetricSmokeParticle respawned = h.spawnSmoke(r, p.size, p.alpha, p.lightness, life);
                        p.smoke = respawned;
                        // The puff is re-added only if the remove succeeded, so one the handler no
                        // longer lists is not put back.
                        if (respawned != null && smoke.remove(respawned)) smoke.add(respawned);
                    }
                } else {
                    if (smoke.remove(cur)) smoke.add(cur);
                }
            }
        } catch (Throwable ignored) {}
    }

    private static double ease(double t) {
        if (t < 0) return 0;
        if (t > 1) return 1;
        // Cubic ease-out: fast at first, slowing near 1. For example, t = 0.5 gives 0.875.
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    public static void clear() {
        for (Puff p : puffs) {
            try {
                if (p.smoke != null && !p.smoke.dead) p.smoke.startDeath();
            } catch (Throwable ignored) {}
        }
        puffs.clear();
        origin = null;
        weatherRef = null;
        detonationId = -1;
        fadeStart = -1;
    }

    private MushroomCloud() {}
}
