/*
 * Defines the wire format for a per-level detonation snapshot. The of method samples each
 * Detonation in the manager at the current game time and calendar day, turning time-dependent
 * values such as heat intensity, shock radius and winter factor into plain numbers. CODEC writes
 * the tick, an entry count and each entry's fields in a fixed order, and the reader rebuilds Entry
 * records in that same order.
 */
package com.lorverix.net;

import com.lorverix.LorveRix;
import com.lorverix.weather.WeatherBridge;
import com.lorverix.world.Detonation;
import com.lorverix.world.DetonationManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Snapshot of every detonation in a level, sent from the server to clients:
 * position, plume, heat, shock wave and winter state of each one.
 */
public record DetonationSyncPayload(long serverTick, List<Entry> entries) implements CustomPacketPayload {
    public static final Type<DetonationSyncPayload> TYPE = new Type<>(LorveRix.id("sync"));

    /**
     * Writer and reader must list fields in the same order and with the same types. Nothing in the
     * stream marks where a field starts, so changing one side alone misaligns every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DetonationSyncPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarLong(p.serverTick);
                // The count is written first so the reader knows how many entries follow. An empty
                // list encodes as just the tick and a zero.
                buf.writeVarInt(p.entries.size());
                for (Entry e : p.entries) {
                    buf.writeVarInt(e.id);
                    buf.writeDouble(e.center.x);
                    buf.writeDouble(e.center.y);
                    buf.writeDouble(e.center.z);
                    buf.writeVarInt(e.yield);
                    buf.writeVarLong(e.startTick);
                    buf.writeDouble(e.plumeX);
                    buf.writeDouble(e.plumeZ);
                    buf.writeDouble(e.plumeRadius);
                    buf.writeDouble(e.plumeIntensity);
                    buf.writeDouble(e.windX);
                    buf.writeDouble(e.windZ);
                    buf.writeDouble(e.heatRadius);
                    buf.writeDouble(e.deadRadius);
                    buf.writeDouble(e.heatIntensity);
                    buf.writeDouble(e.shockRadius);
                    buf.writeDouble(e.shockRange);
                    buf.writeBoolean(e.shockDone);
                    buf.writeBoolean(e.falloutDone);
                    buf.writeDouble(e.winterFactor);
                }
            },
            buf -> {
                long t = buf.readVarLong();
                int n = buf.readVarInt();
                List<Entry> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // Java evaluates constructor arguments left to right, so these reads consume
                    // the buffer in write order: id, three center coordinates, yield, startTick,
                    // eleven doubles, the two booleans, then winterFactor.
                    list.add(new Entry(buf.readVarInt(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                            buf.readVarInt(), buf.readVarLong(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readBoolean(), buf.readBoolean(), buf.readDouble()));
                }
                return new DetonationSyncPayload(t, list);
            });

    /**
     * Called on the server. Now and day are read once, so every entry is sampled at the same
     * instant. A manager with no detonations still yields a valid payload with an empty entry
     * list.
     */
    public static DetonationSyncPayload of(ServerLevel level, DetonationManager manager) {
        long now = level.getGameTime();
        double day = WeatherBridge.calendarDay(level);
        List<Entry> list = new ArrayList<>();
        for (Detonation d : manager.all()) {
            list.add(new Entry(d.id, d.center, d.yield, d.startTick,
                    d.plumeX, d.plumeZ, d.plumeRadius, d.plumeIntensity,
                    d.windX, d.windZ, d.heatRadius(), d.deadRadius(), d.heatIntensity(now),
                    d.shockRadius(now), d.shockRange(),
                    d.shockDone, d.falloutDone, d.winterFactor(day)));
        }
        return new DetonationSyncPayload(now, list);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Flat, already-evaluated view of a detonation: radii and intensities are the values at the
     * snapshot tick, while startTick is kept raw.
     */
    public record Entry(int id, Vec3 center, int yield, long startTick,
                        double plumeX, double plumeZ, double plumeRadius, double plumeIntensity,
                        double windX, double windZ,
                        double heatRadius, double deadRadius, double heatIntensity,
                        double shockRadius, double shockRange, boolean shockDone, boolean falloutDone,
                        double winterFactor) {}
}
