/*
 * Carries a detonation's id, center, yield and range from server to client; ASNetwork passes each
 * received one to ClientState.onFlash. The codec writes the four values in declaration order. The
 * reader rebuilds them in the same order, relying on left-to-right argument evaluation for the
 * three coordinate reads.
 */
package com.lorverix.net;

import com.lorverix.LorveRix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

public record FlashPayload(int id, Vec3 center, int yield, float range) implements CustomPacketPayload {
    public static final Type<FlashPayload> TYPE = new Type<>(LorveRix.id("flash"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlashPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.id);
                buf.writeDouble(p.center.x);
                buf.writeDouble(p.center.y);
                buf.writeDouble(p.center.z);
                buf.writeVarInt(p.yield);
                // Range is sent as a 4-byte float, unlike the doubles used for the center, so it
                // carries less precision.
                buf.writeFloat(p.range);
            },
            buf -> new FlashPayload(buf.readVarInt(),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readVarInt(), buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
