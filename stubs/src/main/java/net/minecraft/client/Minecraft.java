// Stand-in for Minecraft's client: the in-process view of the stand-in host's world, with the player
// as camera, a particle engine and a sound manager.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public boolean pause;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public Entity getCameraEntity() { return player; }
    public boolean isPaused() { return pause; }
    public SoundManager getSoundManager() { return soundManager; }
}
