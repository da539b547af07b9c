/*
 * Registers the client-side effects with NeoForge, and only on the client dist. During mod-bus
 * client setup it attaches the ClientEffects handlers to the game event bus, so they run every
 * tick, frame and fog pass. Separately, it binds the ash and ember particle types to their
 * sprite-based providers.
 */
package com.lorverix.client;

import com.lorverix.LorveRix;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Client wiring: particle factories, effect hooks. */
@EventBusSubscriber(modid = LorveRix.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Game-bus hooks for the flash, particles, fog, camera shake and state resets.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, ClientEffects::onClientTick);
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Pre.class, ClientEffects::onRenderGui);
        // LOW priority makes these fog listeners run after normal-priority ones. The lerps then
        // blend from whatever colour and distance those listeners already set.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, ViewportEvent.ComputeFogColor.class, ClientEffects::onFogColor);
        // onRenderFog cancels this event whenever it shortens the far plane, which is how NeoForge
        // applies the edited fog distances.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, ViewportEvent.RenderFog.class, ClientEffects::onRenderFog);
        NeoForge.EVENT_BUS.addListener(ViewportEvent.ComputeCameraAngles.class, ClientEffects::onCameraAngles);
        // Both resets clear ClientState when the client level unloads or the local player joins.
        // This keeps stale detonation entries, flash or fronts from carrying into another world.
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, ClientEffects::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, ClientEffects::onEntityJoin);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // registerSpriteSet hands each provider the sprite set for its type. AshParticle then
        // picks one sprite from it per flake.
        event.registerSpriteSet(LorveRix.ASH.get(), AshParticle.Provider::new);
        event.registerSpriteSet(LorveRix.EMBER.get(), EmberParticle.Provider::new);
    }
}
