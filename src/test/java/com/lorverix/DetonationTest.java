/*
 * Drives the mod end to end through the Boot host: each world test starts a host in JUnit's
 * temporary directory, detonates by call or command, advances the level with Boot.ticks and then
 * inspects blocks, entities, the detonation's stage flags and ClientState. The rule tests call the
 * formulas of Detonation and ShockwaveField.Front directly, needing a host only for the roof
 * check. Several tests change static settings in place, such as ASConfig values,
 * ServerConfig.doWildfires and WindEngine.wind.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverix.client.ClientState;
import com.lorverix.weather.ShockwaveField;
import com.lorverix.weather.WeatherBridge;
import com.lorverix.world.Detonation;

import dev.protomanly.pmweather.block.PMWFireBlock;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.seasons.MoistureHandler;
import dev.protomanly.pmweather.weather.WindEngine;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6-J12: detonation, crater, heat, shockwave, fallout, winter, persistence; then the rules they rest on. */
class DetonationTest {
    @TempDir
    Path dir;

    @Test
    void detonateFlashesKillsPlaysSoundsSetsWinterAndSyncs() throws Exception {
        // Splices flashRange = 50 in just after the [blast] header of Boot.SMALL; the second
        // argument is server config text and the third is client config text.
        Boot.start(dir, Boot.SMALL.replace("[blast]\n", "[blast]\nflashRange = 50\n"), null);
        // This burst is requested before the level has ticked once, so it must leave no record;
        // the same call after one tick does register.
        Boot.manager().detonate(new Vec3(100, 64, 0), 8, null);
        assertTrue(Boot.manager().all().isEmpty(), "nothing before the level has ticked");
        Boot.ticks(1);
        // A mob 5 blocks east and a bare entity 5 blocks west of the yield-8 burst: the mob must
        // die and the entity must be removed.
        LivingEntity mob = Boot.mob(105, 0);
        Entity item = new Entity(Boot.host.level);
        item.setPos(95, 64, 0);
        Boot.host.level.addFreshEntity(item);
        Boot.host.mc.getSoundManager().played.clear();
        Boot.manager().detonate(new Vec3(100, 64, 0), 8, null);
        Detonation d = Boot.manager().all().get(0);
        assertTrue(mob.isDeadOrDying() && item.isRemoved());
        assertEquals(ASConfig.WINTER_DAYS.get(), d.winterEndDay - d.winterStartDay, 1e-9);
        String sounds = Boot.host.mc.getSoundManager().played.toString();
        assertTrue(sounds.contains("lightning_bolt.thunder volume 16") && sounds.contains("generic.explode volume 16"), sounds);
        assertEquals(d.id, ClientState.entries.get(0).id());
        assertEquals(d.id, ClientState.flashId);
        // 1.5 x the flash range is 75 blocks here; the player at 200 gets no flash.
        Boot.host.player.setPos(200, 64, 0);
        Boot.detonate(100, 50, 8);
        // The second burst, at x 100 z 50, lies about 112 blocks across from the player (dx 100,
        // dz 50), which is past 75, so flashId keeps the first id.
        assertEquals(d.id, ClientState.flashId);
    }

    @Test
    void craterDigsTheBowlKeepsBedrockAndScorchesTheFloor() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp 100 64 100");
        // Bedrock 2 blocks east survives while the block 1 east is dug, so the bowl reaches that
        // far and still spares bedrock.
        Boot.set(2, 62, 0, Blocks.BEDROCK);
        Detonation d = Boot.detonate(0.5, 0.5, 32);
        Boot.ticks(1);
        assertTrue(d.craterDone);
        assertTrue(Boot.block(0, 63, 0).isAir() && Boot.block(0, 61, 0).isAir());
        int y = 61;
        while (Boot.block(0, y, 0).isAir()) y--;
        var floor = Boot.block(0, y, 0);
        assertTrue(floor.is(Blocks.COARSE_DIRT) || floor.is(Blocks.BLACKSTONE) || floor.is(Blocks.BASALT), floor.toString());
        assertTrue(Boot.block(2, 62, 0).is(Blocks.BEDROCK));
        assertTrue(Boot.block(1, 62, 0).isAir());

