/*
 * Checks the client side against the server in one process. Each test boots the small config, with
 * wind drift added and a winter section, and then detonates through Boot and ticks. It then reads
 * ClientState, the host's overlay, fog and shake fields, its recorded sounds, particle counts and
 * the weather library's static targets. Client config toggles are flipped partway through a test
 * to see each effect switch off, and the payload codecs are checked by encoding into one buffer
 * and decoding from it.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverix.client.ClientState;
import com.lorverix.net.DetonationSyncPayload;
import com.lorverix.net.FlashPayload;
import com.lorverix.weather.ShockwaveField;
import com.lorverix.world.Detonation;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.WindEngine;

import java.lang.reflect.RecordComponent;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14 sync, J15 flash and boom, J16 fog and sky, J17 particles, J18 mushroom cloud, J24 reset. */
class ClientTest {
    @TempDir
    Path dir;
    StandInHost h;

    /** A creative player at the origin, looking toward +x. */
    @BeforeEach
    void boot() throws Exception {
        // replace puts windDrift first under the fallout header, and the winter section with
        // delayHours = 0 is appended.
        h = Boot.start(dir, Boot.SMALL.replace("[fallout]\n", "[fallout]\nwindDrift = 1.0\n") + "[winter]\ndelayHours = 0\n", null);
        h.player.setGameMode(GameType.CREATIVE);
        h.player.setYRot(-90);
    }

    /**
     * Returns the sounds recorded since the last call and empties the list, so each check sees
     * only new ones.
     */
    private String sounds() {
        String s = h.mc.getSoundManager().played.toString();
        h.mc.getSoundManager().played.clear();
        return s;
    }

    private static ResourceCount count(String type) { return new ResourceCount(type); }

    /**
     * A particle type that was never spawned counts as 0.
     */
    private record ResourceCount(String type) {
        int in(StandInHost h) {
            return h.mc.particleEngine.countByType().getOrDefault(net.minecraft.resources.ResourceLocation.parse(type), 0);
        }
    }

    @Test
    void syncMirrorsTheServerOnEverySecondLoginAndDimensionChange() {
        // The static wind of 25 on x is set before detonating, so the plume and windAt can be
        // compared with it.
        WindEngine.wind = new Vec3(25, 0, 0);
        h.level.setDayTime(6000);
        // The client entry already exists when detonate returns, before any tick.
        Detonation d = Boot.detonate(30.5, 0.5, 8);
        assertEquals(d.id, ClientState.entries.get(0).id());
        Boot.ticks(1);
        assertFalse(ShockwaveField.fronts(true).isEmpty());
        // After 300 ticks in all, the client's copy matches the server's fields, and fallout and
        // winter match within 1e-12.
        Boot.ticks(299);
        var e = ClientState.entries.get(0);
        assertEquals(d.center.x, e.center().x);
        assertEquals(d.yield, e.yield());
        assertEquals(d.plumeX, e.plumeX());
        assertEquals(Boot.manager().falloutAt(5, 3), ClientState.falloutAt(5, 3), 1e-12);
        assertEquals(25, ClientState.windAt(5, 3).x);
        assertEquals(Boot.manager().winterFactor(h.level), ClientState.winterFactor(), 1e-12);
        assertEquals(0.0, ClientState.heatAt(5, 3));

        // Each reset empties the client, and then the login event, the dimension change and 20
        // plain ticks must each send the one entry back.
        ClientState.reset();
        h.postGame(new PlayerEvent.PlayerLoggedInEvent(h.player));
        assertEquals(1, ClientState.entries.size());
        ClientState.reset();
        h.postGame(new PlayerEvent.PlayerChangedDimensionEvent(h.player, Level.OVERWORLD, Level.OVERWORLD));
        assertEquals(1, ClientState.entries.size());
        ClientState.reset();
        Boot.ticks(20);
        assertEquals(1, ClientState.entries.size());
    }

