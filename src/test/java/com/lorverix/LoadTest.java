/*
 * Checks mod startup through the Boot host: registrations and listeners, config files with range
 * fallback, creative tab contents and recipes, and registration in PMW's add-on list. capturingErr
 * lets two tests read what the host prints to System.err.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverix.weather.WeatherBridge;

import dev.protomanly.pmweather.addons.AddonHelper;
import dev.protomanly.pmweather.addons.AddonInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 load, J2 config files, J3 creative tabs, J4 recipes, J23 PMW add-on registration. */
class LoadTest {
    @TempDir
    Path dir;

    /**
     * Swaps System.err for an auto-flushing buffer, runs r and restores the old stream in finally,
     * so an exception still propagates with the stream back in place; it returns the text printed
     * in the meantime.
     */
    private static String capturingErr(ThrowingRunnable r) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    /**
     * Works like Runnable but lets the lambdas throw checked exceptions.
     */
    interface ThrowingRunnable { void run() throws Exception; }

    @Test
    void loadBindsRegistersAndWiresListenersAndClientSetup() throws Exception {
        StandInHost h = Boot.start(dir, null, null);
        // Reads every public field of LorveRix statically with get(null); each DeferredHolder
        // among them must be bound once loading is done.
        for (Field f : LorveRix.class.getFields()) {
            if (f.get(null) instanceof DeferredHolder<?, ?> holder) assertTrue(holder.isBound(), f.getName());
        }
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(LorveRix.id("flash")));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(LorveRix.id("sync")));
        assertTrue(h.mc.particleEngine.provider(LorveRix.ASH.get()) != null && h.mc.particleEngine.provider(LorveRix.EMBER.get()) != null);
        // Command, level tick and (from ClientSetup) the overlay listener all take part.
        h.player.setYRot(-90);
        Boot.run("/lorverix detonate 120 64 0 8", "tick 1");
        assertTrue(Boot.manager().all().get(0).craterShell > 0);
        assertTrue(h.overlayAlpha > 0.5f);
    }

    @Test
    void configFilesTakeEffectAndOutOfRangeFallsBack() throws Exception {
        Boot.start(dir, "[blast]\nblastRadius = 20\ncraftable = false\n", "[visuals]\nflash = false\n");
        // With no arguments, the command uses blastRadius as the yield, 20 here.
        Boot.run("/lorverix detonate");
        assertEquals(20, Boot.manager().all().get(0).yield);
        assertFalse(ASClientConfig.FLASH.get());
        assertTrue(Boot.host.recipes.isEmpty());

        // A second host runs in subdirectory b: 999 is out of range, so the error names the key
        // and the radius falls back to 32; with no client text, the flash is on again.
        String err = capturingErr(() -> Boot.start(dir.resolve("b"), "[blast]\nblastRadius = 999\n", null));
        assertTrue(err.contains("blast.blastRadius"), err);
        assertEquals(32, ASConfig.BLAST_RADIUS.get());
        assertTrue(ASClientConfig.FLASH.get());
    }

    @Test
    void creativeTabsAndRecipes() throws Exception {
        StandInHost h = Boot.start(dir, null, null);
        // The combat tab holds exactly the four suit pieces, in this order, and building blocks
        // stays empty.
        assertEquals(List.of(LorveRix.RADIATION_SUIT_HELMET.get(), LorveRix.RADIATION_SUIT_CHESTPLATE.get(),
                        LorveRix.RADIATION_SUIT_LEGGINGS.get(), LorveRix.RADIATION_SUIT_BOOTS.get()),
                h.tabs.get(CreativeModeTabs.COMBAT).stream().map(ItemStack::getItem).toList());
        assertEquals(LorveRix.NUKE_ITEM.get(), h.tabs.get(CreativeModeTabs.REDSTONE_BLOCKS).get(0).getItem());
        assertEquals(LorveRix.FISSILE_CORE.get(), h.tabs.get(CreativeModeTabs.INGREDIENTS).get(0).getItem());
        assertEquals(LorveRix.GEIGER_COUNTER.get(), h.tabs.get(CreativeModeTabs.TOOLS_AND_UTILITIES).get(0).getItem());
        assertEquals(LorveRix.FALLOUT_ITEM.get(), h.tabs.get(CreativeModeTabs.NATURAL_BLOCKS).get(0).getItem());
        assertTrue(h.tabs.get(CreativeModeTabs.BUILDING_BLOCKS).isEmpty());
        assertEquals(List.of(LorveRix.id("fissile_core"), LorveRix.id("nuke")), h.recipes);
    }

    @Test
    void registersWithPmwAndCarriesOnWhenRefused() throws Exception {
        StandInHost h = Boot.start(dir, null, null);
        AddonInfo info = AddonHelper.ADDONS.get(0);
        assertEquals(h.container, info.container());
        // The first add-on entry must be this mod's container with these three supported versions.
        assertEquals(List.of("0.17", "0.17.16", "0.18"), info.supportedVersions());
        int before = AddonHelper.ADDONS.size();
        // A second registration is refused: the message goes to System.err, nothing is added and
        // no exception escapes.
        String err = capturingErr(() -> WeatherBridge.registerAddon(h.container));
        assertTrue(err.contains("did not accept"), err);
        assertEquals(before, AddonHelper.ADDONS.size());
    }
}
