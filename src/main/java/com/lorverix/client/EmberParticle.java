/*
 * Spawns a small glowing ember particle. The constructor picks a random lifetime, size and orange
 * tint and makes the particle rise, then each tick fades and shrinks it until the base particle
 * expires it at its lifetime. The nested provider builds each ember from the sprite set it is
 * given.
 */
package com.lorverix.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Small full-bright ember that floats upward, shrinks and fades out over its lifetime.
 */
public class EmberParticle extends TextureSheetParticle {
    protected EmberParticle(ClientLevel level, double x, double y, double z,
                            double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // A negative gravity adds upward speed in the base tick, so the ember climbs.
        this.gravity = -0.01f;
        // Lifetime lies in 30..69 ticks.
        this.lifetime = 30 + random.nextInt(40);
        this.quadSize = 0.04f + random.nextFloat() * 0.05f;
        setColor(1.0f, 0.55f + random.nextFloat() * 0.30f, 0.15f);
        // Turns off block collision.
        this.hasPhysics = false;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Alpha falls linearly to zero at the lifetime; at age 15 of 30 it is 0.5.
        this.alpha = 1.0f - (float) this.age / this.lifetime;
        // Size shrinks 1.5% per tick; after 60 ticks about 0.40 of the start remains.
        this.quadSize *= 0.985f;
    }

    @Override
    public int getLightColor(float partialTick) {
        // Packed full block and sky light, so the ember renders full-bright.
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed for the alpha fade to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new EmberParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