        // With block destruction off, the crater stage still finishes, but the grass under the
        // burst stays.
        ASConfig.DESTROY_BLOCKS.set(false);
        Detonation kept = Boot.detonate(60.5, 60.5, 32);
        Boot.ticks(1);
        assertTrue(kept.craterDone && Boot.block(60, 63, 60).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void heatPulseWithersDriesBoilsMeltsStripsAndIgnites() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp 100 64 100");
        // Targets sit 12 blocks out on each axis, and the leaves about 12.7 out on the diagonal;
        // all are expected to change within 21 ticks.
        Boot.set(12, 64, 0, Blocks.POPPY);
        Boot.set(0, 64, 12, Blocks.WATER);
        Boot.set(-12, 64, 0, Blocks.SNOW);
        Boot.set(0, 64, -12, Blocks.ICE);
        Boot.set(9, 64, 9, Blocks.OAK_LEAVES);
        Boot.set(9, 65, 9, Blocks.OAK_LEAVES);
        Detonation d = Boot.detonate(0.5, 0.5, 32);
        Boot.ticks(21);
        assertFalse(Boot.block(12, 64, 0).is(Blocks.POPPY));
        assertFalse(Boot.block(12, 63, 0).is(Blocks.GRASS_BLOCK));
        assertFalse(Boot.block(0, 64, 12).is(Blocks.WATER) || Boot.block(-12, 64, 0).is(Blocks.SNOW));
        assertFalse(Boot.block(0, 64, -12).is(Blocks.ICE));
        assertFalse(Boot.block(9, 64, 9).is(Blocks.OAK_LEAVES) || Boot.block(9, 65, 9).is(Blocks.OAK_LEAVES));
        // The front shatters some fires as it passes; the pulse keeps lighting new ones behind it.
        assertTrue(Boot.host.level.changedBlocks().values().stream().anyMatch(
                s -> s.is(dev.protomanly.pmweather.block.ModBlocks.FIRE.get()) && s.getValue(PMWFireBlock.INTENSITY) >= 6));
        assertFalse(MoistureHandler.MOISTURE.isEmpty());
        Boot.ticks(180);
        assertTrue(d.heatDone);

        // With PMW's wildfires off, ignite still reports success but lays vanilla fire instead of
        // PMW's fire block.
        ServerConfig.doWildfires = false;
        assertTrue(WeatherBridge.ignite(Boot.host.level, new BlockPos(50, 64, 50), 5));
        assertTrue(Boot.block(50, 64, 50).is(Blocks.FIRE));
    }

