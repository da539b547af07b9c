// Stand-in for NeoForge's PacketDistributor: the stand-in host's connection. A payload for the player the
// in-process client plays is encoded with its registered codec, decoded, and handed to the client handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(player, payload);
        for (CustomPacketPayload p : others) deliver(player, p);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... others) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload, others);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        Minecraft mc = Minecraft.getInstance();
        // Payloads for any other player are dropped, where NeoForge sends them over that player's
        // connection.
        if (mc.player != player) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        channel.codec().encode(buf, (T) payload);
        T decoded = channel.codec().decode(buf);
        // Runs the handler at once on the calling thread.
        channel.clientHandler().handle(decoded, () -> mc.player);
    }

    private PacketDistributor() { }
}