    @Test
    void flashWhitesOutDimsBehindAWallAndTheBoomFollowsWithShake() throws Exception {
        // Ids restart in each new world; forget the shock front an earlier test in this JVM saw pass.
        var passed = com.lorverix.client.ClientEffects.class.getDeclaredField("shockPassedId");
        passed.setAccessible(true);
        passed.set(null, -1);
        Boot.detonate(100.5, 0.5, 8);
        sounds();
        // One tick after a blast 100 blocks away, the overlay is almost fully white.
        Boot.ticks(1);
        assertTrue(h.overlayAlpha > 0.9f, "overlay " + h.overlayAlpha);
        // The boom does not play in the first four ticks, plays on the fifth and comes with camera
        // shake.
        Boot.ticks(3);
        assertFalse(sounds().contains("wither.spawn"));
        Boot.ticks(1);
        assertTrue(sounds().contains("wither.spawn"));
        assertTrue(h.shakeYaw != 0 || h.shakePitch != 0);
        // Thirty ticks later the shock front's burst plays, and after 110 more the overlay is back
        // at zero.
        Boot.ticks(30);
        assertTrue(sounds().contains("breeze_wind_charge.burst"), "shock front arrival");
        Boot.ticks(110);
        assertEquals(0, h.overlayAlpha);

        // A stone wall at x=10, over y 60 to 79 and z -3 to 3, stands between the player and the
        // blast, so the next flash only reaches 0.05 to 0.2.
        for (int y = 60; y < 80; y++) for (int z = -3; z < 4; z++) Boot.set(10, y, z, Blocks.STONE);
        Boot.detonate(100.5, 0.5, 8);
        Boot.ticks(1);
        assertTrue(h.overlayAlpha > 0.05f && h.overlayAlpha < 0.2f, "behind a wall " + h.overlayAlpha);

        Boot.ticks(10);
        sounds();
        // Flash state is zeroed and the range cut to 50, so a blast 100 blocks away lies beyond
        // 1.5 x 50 = 75 and gives neither flash nor boom.
        ClientState.flashTicks = 0;
        ASConfig.FLASH_RANGE.set(50);
        Boot.detonate(100.5, 0.5, 8);
        Boot.ticks(10);
        assertEquals(0, h.overlayAlpha);
        assertFalse(sounds().contains("wither.spawn"), "beyond 1.5 x range");

        // With the range restored but flash and shake turned off, the boom still plays with no
        // overlay and no shake.
        ASConfig.FLASH_RANGE.set(1500);
        ASClientConfig.FLASH.set(false);
        ASClientConfig.CAMERA_SHAKE.set(false);
        Boot.detonate(100.5, 40.5, 8);
        Boot.ticks(10);
        assertEquals(0, h.overlayAlpha);
        assertTrue(sounds().contains("wither.spawn"));
        assertTrue(h.shakeYaw == 0 && h.shakePitch == 0);
    }

    @Test
    void falloutFogAndPmwSkyTargets() {
        Boot.detonate(10.5, 0.5, 8);
        Boot.ticks(1);
        assertTrue(GameBusClientEvents.FireTarget > 0);
        // Before the fallout arrives, the far fog plane is 192; after 200 ticks the red channel is
        // below 0.6, the far plane is under 150 and the fog event is canceled.
        assertEquals(192, h.fogFar);
        Boot.ticks(200);
        assertTrue(h.fogColor[0] < 0.6f && h.fogFar < 150 && h.fogCanceled, h.fogColor[0] + " " + h.fogFar);
        assertTrue(GameBusClientEvents.AshTarget > 0.5f);
        // Turning the dark sky off brings back fog color 0.75 and far 192 within one tick and
        // zeroes the ash target.
        ASClientConfig.DARK_SKY.set(false);
        Boot.ticks(1);
        assertTrue(h.fogColor[0] == 0.75f && h.fogFar == 192 && GameBusClientEvents.AshTarget == 0);
    }

    @Test
    void ashEmbersAndTheShockRing() {
        Boot.detonate(10.5, 0.5, 8);
        Boot.ticks(2);
        assertTrue(count("lorverix:ember").in(h) > 0 && count("cloud").in(h) > 0);
        Boot.ticks(200);
        assertTrue(count("lorverix:ash").in(h) > 0);

        // The ash starts 0.1 above the ground and falls, lands at y=64 within ten ticks, then
        // fades and dies within 35; the ember rises from 70, shrinking and fading.
        Particle ash = h.mc.particleEngine.createParticle(LorveRix.ASH.get(), h.mc.level, 0.5, 64.1, 0.5, 0.02, -0.04, 0);
        Particle ember = h.mc.particleEngine.createParticle(LorveRix.EMBER.get(), h.mc.level, 0.5, 70, 0.5, 0, 0.05, 0);
        float size = ((TextureSheetParticle) ember).getQuadSize(0);
        Boot.ticks(10);
        assertTrue(ash.getPos().y == 64 && ash.getAlpha() < 0.9f && ash.isAlive(), "landed ash fades");
        assertTrue(ember.getPos().y > 70.4 && ember.getAlpha() < 1 && ((TextureSheetParticle) ember).getQuadSize(0) < size);
        Boot.ticks(25);
        assertFalse(ash.isAlive());

        // With density 0 and the engine cleared, a new blast spawns none of the three particle
        // types.
        ASClientConfig.PARTICLE_DENSITY.set(0.0);
        h.mc.particleEngine.clear();
        Boot.detonate(10.5, 0.5, 8);
        Boot.ticks(3);
        assertEquals(0, count("lorverix:ember").in(h) + count("lorverix:ash").in(h) + count("cloud").in(h));
    }

