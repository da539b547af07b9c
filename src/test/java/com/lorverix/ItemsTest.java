/*
 * Checks the Geiger counter's readings, radiation damage under a fallout plume and the radiation
 * suit. Each test starts a Boot host, detonates, advances ticks and then reads command output or
 * entity state.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J19 Geiger counter, J21 radiation, J22 radiation suit. */
class ItemsTest {
    @TempDir
    Path dir;

    @Test
    void geigerCounterReadsFalloutGroundLayersAndWinter() throws Exception {
        Boot.start(dir, Boot.SMALL + "[winter]\ndelayHours = 0\n", null);
        String clear = Boot.run("use geiger_counter");
        assertTrue(clear.contains("Geiger counter: clear") && clear.contains("No nuclear winter"), clear);
        Boot.detonate(20, 0, 8);
        Boot.ticks(300);
        // Moderate in the air at this distance; layers laid around the player may push it to severe.
        String under = Boot.run("use geiger_counter");
        assertTrue(under.contains("moderate") || under.contains("severe"), under);
        // A full 8-layer fallout block at the player's feet forces the reading to severe whatever
        // the air holds.
        Boot.host.level.setBlock(Boot.host.player.blockPosition(), LorveRix.FALLOUT.get().defaultBlockState()
                .setValue(com.lorverix.block.FalloutLayerBlock.LAYERS, 8), 3);
        assertTrue(Boot.run("use geiger_counter").contains("severe"));
        // With no winter delay, day time 6000 is a quarter day in and still rising, and 30000 is a
        // day and a quarter, past the rise.
        Boot.host.level.setDayTime(6000);
        assertTrue(Boot.run("use geiger_counter").contains("Nuclear winter setting in"));
        Boot.host.level.setDayTime(30000);
        assertTrue(Boot.run("use geiger_counter").contains("Full nuclear winter"));
    }

    @Test
    void radiationUnderThePlumeHurtsAtItsPaceAndOnlyLevelTwoKills() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        Boot.run("tp -100 64 -100");
        Boot.detonate(100.5, 0.5, 8);
        Boot.ticks(400);
        // The plume stands still at its full radius of 64: dose 0.35 halfway out (I), 1.0 on its axis (II).
        LivingEntity mob = Boot.mob(100.5, 32.5);
        mob.setHealth(8);
        Boot.run("tp 100.5 64 0.5");
        Boot.host.player.setHealth(15);
        Boot.ticks(300);
        assertEquals(3, mob.getHealth(), 1);
        assertEquals(5, Boot.host.player.getHealth(), 1);
        assertTrue(Boot.host.player.getFoodData().getExhaustionLevel() > 0);
        // After 300 more ticks the mob is left at exactly 1 health and still present, while level
        // II kills the player.
        String out = Boot.run("tick 300");
        assertEquals(1, mob.getHealth());
        assertFalse(mob.isRemoved());
        assertTrue(Boot.host.player.isDeadOrDying());
        assertTrue(out.contains("Player died of radiation sickness"), out);
    }

    @Test
    void onlyTheFullSuitKeepsFalloutOff() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        // Equipping the four pieces in turn leaves the hand empty at the end.
        String out = Boot.run("use radiation_suit_helmet", "use radiation_suit_chestplate", "use radiation_suit_leggings",
                "use radiation_suit_boots");
        assertTrue(out.endsWith("in hand: empty\n"), out);
        Boot.detonate(20, 0, 8);
        Boot.ticks(300);
        assertFalse(Boot.host.player.hasEffect(LorveRix.RADIATION));
        // Taking off the boots alone lets the radiation effect in within 20 ticks.
        Boot.host.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Boot.ticks(20);
        assertTrue(Boot.host.player.hasEffect(LorveRix.RADIATION));
    }
}
