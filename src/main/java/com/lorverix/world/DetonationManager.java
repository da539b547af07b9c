/*
 * Keeps every active detonation of one server level as saved data, loaded or created once per
 * level under a fixed name. The first detonate overload registers a burst, sends the flash, sounds
 * and crater kill, then a full client sync. On each post tick of a server level the manager is
 * fetched, that level is bound for the overloads that take none, and each unfinished phase of each
 * burst is advanced until it reports finished and is dropped. Fallout and winter queries take the
 * maximum over all bursts. Players who log in or change dimension get a full sync of their level.
 */
package com.lorverix.world;

import com.lorverix.ASConfig;
import com.lorverix.LorveRix;
import com.lorverix.block.FalloutLayerBlock;
import com.lorverix.net.DetonationSyncPayload;
import com.lorverix.net.FlashPayload;
import com.lorverix.weather.WeatherBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All active detonations in one level. Owns the long-lived phases (nuclear
 * winter, fallout drift) and syncs them to clients.
 */
public class DetonationManager extends SavedData {

    private static final String NAME = "lorverix_detonations";
    /**
     * New levels use the constructor, and existing saves go through load.
     */
    private static final Factory<DetonationManager> FACTORY =
            new Factory<>(DetonationManager::new, DetonationManager::load, null);

    /**
     * all() hands out this list itself, not a copy. Entries are removed only in tick, clearAll and
     * load's fresh instance.
     */
    private final List<Detonation> detonations = new ArrayList<>();
    /**
     * Ids start at 1. The counter is saved as NextId so that ids keep counting up after a reload.
     */
    private int nextId = 1;

    public static DetonationManager get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public List<Detonation> all() {
        return detonations;
    }

    public Detonation detonate(ServerLevel level, Vec3 center, int yield, UUID source) {
        long now = level.getGameTime();
        // nextId++ gives this burst the current id and advances the counter. The level random
        // supplies a per-burst seed.
        Detonation det = new Detonation(nextId++, center, yield, now, source, level.random.nextLong());
        if (ASConfig.WINTER_ENABLED.get()) {
            // winter starts after the configured delay, on the calendar clock
            double threshold = WeatherBridge.calendarDay(level)
                    + ASConfig.WINTER_DELAY_HOURS.get() / 24.0;
            // For example, calendar day 10.0 with a 12 hour delay gives 10.5; with 30 winter days
            // the window ends at day 40.5.
            det.winterStartDay = threshold;
            det.winterEndDay = threshold + ASConfig.WINTER_DAYS.get();
        }
        // The burst is added and marked dirty before the flash, crater and sync steps, so the sync
        // at the end already includes it.
        detonations.add(det);
        setDirty();

        // Blinding flash for players near the blast
        float flashRange = ASConfig.FLASH_RANGE.get().floatValue();
        FlashPayload flash = new FlashPayload(det.id, center, yield, flashRange);
        for (ServerPlayer player : level.players()) {
            double distance = player.position().distanceTo(center);
            // Players get the flash out to one and a half times the configured range; a range of
            // 200 reaches players up to 300 blocks away.
            if (distance <= flashRange * 1.5) {
                PacketDistributor.sendToPlayer(player, flash);
            }
        }
        // A null player means no one is excluded from hearing it.
        level.playSound(null, BlockPos.containing(center), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER, 16.0F, 0.5F);
        level.playSound(null, BlockPos.containing(center), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 16.0F, 0.4F);

        Crater.killInside(level, det);
        WeatherBridge.onDetonation(level, det);
        sync(level);
        return det;
    }

    /** Detonates in the last ticked level, if there is one. */
    public void detonate(Vec3 center, int yield, UUID source) {
        // Until this level has ticked once, boundLevel is null and the call does nothing.
        if (boundLevel != null) {
            detonate(boundLevel, center, yield, source);
        }
    }