    @Test
    void mushroomCloudRisesSpreadsAndClearsAfterTheFallout() {
        var smoke = GameBusClientEvents.getClientWeather().smokeParticles;
        Boot.detonate(100.5, 0.5, 8);
        // Detonation creates 29 smoke puffs at once; after 700 ticks the top lies between 124 and
        // 64 + 8 x 4.5 + 40 + 20 = 160, and the spread is past 10 blocks.
        assertEquals(29, smoke.size());
        Boot.ticks(700);
        double top = smoke.stream().mapToDouble(s -> s.position.y).max().getAsDouble();
        double spread = smoke.stream().mapToDouble(s -> Math.hypot(s.position.x - 100.5, s.position.z - 0.5)).max().getAsDouble();
        assertTrue(top > 64 + 60 && top < 64 + 8 * 4.5 + 40 + 20 && spread > 10, top + " " + spread);
        // There are still 29 puffs at tick 2400 and none by tick 3700.
        Boot.ticks(1700);
        assertEquals(29, smoke.size());
        Boot.ticks(1300);
        assertTrue(smoke.isEmpty());

        // With the cloud turned off, a new blast adds no smoke.
        ASClientConfig.MUSHROOM_CLOUD.set(false);
        Boot.detonate(100.5, 0.5, 8);
        assertTrue(smoke.isEmpty());
    }

    @Test
    void leavingTheLevelOrTheLocalPlayerJoiningResetsTheClient() {
        Boot.detonate(100.5, 0.5, 8);
        Boot.ticks(1);
        // Unloading the client level clears entries, shock fronts and flash at once, and the
        // overlay and smoke follow within the next ticks.
        h.postGame(new LevelEvent.Unload(h.mc.level));
        assertTrue(ClientState.entries.isEmpty() && ShockwaveField.fronts(true).isEmpty() && ClientState.flashTicks == 0);
        Boot.ticks(1);
        assertEquals(0, h.overlayAlpha);
        Boot.ticks(20);
        assertTrue(GameBusClientEvents.getClientWeather().smokeParticles.isEmpty());

        Boot.detonate(100.5, 40.5, 8);
        // The local player joining a level also resets the client, even right after a blast.
        h.postGame(new EntityJoinLevelEvent(h.player, h.mc.level));
        assertTrue(ClientState.entries.isEmpty() && ClientState.flashTicks == 0);
    }

    @Test
    void payloadCodecsRoundTrip() throws Exception {
        // Two entries with far apart values: small numbers in one, and in the other a coordinate
        // of -1e6 and 1L << 40, with the booleans swapped.
        var a = new DetonationSyncPayload.Entry(1, new Vec3(1.5, 64, -2), 8, 100, 3, 4, 12, 0.5, 25, -3, 14, 4, 0.9, 30, 128,
                false, true, 0.25);
        var b = new DetonationSyncPayload.Entry(300, new Vec3(-1e6, -64, 7.25), 128, 1L << 40, -5, 6, 1024, 1, 0, 0, 1, 1, 0,
                0, 2048, true, false, 1);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        DetonationSyncPayload.CODEC.encode(buf, new DetonationSyncPayload(123456789L, List.of(a, b)));
        DetonationSyncPayload back = DetonationSyncPayload.CODEC.decode(buf);
        // No bytes left over means decode read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        assertEquals(123456789L, back.serverTick());
        for (int i = 0; i < 2; i++) {
            // Every record component is compared by reflection, and Vec3 values are compared as
            // lists of their three coordinates, so a mismatch names the component.
            for (RecordComponent c : DetonationSyncPayload.Entry.class.getRecordComponents()) {
                Object want = c.getAccessor().invoke(List.of(a, b).get(i)), got = c.getAccessor().invoke(back.entries().get(i));
                if (want instanceof Vec3 v) want = List.of(v.x, v.y, v.z);
                if (got instanceof Vec3 v) got = List.of(v.x, v.y, v.z);
                assertEquals(want, got, c.getName());
            }
        }
        // The flash payload reuses the buffer, which is now empty.
        FlashPayload.CODEC.encode(buf, new FlashPayload(9, new Vec3(1, 2, 3), 16, 1500f));
        FlashPayload flash = FlashPayload.CODEC.decode(buf);
        assertEquals(List.of(9, 3.0, 16, 1500f), List.of(flash.id(), flash.center().z, flash.yield(), flash.range()));
    }
}