    @Test
    void shockwavePushesAndHurtsBreaksFragileBlocksAndBlowsWind() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp 0.5 64 -55");
        // Creative mode must keep the player, 55 blocks north, unhurt and unmoved, while the mob
        // 55 blocks east is hurt and pushed further east.
        Boot.host.player.setGameMode(GameType.CREATIVE);
        LivingEntity mob = Boot.mob(55.5, 0.5);
        // Three 5 by 5 patches 18 to 22 blocks out: torches to the east, glass panes to the south
        // (x and z swapped) and leaves to the west, 75 blocks in all.
        for (int x = 18; x < 23; x++) {
            for (int z = -2; z < 3; z++) {
                Boot.set(x, 64, z, Blocks.TORCH);
                Boot.set(z, 64, x, Blocks.GLASS_PANE);
                Boot.set(-x, 64, z, Blocks.OAK_LEAVES);
            }
        }
        Detonation d = Boot.detonate(0.5, 0.5, 32);
        Boot.ticks(25);
        assertTrue(mob.getHealth() < 20 && mob.getX() > 56, mob.getHealth() + " " + mob.getX());
        assertEquals(20, Boot.host.player.getHealth());
        assertEquals(-55, Boot.host.player.getZ());
        int broken = 0;
        for (int x = 18; x < 23; x++) {
            for (int z = -2; z < 3; z++) {
                broken += (Boot.block(x, 64, z).isAir() ? 1 : 0) + (Boot.block(z, 64, x).isAir() ? 1 : 0)
                        + (Boot.block(-x, 64, z).isAir() ? 1 : 0);
            }
        }
        assertTrue(broken > 5, "broken " + broken);
        assertFalse(ShockwaveField.fronts(false).isEmpty());
        Boot.ticks(160);
        assertTrue(d.shockDone && ShockwaveField.fronts(false).isEmpty());
    }

    @Test
    void falloutPlumeDriftsLaysLayersAndIrradiatesTheExposed() throws Exception {
        Boot.start(dir, Boot.SMALL + "[winter]\nenabled = false\n", null);
        Boot.run("tp -100 64 -100");
        Boot.ticks(7);
        // The wind is set directly to 25 along +x, and the plume must follow it east past x 110.
        WindEngine.wind = new Vec3(25, 0, 0);
        LivingEntity open = Boot.mob(110.5, 20.5);
        LivingEntity sheltered = Boot.mob(110.5, 25.5);
        // Stone at y 67 over the second mob's column is its only cover; the open mob stands 5
        // blocks north of it.
        Boot.set(110, 67, 25, Blocks.STONE);
        Detonation d = Boot.detonate(100.5, 0.5, 8);
        Boot.ticks(19);
        assertEquals(12, d.plumeRadius);
        Boot.ticks(400);
        assertTrue(d.plumeRadius > 12 && d.plumeX > 110, d.plumeRadius + " " + d.plumeX);
        assertTrue(open.hasEffect(LorveRix.RADIATION) && !sheltered.hasEffect(LorveRix.RADIATION));
        long layers = Boot.host.level.changedBlocks().entrySet().stream()
                .filter(e -> e.getValue().is(LorveRix.FALLOUT.get())).peek(e -> assertTrue(e.getKey().getX() < 128)).count();
        assertTrue(layers > 20, "layers " + layers);
        // At 2429 ticks after the burst (19 + 400 + 2010), fallout is done and the plume's
        // intensity is 0.
        Boot.ticks(2010);
        assertTrue(d.falloutDone);
        assertEquals(0, d.plumeIntensity);
        // With winter off, the plume's end finishes the burst off the once-a-second sync; clients still drop it.
        assertTrue(Boot.manager().all().isEmpty() && ClientState.entries.isEmpty());
    }

    @Test
    void nuclearWinterRisesCoolsThePmwSampleAndEnds() throws Exception {
        Boot.start(dir, Boot.SMALL + "[winter]\ndelayHours = 0\n", null);
        Detonation d = Boot.detonate(100.5, 0.5, 8);
        Boot.host.level.setDayTime(6000);
        Boot.ticks(20);
        // Day time 6000 is a quarter of a 24000-tick day; with delayHours = 0, the expected 0.25
        // fits a rise that starts at the burst.
        assertEquals(0.25, Boot.manager().winterFactor(Boot.host.level), 0.01);
        Boot.host.level.setDayTime(12000);
        Boot.ticks(20);
        assertEquals(9, WeatherBridge.temperatureDropC(Boot.host.level), 0.1);
        ASConfig.WINTER_ENABLED.set(false);
        assertEquals(0, WeatherBridge.temperatureDropC(Boot.host.level));
        // The start of day 8 is past the default winter window; within 100 ticks the detonation
        // marks winter done.
        Boot.host.level.setDayTime(24000 * 8);
        Boot.ticks(100);
        assertTrue(d.winterDone);
    }

    @Test
    void theHostAppliesTheMixinsBlastWindAndWinterChillReachPmw() throws Exception {
        // Each of the five screen commands prints one PMW wind line, and they are read back in
        // order: before any burst, as the front passes, after clear, a quarter day into winter and
        // after endwinter.
        String out = Boot.main(dir, Boot.SMALL + "[winter]\ndelayHours = 0\ndays = 3\ntemperatureDropC = 20.0\n",
                "screen", "/lorverix detonate 30 64 0", "tick 10", "screen", "/lorverix clear", "tick 1", "screen",
                "/lorverix detonate 100 64 0", "tick 6000", "screen", "/lorverix endwinter", "tick 20", "screen");
        List<String> pmw = out.lines().filter(l -> l.startsWith("PMW wind")).toList();
        assertEquals(5, pmw.size(), out);
        assertTrue(pmw.get(0).startsWith("PMW wind at the player: 0.0 mph") && pmw.get(0).endsWith("temperature 15.0 C"));
        // The front crosses the player 30 blocks out: blast wind away from the blast, gone once cleared.
        assertTrue(pmw.get(1).matches("PMW wind at the player: \\d{3}\\.\\d mph \\(x -\\d{3}.*"), pmw.get(1));
        assertTrue(pmw.get(2).startsWith("PMW wind at the player: 0.0 mph"), pmw.get(2));
        // A quarter into the winter's first day: 20 x 0.25 colder; lifted, 15 again.
        assertTrue(pmw.get(3).endsWith("temperature 10.0 C"), pmw.get(3));
        assertTrue(pmw.get(4).endsWith("temperature 15.0 C"), pmw.get(4));
    }

    @Test
    void detonationsAndIdsSurviveARestart() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp -100 64 -100", "/lorverix detonate 60 64 60 16", "tick 30");
        Detonation before = Boot.manager().all().get(0);
        Boot.host.stop();
        Boot.start(dir, null, null);
        Detonation after = Boot.manager().all().get(0);
        assertEquals(before.heatRing, after.heatRing);
        assertEquals(before.craterDone, after.craterDone);
        assertEquals(before.center.x, after.center.x);
        String status = Boot.run("/lorverix status");
        // 30 ticks are 1.5 seconds, and the status line must show age 1s.
        assertTrue(status.contains("#1 at 60,64,60  yield 16") && status.contains("age 1s"), status);
        assertEquals(2, Boot.detonate(0, 0, 8).id);
    }

    // ---- The rules the jobs rest on -------------------------------------------------------

    @Test
    void falloutCapsuleIsStrongOnTheAxisAndNothingAtTheEdgeOrWithoutIntensity() {
        // Taking the first pair as the point and the next two as the capsule's ends, with radius
        // 20: 1.0 on the axis, 0.35 at half the radius past the far end, and 0 at the edge or with
        // no intensity; a zero-length capsule acts as a disc.
        assertEquals(1.0, Detonation.falloutAt(50, 0, 0, 0, 100, 0, 20, 1.0), 1e-9);
        assertEquals(0.35, Detonation.falloutAt(110, 0, 0, 0, 100, 0, 20, 1.0), 1e-9);
        assertEquals(0.0, Detonation.falloutAt(50, 20, 0, 0, 100, 0, 20, 1.0));
        assertEquals(0.0, Detonation.falloutAt(50, 0, 0, 0, 100, 0, 20, 0.0));
        assertEquals(0.35, Detonation.falloutAt(0, -10, 0, 0, 0, 0, 20, 1.0), 1e-9);
    }

    @Test
    void heatRampsFromTheDeadRadiusAndOverThePulse() {
        Detonation d = new Detonation(1, new Vec3(0, 64, 0), 32, 0, null, 1);
        double dead = d.deadRadius(), edge = d.heatRadius();
        // heatRel falls in a straight line: 1 at the dead radius, 0.5 halfway out and 0 at the
        // heat radius.
        assertEquals(1.0, d.heatRel(dead));
        assertEquals(0.5, d.heatRel((dead + edge) / 2), 1e-9);
        assertEquals(0.0, d.heatRel(edge));
        long pulse = ASConfig.HEAT_PULSE_SECONDS.get() * 20L;
        // Full at 19% of the pulse, 0.5 at 60% and 0 at the end: this fits a flat first fifth
        // followed by a straight fall, as (0.6 - 0.2) / 0.8 = 0.5.
        assertEquals(1.0, d.heatIntensity((long) (pulse * 0.19)));
        assertEquals(0.5, d.heatIntensity((long) (pulse * 0.6)), 0.01);
        assertEquals(0.0, d.heatIntensity(pulse));
    }

    @Test
    void winterFactorWindow() {
        Detonation d = new Detonation(1, new Vec3(0, 64, 0), 32, 0, null, 1);
        d.winterStartDay = 10;
        d.winterEndDay = 17;
        // For a window from day 10 to 17, the factor is full within the first day (0.5 at 10.5,
        // 1.0 at 13), yet only halfway down at 16, a day before the end.
        assertEquals(0.0, d.winterFactor(9.9));
        assertEquals(0.5, d.winterFactor(10.5), 1e-9);
        assertEquals(1.0, d.winterFactor(13));
        assertEquals(0.5, d.winterFactor(16), 1e-9);
        assertEquals(0.0, d.winterFactor(17.1));
        d.winterEndDay = 10;
        assertEquals(0.0, d.winterFactor(10));
        d.winterEndDay = 17;
        d.winterDone = true;
        assertEquals(0.0, d.winterFactor(13));
    }

    @Test
    void frontWindIsOnTheBandOnlyAndShelteredUnderARoof() throws Exception {
        ShockwaveField.Front f = new ShockwaveField.Front(new Vec3(0, 64, 0), 100, 8, 500, 32, 512);
        // The ring sits 100 blocks out. Points 9 beyond it and points near the centre give null;
        // on the ring the wind points outward and up, and 4 blocks further out it is weaker.
        assertNull(f.windAt(new Vec3(109, 64, 0)));
        assertNull(f.windAt(new Vec3(0.2, 64, 0)));
        Vec3 onRing = f.windAt(new Vec3(0, 64, 100));
        assertTrue(onRing.z > 0 && onRing.x == 0 && onRing.y > 0);
        assertTrue(f.windAt(new Vec3(0, 64, 104)).z < onRing.z);

        Boot.start(dir, null, null);
        ShockwaveField.setServerFronts(java.util.List.of(f));
        Boot.set(100, 70, 0, Blocks.STONE);
        // Both points lie 100 out on the ring, on different axes, so the only difference is the
        // stone 6 blocks above the second: roofed wind is 0.35 of open wind.
        double open = ShockwaveField.windAt(new Vec3(0, 64, 100), Boot.host.level).z;
        double roofed = ShockwaveField.windAt(new Vec3(100, 64, 0), Boot.host.level).x;
        assertEquals(open * 0.35, roofed, 1e-9);
        assertTrue(ShockwaveField.windAt(new Vec3(0, 64, 0), Boot.host.level) == Vec3.ZERO);
    }

    @Test
    void detonationNbtRoundTrip() {
        Detonation d = new Detonation(7, new Vec3(1.5, 64, -2.5), 24, 1234, UUID.randomUUID(), 99);
        d.craterShell = 3;
        d.heatRing = 5;
        d.plumeX = 40;
        d.windZ = -3;
        d.winterStartDay = 2.5;
        d.falloutDone = true;
        Detonation back = Detonation.load(d.save());
        assertEquals(d.armedBy, back.armedBy);
        // Each key is read from a second save of the loaded copy, so all five must come back as
        // the same ints.
        for (String key : new String[]{"Id", "Yield", "CraterShell", "HeatRing", "CraterR"}) {
            assertEquals(d.save().getInt(key), back.save().getInt(key), key);
        }
        assertEquals(40, back.plumeX);
        assertEquals(-3, back.windZ);
        assertEquals(2.5, back.winterStartDay);
        assertTrue(back.falloutDone && !back.heatDone);
        d.armedBy = null;
        assertNull(Detonation.load(d.save()).armedBy);
        assertNotEquals(0, Detonation.load(d.save()).seed);
    }
}
