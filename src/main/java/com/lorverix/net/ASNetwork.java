/*
 * Registers the two server-to-client payloads under protocol version "1" and routes each received
 * flash or sync packet to the matching ClientState handler.
 */
package com.lorverix.net;

import com.lorverix.client.ClientState;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ASNetwork {
    private ASNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(FlashPayload.TYPE, FlashPayload.CODEC,
                (payload, ctx) -> ClientState.onFlash(payload));
        registrar.playToClient(DetonationSyncPayload.TYPE, DetonationSyncPayload.CODEC,
                (payload, ctx) -> ClientState.onSync(payload));
    }
}