    /**
     * Not written by save; it is set again on every tick of the level.
     */
    private transient ServerLevel boundLevel;

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (level.getDataStorage() == null) {
            return;
        }
        DetonationManager manager = get(level);
        // Binding happens before tick so that readingAt, clearAll, endWinter and the level-less
        // detonate all see the current level.
        manager.boundLevel = level;
        manager.tick(level);
    }

    private void tick(ServerLevel level) {
        if (detonations.isEmpty()) {
            // With nothing active, winter is forced back to 0 every 100 ticks instead of on every
            // tick.
            if (level.getGameTime() % 100 == 0) {
                WeatherBridge.setServerWinter(level, 0.0);
            }
            return;
        }

        long now = level.getGameTime();
        boolean changed = false;
        Iterator<Detonation> iterator = detonations.iterator();
        while (iterator.hasNext()) {
            Detonation det = iterator.next();
            // Each phase runs only while its done flag is false; FalloutPlume sets falloutDone
            // itself when its window ends.
            if (!det.craterDone) {
                Crater.tick(level, det);
            }
            if (!det.heatDone) {
                HeatPulse.tick(level, det, now);
            }
            if (!det.shockDone) {
                Shockwave.tick(level, det, now);
            }
            if (!det.falloutDone) {
                FalloutPlume.tick(level, det, now);
            }
            if (!det.winterDone) {
                NuclearWinter.tick(level, det);
            }
            if (det.finished()) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // list being walked.
                iterator.remove();
                changed = true;
            }
        }

        // Winter factors change on the calendar clock
        if (now % 20L == 0L || (changed && detonations.isEmpty())) {
            // Once a second, and when the last burst ends (empty ticks send nothing), the winter
            // factor is pushed and a full sync sent; marking dirty here also saves plume drift,
            // which never sets changed.
            double winter = winterFactor(level);
            WeatherBridge.setServerWinter(level, winter);
            sync(level);
            setDirty();
        } else if (changed) {
            // A removal that falls between the once-a-second saves still gets persisted.
            setDirty();
        }
    }

    public void sync(ServerLevel level) {
        // Every player in the dimension gets a snapshot built from this manager's current list.
        PacketDistributor.sendToPlayersInDimension(level, DetonationSyncPayload.of(level, this));
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The player receives the state of whichever level they are in when the event fires.
        if (event.getEntity() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayer(player, DetonationSyncPayload.of(level, get(level)));
        }
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayer(player, DetonationSyncPayload.of(level, get(level)));
        }
    }

    /** Strongest nuclear winter factor over this level, on the calendar day. */
    public double winterFactor(Level level) {
        if (detonations.isEmpty()) {
            return 0.0;
        }
        double day = WeatherBridge.calendarDay(level);
        double factor = 0.0;
        for (Detonation det : detonations) {
            // Overlapping winters do not add up: factors of 0.4 and 0.7 give 0.7.
            factor = Math.max(factor, det.winterFactor(day));
        }
        return factor;
    }

    /** Strongest fallout intensity over all detonations at this column. */
    public double falloutAt(double x, double z) {
        // Fallout from two plumes over the same column likewise takes the larger value, not the
        // sum.
        double best = 0.0;
        for (Detonation det : detonations) {
            best = Math.max(best, det.falloutAt(x, z));
        }
        return best;
    }

    public record Reading(double fallout, int groundLayers, double winter) {
        /** Clear / low / moderate / severe, counting fallout layers on the ground too. */
        public Component describeFallout() {
            // Each ground layer counts as one eighth, capped at 1. For example, airborne 0.1 plus
            // 3 layers gives 0.475, which is moderate, and 8 layers alone give severe.
            double effective = Math.min(1.0, fallout + groundLayers / 8.0);
            String tier = effective <= 0.001 ? "clear"
                    : effective < 0.25 ? "low"
                    : effective < 0.6 ? "moderate" : "severe";
            return Component.translatable("message.lorverix.fallout." + tier);
        }

        public Component describeWinter() {
            // Below 0.5, for example 0.3, the tier is setting_in; from 0.5 up it is full.
            String tier = winter <= 0.001 ? "none"
                    : winter < 0.5 ? "setting_in" : "full";
            return Component.translatable("message.lorverix.winter." + tier);
        }
    }

    /** Local reading of airborne fallout, ground layers and winter. */
    public Reading readingAt(Vec3 pos) {
        int layers = 0;
        if (boundLevel != null) {
            BlockPos block = BlockPos.containing(pos);
            // Both the block at the position and the one below are checked, and the higher layer
            // count is kept.
            for (BlockPos check : new BlockPos[]{block, block.below()}) {
                BlockState state = boundLevel.getBlockState(check);
                if (state.is(LorveRix.FALLOUT.get())) {
                    layers = Math.max(layers,
                            state.getValue(FalloutLayerBlock.LAYERS));
                }
            }
        }
        // Airborne fallout needs no level, but with nothing bound the layers and winter both read
        // 0.
        return new Reading(falloutAt(pos.x, pos.z), layers,
                boundLevel == null ? 0.0 : winterFactor(boundLevel));
    }

    public void clearAll() {
        // Winter is only pushed back to 0 when a level has been bound.
        detonations.clear();
        if (boundLevel != null) {
            WeatherBridge.setServerWinter(boundLevel, 0.0);
        }
        setDirty();
    }

    /** Ends the winter phase of every detonation at once. */
    public void endWinter() {
        for (Detonation det : detonations) {
            // Only the winter phase stops. Each burst stays in the list until its other phases
            // finish too.
            det.winterDone = true;
        }
        if (boundLevel != null) {
            WeatherBridge.setServerWinter(boundLevel, 0.0);
        }
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Detonation det : detonations) {
            list.add(det.save());
        }
        tag.put("Detonations", list);
        tag.putInt("NextId", nextId);
        return tag;
    }

    public static DetonationManager load(CompoundTag tag, HolderLookup.Provider registries) {
        DetonationManager manager = new DetonationManager();
        // If the key is missing, the list comes back empty, so an old or blank tag loads with no
        // bursts.
        ListTag list = tag.getList("Detonations", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            manager.detonations.add(Detonation.load(list.getCompound(i)));
        }
        // A missing NextId reads as 0 and is raised to 1.
        manager.nextId = Math.max(1, tag.getInt("NextId"));
        return manager;
    }
}
