package com.lorverix.client;

import com.lorverix.ASClientConfig;
import com.lorverix.ASConfig;
import com.lorverix.net.DetonationSyncPayload;
import com.lorverix.net.FlashPayload;
import com.lorverix.weather.ShockwaveField;
import com.lorverix.world.Detonation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side mirror of the server's detonation state, fed by {@link DetonationSyncPayload}
 * and consumed by {@link ClientEffects}, {@link MushroomCloud} and {@link ShockwaveField}'s
 * client front list.
 *
 * <p>Single-volatile-reference publish pattern: all components read from one snapshot, so a
 * reader never sees a half-updated sync.
 */
public final class ClientState {

    /**
     * Replaced wholesale on each sync and never mutated in place, so loops over it see one
     * consistent snapshot. It starts empty so queries before the first sync return zero.
     */
    public static volatile List<DetonationSyncPayload.Entry> entries = List.of();
    public static long lastSyncServerTick;
    public static long lastSyncClientTick;

    public static float flashPeak;
    public static int flashTicks;
    public static int flashDuration;
    public static Vec3 flashCenter;
    public static int flashId;

    public static void onFlash(FlashPayload payload) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        flashId = payload.id();
        flashCenter = payload.center();
        ClientEffects.onFlash(payload);
        if (ASClientConfig.MUSHROOM_CLOUD.get()) {
            MushroomCloud.start(payload.center(), payload.yield(), payload.id());
        }
    }

    public static void onSync(DetonationSyncPayload payload) {
        entries = payload.entries();
        lastSyncServerTick = payload.serverTick();
        var mc = Minecraft.getInstance();
        // With no level loaded the client tick is stored as 0. estimatedServerTick then returns
        // the synced tick unchanged until a level exists.
        lastSyncClientTick = mc.level == null ? 0 : mc.level.getGameTime();
        publishFronts();
    }

    /** Server tick estimated from the last sync plus client-side tick delta. */
    public static long estimatedServerTick() {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return lastSyncServerTick;
        // For example, a sync at server tick 1000 stored with client tick 500, read at client tick
        // 520, gives 1020.
        return lastSyncServerTick + (mc.level.getGameTime() - lastSyncClientTick);
    }

    /** Convert synced shockwave radii into client fronts, advanced by the ticks since the sync. */
    public static void publishFronts() {
        List<ShockwaveField.Front> fronts = new ArrayList<>();
        long tick = estimatedServerTick();
        for (DetonationSyncPayload.Entry e : entries) {
            if (e.shockDone()) continue;
            // SHOCKWAVE_SPEED is taken per second and divided by 20 ticks. At speed 40, ten ticks
            // after the sync the radius has grown by 20.
            double radius = e.shockRadius() + (tick - lastSyncServerTick)
                    * ASConfig.SHOCKWAVE_SPEED.get() / 20.0;
            // The front is dropped once its trailing edge (radius minus the 8-block width passed
            // below) is past shockRange.
            if (radius - 8.0 > e.shockRange()) continue;
            fronts.add(new ShockwaveField.Front(e.center(), radius, 8.0,
                    ASConfig.SHOCKWAVE_WIND_MPH.get(), e.yield(), e.shockRange()));
        }
        ShockwaveField.setClientFronts(fronts);
    }

    /** Max fallout intensity over all active plumes at world column (x,z). */
    public static double falloutAt(double x, double z) {
        double f = 0.0;
        for (DetonationSyncPayload.Entry e : entries) {
            f = Math.max(f, Detonation.falloutAt(x, z,
                    e.center().x, e.center().z, e.plumeX(), e.plumeZ(),
                    e.plumeRadius(), e.plumeIntensity()));
        }
        return f;
    }

    /** Max heat intensity at column (x,z): full inside the dead radius, fading out to the heat radius. */
    public static double heatAt(double x, double z) {
        double h = 0.0;
        for (DetonationSyncPayload.Entry e : entries) {
            if (e.heatIntensity() <= 0) continue;
            double dist = Math.hypot(x - e.center().x, z - e.center().z);
            if (dist >= e.heatRadius()) continue;
            // The factor falls linearly from 1 at the dead radius to 0 at the heat radius.
            // Math.max(1, ...) avoids dividing by zero when both radii are equal. With dead 50,
            // heat 150 and dist 100, f = 0.5.
            double f = dist <= e.deadRadius() ? 1.0
                    : 1.0 - (dist - e.deadRadius()) / Math.max(1, e.heatRadius() - e.deadRadius());
            h = Math.max(h, e.heatIntensity() * f);
        }
        return h;
    }

    /** Wind vector of the strongest plume near column (x,z). */
    public static Vec3 windAt(double x, double z) {
        double best = 0.0;
        Vec3 wind = Vec3.ZERO;
        for (DetonationSyncPayload.Entry e : entries) {
            double d = Math.min(Math.hypot(x - e.plumeX(), z - e.plumeZ()),
                    Math.hypot(x - e.center().x, z - e.center().z));
            // A plume counts within 1.5× its radius of either its drifted centre or the detonation
            // centre. On equal intensity the earlier entry wins, because the test is strictly
            // greater.
            if (d >= e.plumeRadius() * 1.5) continue;
            if (e.plumeIntensity() > best) {
                best = e.plumeIntensity();
                wind = new Vec3(e.windX(), 0.0, e.windZ());
            }
        }
        return wind;
    }

    /** Max winter-factor across all synced detonations. */
    public static double winterFactor() {
        double f = 0.0;
        for (DetonationSyncPayload.Entry e : entries) f = Math.max(f, e.winterFactor());
        return f;
    }

    /**
     * Flash centre, flash id and the sync ticks are left as they are.
     */
    public static void reset() {
        entries = List.of();
        flashTicks = 0;
        flashPeak = 0;
        ShockwaveField.setClientFronts(List.of());
        MushroomCloud.clear();
    }

    private ClientState() {}
}
