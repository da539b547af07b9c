// Stand-in for Minecraft's Particle: moves, falls by gravity, lands on solid blocks and ages out.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z, xd, yd, zd;
    protected int age, lifetime;
    protected float gravity;
    protected float friction = 0.98f;
    protected boolean hasPhysics = true, onGround;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lifetime = (int) (4.0f / (random.nextFloat() * 0.9f + 0.1f));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        // Vanilla also multiplies xd and zd by 0.7 on the ground; not here.
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    /** Moves, stopping on the top of a solid block when physics is on. */
    public void move(double dx, double dy, double dz) {
        onGround = false;
        // Only falls into solid blocks stop; vanilla collides on all axes with shapes.
        if (hasPhysics && dy < 0 && level.getBlockState(BlockPos.containing(x, y + dy, z)).isSolid()) {
            y = Math.floor(y + dy) + 1;
            yd = 0;
            onGround = true;
        } else {
            y += dy;
        }
        x += dx;
        z += dz;
    }

    protected void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }

    /**
     * Fixed 0; vanilla reads level light here.
     */
    public int getLightColor(float partialTick) { return 0; }

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public Vec3 getPos() { return new Vec3(x, y, z); }
    public float getAlpha() { return alpha; }
}
