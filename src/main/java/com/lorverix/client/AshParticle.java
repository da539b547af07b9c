package com.lorverix.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A falling ash flake on the fallout plume. */
public class AshParticle extends TextureSheetParticle {

    /**
     * Spawn velocity with its jitter, so the sway in tick() centres on each flake's own wind.
     */
    private final double windX, windZ;

    protected AshParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        // Up to ±0.005 of jitter so flakes spawned together do not move in lockstep.
        this.windX = xd + (random.nextDouble() - 0.5D) * 0.01D;
        this.windZ = zd + (random.nextDouble() - 0.5D) * 0.01D;
        this.xd = this.windX;
        this.yd = yd;
        this.zd = this.windZ;
        this.gravity = 0F; // flakes drift down on their own slow velocity, not free-fall
        // Lives 200 to 359 ticks.
        this.lifetime = 200 + random.nextInt(160);
        this.quadSize = 0.08F + random.nextFloat() * 0.08F;
        float shade = 0.45F + random.nextFloat() * 0.25F;
        setColor(shade, shade * 0.97F, shade * 0.92F);
        this.alpha = 0.9F;
        // Collision with blocks is what sets onGround, which starts the landing fade.
        this.hasPhysics = true;
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Wind steers the drift: a sinusoidal sway rides on top of the wind velocity the particle
        // was spawned with.
        double wave = this.age * 0.15 + this.x * 0.1;
        // Sway replaces the horizontal velocity each tick rather than adding to it, so drift never
        // builds up.
        this.xd = this.windX + Math.sin(wave) * 0.006;
        this.zd = this.windZ + Math.cos(wave * 0.8) * 0.006;
        this.yd = Math.max(this.yd, -0.045); // terminal fall speed — never faster than intended
        if (this.onGround) {
            this.xd = this.zd = 0;
            // Landing skips straight to the last 30 ticks.
            this.age = Math.max(this.age, this.lifetime - 30);
        }
        if (this.age > this.lifetime - 30) {
            // Linear fade from the spawn alpha of 0.9 to zero over the final 30 ticks.
            this.alpha = Math.max(0, 0.9F * (this.lifetime - this.age) / 30F);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Translucent sheet so the alpha fade shows.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new AshParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
