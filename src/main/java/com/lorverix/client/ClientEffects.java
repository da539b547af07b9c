package com.lorverix.client;

import com.lorverix.ASClientConfig;
import com.lorverix.ASConfig;
import com.lorverix.LorveRix;
import com.lorverix.net.DetonationSyncPayload;
import com.lorverix.net.FlashPayload;

import dev.protomanly.pmweather.event.GameBusClientEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Everything rendered on the local client: the bomb flash and its delayed boom, camera shake,
 * ash and ember particles, fallout fog, and the shockwave ring.
 */
public final class ClientEffects {

    private static final RandomSource RAND = RandomSource.create();

    // Delayed detonation "thump" (flash-to-bang), and camera shake.
    private static int boomDelay = -1;
    private static float boomVolume;
    private static Vec3 boomAt;
    private static float shake;
    private static float shakeYaw, shakePitch;
    // Which detonation's shockwave we last played an arrival boom for (crossing, not every nearby tick).
    private static int shockPassedId = -1;

    private ClientEffects() {}

    /** Flash and bang: the screen flashes white immediately, the blast's thump arrives after the sound delay. */
    public static void onFlash(FlashPayload p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getCameraEntity() == null || mc.level == null) return;
        Vec3 eye = mc.getCameraEntity().getEyePosition();
        double dist = eye.distanceTo(p.center());
        if (dist > p.range() * 1.5D) return; // too far away for either flash or bang

        // The thump comes later by the speed of sound — the flash is light, arriving now.
        boomDelay = (int) (dist / 17.0D); // ~340 m/s ≈ 17 blocks/tick
        // 1.5 at ground zero, 0.5 at range, floored at 0.3 out to 1.5 × range.
        boomVolume = (float) Mth.clamp(1.5 - dist / p.range(), 0.3, 1.5);
        boomAt = p.center();
        // The tick countdown only fires when the delay drops from above 0 to 0, so a delay of 0
        // has to play here.
        if (boomDelay == 0) playBoom();

        // The boom is already scheduled, so turning the flash off keeps the sound.
        if (!ASClientConfig.FLASH.get()) return;
        // Zero at range and beyond; sqrt(0.5) ≈ 0.71 at half range.
        double falloff = Math.sqrt(Mth.clamp(1.0 - dist / p.range(), 0, 1));
        Vec3 toFlash = p.center().subtract(eye).normalize();
        double facing = mc.getCameraEntity().getLookAngle().dot(toFlash);
        // Full when looking roughly toward the blast. Otherwise -1 to 0.2 maps onto 0.3 to 1.0, so
        // looking straight away still gives 0.3.
        facing = facing > 0.2 ? 1.0 : Mth.lerp((facing + 1.0) / 1.2, 0.3, 1.0);

        // A line-of-sight check toward the fireball: if a block stops the ray well short of it,
        // the flash is dimmed to 15%.
        Vec3 fireball = p.center().add(0, p.yield() * 2.5, 0);
        HitResult hr = mc.level.clip(new ClipContext(eye, fireball, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, mc.getCameraEntity()));
        double shortBy = hr.getType() == HitResult.Type.BLOCK ? hr.getLocation().distanceTo(fireball) : 0;
        double occluded = hr.getType() == HitResult.Type.BLOCK && shortBy > p.yield() * 1.5 ? 0.15 : 1.0;

