// Stand-in for Minecraft's ClientLevel: the client's view of the host world; particles go to the engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(ServerLevel shared, int chunkRadius) { super(shared, true, chunkRadius); }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, xd, yd, zd);
    }
}
