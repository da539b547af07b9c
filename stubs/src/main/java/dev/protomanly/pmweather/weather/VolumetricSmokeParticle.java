// Stand-in for PMW's volumetric smoke puff: moves by its velocity, ages, and dies 20 ticks after startDeath.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.phys.Vec3;

public class VolumetricSmokeParticle {
    public Vec3 position;
    public Vec3 velocity = Vec3.ZERO;
    public boolean dead;
    public final float size;
    private final int lifetime;
    private int age;
    private int dying = -1;

    public VolumetricSmokeParticle(Vec3 position, float size, int lifetime) {
        this.position = position;
        this.size = size;
        this.lifetime = lifetime;
    }

    public void startDeath() { if (dying < 0) dying = 0; }

    public void tick() {
        position = position.add(velocity);
        if (++age >= lifetime) startDeath();
        if (dying >= 0 && ++dying >= 20) dead = true;
    }
}
