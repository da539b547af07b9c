package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.effect.MobEffectInstance;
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
        Boot.host.level.setBlock(Boot.host.player.blockPosition(), LorveRix.FALLOUT.get().defaultBlockState()
                .setValue(com.lorverix.block.FalloutLayerBlock.LAYERS, 8), 3);
        assertTrue(Boot.run("use geiger_counter").contains("severe"));
        Boot.host.level.setDayTime(6000);
        assertTrue(Boot.run("use geiger_counter").contains("Nuclear winter setting in"));
        Boot.host.level.setDayTime(30000);
        assertTrue(Boot.run("use geiger_counter").contains("Full nuclear winter"));
    }

    @Test
    void radiationOneNeverKillsRadiationTwoDoes() throws Exception {
        Boot.start(dir, null, null);
        LivingEntity mob = Boot.mob(50, 50);
        mob.setHealth(3);
        mob.addEffect(new MobEffectInstance(LorveRix.RADIATION, 1800, 0, false, true, true));
        Boot.ticks(60);
        assertEquals(2, mob.getHealth());
        Boot.ticks(1);
        assertEquals(1, mob.getHealth());
        Boot.ticks(600);
        assertEquals(1, mob.getHealth());
        assertFalse(mob.isRemoved());

        Boot.host.player.setHealth(2);
        Boot.host.player.addEffect(new MobEffectInstance(LorveRix.RADIATION, 2000, 1, false, true, true));
        String out = Boot.run("tick 30");
        assertEquals(1, Boot.host.player.getHealth());
        assertTrue(Boot.host.player.getFoodData().getExhaustionLevel() > 0);
        out += Boot.run("tick 30");
        assertTrue(Boot.host.player.isDeadOrDying());
        assertTrue(out.contains("Player died of radiation sickness"), out);
    }

    @Test
    void onlyTheFullSuitKeepsFalloutOff() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        String out = Boot.run("use radiation_suit_helmet", "use radiation_suit_chestplate", "use radiation_suit_leggings",
                "use radiation_suit_boots");
        assertTrue(out.endsWith("in hand: empty\n"), out);
        Boot.detonate(20, 0, 8);
        Boot.ticks(300);
        assertFalse(Boot.host.player.hasEffect(LorveRix.RADIATION));
        Boot.host.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Boot.ticks(20);
        assertTrue(Boot.host.player.hasEffect(LorveRix.RADIATION));
    }
}