        float peak = (float) (falloff * facing * occluded * ASClientConfig.FLASH_STRENGTH.get());
        // A faint flash leaves any flash already running untouched.
        if (peak < 0.02f) return;
        ClientState.flashPeak = peak;
        // 40 to 140 ticks for a peak of 0 to 1, e.g. 90 ticks at 0.5.
        ClientState.flashDuration = (int) (40 + 100 * peak);
        ClientState.flashTicks = ClientState.flashDuration;
    }

    private static void playBoom() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || boomAt == null) return;
        // Three layers, all directional at the blast: a deep crack, the distant low rumble, and
        // a sharp debris tail. Still only the vanilla bank — no custom sound files to ship.
        mc.getSoundManager().play(new SimpleSoundInstance(SoundEvents.GENERIC_EXPLODE.value(), SoundSource.WEATHER,
                3f * boomVolume, 0.35f, RAND, boomAt.x, boomAt.y, boomAt.z));
        mc.getSoundManager().play(new SimpleSoundInstance(SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER,
                4f * boomVolume, 0.5f, RAND, boomAt.x, boomAt.y, boomAt.z));
        mc.getSoundManager().play(new SimpleSoundInstance(SoundEvents.WITHER_SPAWN, SoundSource.WEATHER,
                1.2f * boomVolume, 0.3f, RAND, boomAt.x, boomAt.y, boomAt.z));
        // Shake is only raised here, never lowered. Full volume 1.5 gives 1.2.
        shake = Math.max(shake, 0.8f * boomVolume);
        // Clears the countdown so the tick cannot fire it again.
        boomDelay = -1;
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Paused time freezes the flash, boom countdown and shake.
        if (level == null || mc.isPaused()) return;

        if (ClientState.flashTicks > 0) ClientState.flashTicks--;
        if (boomDelay > 0 && --boomDelay == 0) playBoom(); // the sound reaches you
        // Shake of 1.0 drops below 0.01 in about 31 ticks.
        shake *= 0.86f;
        if (shake > 0.01f) {
            // Up to ±3 × shake degrees of yaw and ±2 × shake of pitch.
            shakeYaw = (RAND.nextFloat() - 0.5f) * 2f * shake * 3f;
            shakePitch = (RAND.nextFloat() - 0.5f) * 2f * shake * 2f;
        } else {
            shakeYaw = shakePitch = 0;
        }
        ClientState.publishFronts();
        MushroomCloud.tick(level);

        Entity cam = mc.getCameraEntity();
        if (cam == null || ClientState.entries.isEmpty()) return;
        double cx = cam.getX(), cz = cam.getZ();
        double fall = ClientState.falloutAt(cx, cz);
        double heat = ClientState.heatAt(cx, cz);

        // Drive pmWeather's ash and fire targets from the synced blast snapshots.
        try {
            if (ASClientConfig.DARK_SKY.get() && fall > 0) {
                // Max keeps whatever target pmWeather or an earlier tick set; this only raises it.
                GameBusClientEvents.AshTarget = Math.max(GameBusClientEvents.AshTarget, (float) Math.min(1, fall * 1.1));
            }
            if (heat > 0) {
                GameBusClientEvents.FireTarget = Math.max(GameBusClientEvents.FireTarget, (float) (heat * 2.5));
            }
        } catch (Throwable ignored) {
            // If pmWeather's fields are unavailable, the sky simply isn't dimmed; the other effects go on.
        }

        // Shockwave crossing — extrapolate each shock front; if it just passed over us, rattle the
        // camera and punch an arrival boom.
        long nowTick = ClientState.estimatedServerTick();
        for (DetonationSyncPayload.Entry e : ClientState.entries) {
            if (e.shockDone()) continue;
            // Radius at the last sync plus the ticks since, at SHOCKWAVE_SPEED per second. At 340,
            // 10 ticks adds 170 blocks.
            double front = e.shockRadius() + (nowTick - ClientState.lastSyncServerTick) * ASConfig.SHOCKWAVE_SPEED.get() / 20.0;
            double dist = Math.hypot(cx - e.center().x, cz - e.center().z);
            // The camera must fall inside this band on some tick; it is 16 blocks wide, or one
            // tick's move of SHOCKWAVE_SPEED / 20 blocks when faster. Only the last id is remembered.
            if (Math.abs(dist - front) < Math.max(8, ASConfig.SHOCKWAVE_SPEED.get() / 40.0) && shockPassedId != e.id()) {
                shockPassedId = e.id();
                // 1 within yield of the centre, falling as yield / dist beyond it, then fading
                // linearly to 0 at shockRange. Yield 50, dist 200, range 800 gives 0.25 × 0.75 ≈
                // 0.19.
                double strengthHere = Math.min(1.0, e.yield() / Math.max(dist, e.yield()))
                        * Math.max(0, 1.0 - front / e.shockRange());
                if (ASClientConfig.CAMERA_SHAKE.get()) shake = Math.max(shake, (float) (0.5 + strengthHere * 2.0));
                // The arrival sound plays even when camera shake is off.
                mc.getSoundManager().play(new SimpleSoundInstance(SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                        SoundSource.WEATHER, (float) (1.0 + strengthHere * 3.0), 0.5f, RAND, cx, cam.getY(), cz));
            }
        }

        double density = ASClientConfig.PARTICLE_DENSITY.get();
        // Density 0 turns off all particles, but the shock crossing above still runs.
        if (density <= 0) return;

        // Ash flakes drifting down around the player under the fallout plume, carried by the wind.
        if (fall > 0.02) {
            Vec3 wind = ClientState.windAt(cx, cz).scale(0.011176);
            // Fallout 0.5 at density 1 spawns 7 flakes per tick.
            int count = (int) Math.ceil(fall * 14 * density);
            for (int i = 0; i < count; i++) {
                double px = cx + (RAND.nextDouble() - 0.5) * 24;
                double pz = cz + (RAND.nextDouble() - 0.5) * 24;
                double py = cam.getY() + 4 + RAND.nextDouble() * 12;
                // No ash under a roof.
                if (!level.canSeeSky(BlockPos.containing(px, py, pz))) continue;
                // Slow terminal fall; the particle adds its own sway on top of this drift.
                level.addParticle(LorveRix.ASH.get(), px, py, pz, wind.x, -0.02 - RAND.nextDouble() * 0.02, wind.z);
            }
        }

        // Embers and ground smoke above active fires.
        if (heat > 0.05) {
            // Heat 0.5 at density 1 spawns 8 embers per tick in a 36 × 36 area.
            int count = (int) Math.ceil(heat * 16 * density);
            for (int i = 0; i < count; i++) {
                double px = cx + (RAND.nextDouble() - 0.5) * 36;
                double pz = cz + (RAND.nextDouble() - 0.5) * 36;
                // Spawns on the top motion-blocking surface, so embers sit on whatever is burning.
                int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(px), (int) Math.floor(pz));
                level.addParticle(LorveRix.EMBER.get(), px, topY + 0.2, pz,
                        (RAND.nextDouble() - 0.5) * 0.02, 0.04 + RAND.nextDouble() * 0.05,
                        (RAND.nextDouble() - 0.5) * 0.02);
                if (RAND.nextInt(3) == 0) {
                    level.addParticle(ParticleTypes.SMOKE, px, topY + 0.3, pz, 0, 0.02 + RAND.nextDouble() * 0.03, 0);
                }
            }
        }

        // A low ring of cloud and smoke along the extrapolated shock front, spawned only within
        // 140 blocks of the camera.
        for (DetonationSyncPayload.Entry e : ClientState.entries) {
            if (e.shockDone()) continue;
            double front = e.shockRadius() + (nowTick - ClientState.lastSyncServerTick) * ASConfig.SHOCKWAVE_SPEED.get() / 20.0;
            // A front past its range spawns nothing.
            if (front > e.shockRange()) continue;
            // Floored at 0.15 so the ring stays visible near its range.
            double strength = Math.max(0.15, 1.0 - front / e.shockRange());
            int target = (int) Math.ceil(50 * density * strength), placed = 0, tries = 0;
            // Attempts are capped at 4 × target, e.g. 200 for a target of 50, so a front mostly
            // beyond 140 blocks cannot loop for long.
            while (placed < target && tries++ < target * 4) {
                double angle = RAND.nextDouble() * Math.PI * 2;
                // ±5 blocks of radial scatter around the front.
                double px = e.center().x + Math.cos(angle) * (front + (RAND.nextDouble() - 0.5) * 10);
                double pz = e.center().z + Math.sin(angle) * (front + (RAND.nextDouble() - 0.5) * 10);
                if (Math.hypot(px - cx, pz - cz) > 140) continue;
                int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(px), (int) Math.floor(pz));
                // Pushes particles outward along the ring's radius.
                double ox = Math.cos(angle) * 0.9, oz = Math.sin(angle) * 0.9;
                double py = topY + RAND.nextDouble() * (4 + 10 * strength); // kept low over the ground
                level.addParticle(ParticleTypes.CLOUD, px, py, pz, ox, 0.15 + RAND.nextDouble() * 0.3, oz);
                if (RAND.nextInt(4) == 0) level.addParticle(ParticleTypes.LARGE_SMOKE, px, py, pz, ox * 0.5, 0.1, oz * 0.5);
                if (RAND.nextInt(6) == 0) level.addParticle(ParticleTypes.EXPLOSION, px, py + 1, pz, 0, 0, 0);
                placed++;
            }
        }
    }

    /** The flash as an actual white wipe across the screen. */
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        if (ClientState.flashTicks <= 0 || ClientState.flashPeak <= 0) return;
        // Runs from 0 when the flash starts to 1 when it ends.
        float t = 1f - (float) ClientState.flashTicks / ClientState.flashDuration;
        // Fast blinding onset, long afterimage decay.
        float bri = t < 0.08f ? 1f : (float) Math.pow(1f - (t - 0.08f) / 0.92f, 1.8);
        float alpha = bri * ClientState.flashPeak;
        if (alpha <= 0.005f) return;
        GuiGraphics g = event.getGuiGraphics();
        // Alpha goes in the top byte of the ARGB colour.
        int a = (int) (alpha * 255), rgb = 0xFFF8E8;
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), (a & 0xFF) << 24 | rgb);
    }

    /** Ash-gray fog color under the fallout plume. */
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!ASClientConfig.DARK_SKY.get()) return;
        Entity cam = event.getCamera().getEntity();
        if (cam == null || ClientState.entries.isEmpty()) return;
        double fall = ClientState.falloutAt(cam.getX(), cam.getZ());
        if (fall <= 0.01) return;
        // Capped at 0.9 so some of the normal fog colour always shows. The cap is reached at
        // fallout ≈ 0.95.
        float t = (float) Math.min(0.9, fall * 0.95);
        event.setRed(Mth.lerp(t, event.getRed(), 0.30f));
        event.setGreen(Mth.lerp(t, event.getGreen(), 0.28f));
        event.setBlue(Mth.lerp(t, event.getBlue(), 0.25f));
    }

    /**
     * Visibility shut-in: distance fog under heavy fallout. Pulls the far plane in toward 48 blocks
     * as the fallout thickens.
     */
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!ASClientConfig.DARK_SKY.get()) return;
        Entity cam = event.getCamera().getEntity();
        if (cam == null || ClientState.entries.isEmpty()) return;
        double fall = ClientState.falloutAt(cam.getX(), cam.getZ());
        if (fall <= 0.01) return;
        float far = event.getFarPlaneDistance();
        // Fallout 1 gives 48 blocks. Fallout 0.5 with a 192-block far plane gives 120.
        float fogEnd = (float) Mth.lerp(fall, far, Math.min(far, 48f));
        // Only cancel when the fog actually gets shorter, so other fog is left alone.
        if (fogEnd < far) {
            event.setFarPlaneDistance(fogEnd);
            // Keeps the near plane at or below 30% of the new far plane.
            event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), fogEnd * 0.3f));
            // NeoForge applies the changed fog distances only when this event is canceled.
            event.setCanceled(true);
        }
    }

    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // With shake turned off, shake still decays but is never applied.
        if (shake <= 0.01f || !ASClientConfig.CAMERA_SHAKE.get()) return;
        event.setYaw(event.getYaw() + shakeYaw);
        event.setPitch(event.getPitch() + shakePitch);
    }

    public static void onLevelUnload(LevelEvent.Unload event) {
        // Drops synced blasts when leaving a client level, so they do not carry into the next
        // world.
        if (event.getLevel().isClientSide()) ClientState.reset();
    }

    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // The local player joining a level, such as on login or a dimension change, starts from an
        // empty state.
        if (event.getLevel().isClientSide() && event.getEntity() == Minecraft.getInstance().player) ClientState.reset();
    }
}
