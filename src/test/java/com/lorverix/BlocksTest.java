/*
 * Drives the nuke and fallout blocks through console lines and raw ticks, with a new host for each
 * test. The nuke tests place a bomb, arm it with an item or with redstone, and count ticks against
 * the 20-tick fuse before they read the detonation manager's list. The fallout test calls
 * canPlaceLayerAt on prepared spots and then ticks until the layers crumble.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverix.block.FalloutLayerBlock;
import com.lorverix.block.NukeBlock;
import com.lorverix.world.Detonation;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5 the nuke block and its fuse, J20 fallout layers. Fuse is 1 s (20 ticks) in Boot.SMALL. */
class BlocksTest {
    @TempDir
    Path dir;

    @Test
    void flintAndSteelArmsOnceAndTheFuseDetonatesForTheArmer() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp 200 64 0", "use nuke 100 63 0");
        assertTrue(Boot.block(100, 64, 0).is(LorveRix.NUKE.get()));
        // The second lighter use hits an armed bomb and costs nothing, so the output shows one
        // damage and ends with the lighter still in hand.
        String out = Boot.run("use flint_and_steel 100 64 0", "tick 10", "use flint_and_steel 100 64 0");
        assertTrue(out.contains("(damage 1)") && out.endsWith("in hand: 1 minecraft:flint_and_steel\n"), out);
        BlockState armed = Boot.block(100, 64, 0);
        assertTrue(armed.getValue(NukeBlock.ARMED));
        assertEquals(6, armed.getLightEmission());
        // Of the 20 fuse ticks, 10 ran in the tick line and 9 more leave one, so nothing has gone
        // off yet; the very next tick removes the block.
        Boot.ticks(9);
        assertTrue(Boot.manager().all().isEmpty());
        Boot.ticks(1);
        assertTrue(Boot.block(100, 64, 0).isAir());
        // The center is the block's center, 100.5 and 64.5, and the yield is the default blast
        // radius of 32.
        Boot.ticks(40);
        assertEquals(1, Boot.manager().all().size());
        Detonation d = Boot.manager().all().get(0);
        assertEquals(100.5, d.center.x);
        assertEquals(64.5, d.center.y);
        assertEquals(32, d.yield);
        assertEquals(Boot.host.player.getUUID(), d.armedBy);
    }

    @Test
    void redstoneArmsWithNoOwnerAndAFireChargeIsUsedUp() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        // The redstone block at x=101 powers its neighbor, so the bomb arms with no owner.
        Boot.run("tp 200 64 0", "use nuke 100 63 0", "use redstone_block 101 63 0");
        assertTrue(Boot.block(100, 64, 0).getValue(NukeBlock.ARMED));
        Boot.run("use nuke 100 63 -60");
        String out = Boot.run("use fire_charge 100 64 -60");
        assertTrue(out.endsWith("in hand: empty\n"), out);
        assertTrue(Boot.block(100, 64, -60).getValue(NukeBlock.ARMED));
        // Neither bomb had a tick before this point, so twenty ticks run out both 20-tick fuses.
        Boot.ticks(20);
        assertEquals(2, Boot.manager().all().size());
        assertNull(Boot.manager().all().get(0).armedBy);
    }

    @Test
    void fuseSurvivesSaveAndLoad() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        // Runs 12 of the 20 fuse ticks and then stops the host; the restart gives no config, so
        // the file written by the first start stays in place.
        Boot.run("tp 200 64 0", "use nuke 100 63 0", "use flint_and_steel 100 64 0", "tick 12");
        Boot.host.stop();
        Boot.start(dir, null, null);
        assertTrue(Boot.block(100, 64, 0).getValue(NukeBlock.ARMED));
        // That leaves 8 ticks: after 7 one remains, and the 8th detonates with the owner read back
        // from the saved tag.
        Boot.ticks(7);
        assertTrue(Boot.manager().all().isEmpty());
        Boot.ticks(1);
        assertEquals(Boot.host.player.getUUID(), Boot.manager().all().get(0).armedBy);
    }

    @Test
    void falloutLayersStackLikeSnowAndCrumbleAway() throws Exception {
        // With decayDays = 1 the chance per random tick is 8 / (24000 x 3 / 4096) ≈ 8 / 17.6 ≈
        // 0.455.
        Boot.start(dir, "[fallout]\ndecayDays = 1\n", null);
        var level = Boot.host.level;
        BlockState fallout = LorveRix.FALLOUT.get().defaultBlockState();
        // Air at y=64 over a solid block at y=63, which is itself a rejected spot.
        assertTrue(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(5, 64, 5)));
        assertFalse(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(5, 63, 5)), "solid spot");
        Boot.set(6, 63, 5, Blocks.WATER);
        assertFalse(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(6, 64, 5)), "on water");
        // Flag 3 is UPDATE_ALL, so neighbors and clients are told of the change.
        level.setBlock(new BlockPos(7, 64, 5), fallout.setValue(FalloutLayerBlock.LAYERS, 7), 3);
        assertFalse(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(7, 65, 5)), "on seven layers");
        assertFalse(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(7, 64, 5)), "on the layers themselves");
        BlockState full = fallout.setValue(FalloutLayerBlock.LAYERS, 8);
        level.setBlock(new BlockPos(8, 64, 5), full, 3);
        assertTrue(FalloutLayerBlock.canPlaceLayerAt(level, new BlockPos(8, 65, 5)), "on a full block");
        assertTrue(LorveRix.FALLOUT.get().properties.isViewBlocking.test(full, level, new BlockPos(8, 64, 5)));
        assertFalse(LorveRix.FALLOUT.get().properties.isViewBlocking.test(fallout, level, new BlockPos(8, 64, 5)));
        // No support, no layer.
        level.setBlock(new BlockPos(8, 65, 5), fallout, 3);
        // Removing the full block beneath sends a shape update to the layer above, which
        // updateShape turns into air.
        level.setBlock(new BlockPos(8, 64, 5), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(Boot.block(8, 65, 5).isAir());

        // Seven layers crumble one at a time: the first goes within a day, all within a few days.
        int ticks = 0;
        while (Boot.block(7, 64, 5).getValue(FalloutLayerBlock.LAYERS) == 7 && ticks++ < 24000) Boot.host.tick();
        // The loop stops at the first loss or after 24000 ticks, which is one day; at about 17.6
        // random ticks and roughly 8 successful rolls a day, a miss is unlikely.
        assertEquals(6, Boot.block(7, 64, 5).getValue(FalloutLayerBlock.LAYERS));
        // Four more days is far more than the remaining six layers need at that rate.
        Boot.ticks(96000);
        assertTrue(Boot.block(7, 64, 5).isAir());
    }
}
