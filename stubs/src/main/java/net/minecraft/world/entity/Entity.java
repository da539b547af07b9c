// Stand-in for Minecraft's Entity: position, look, velocity and removal, in one level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean removed;
    private UUID uuid = UUID.randomUUID();
    public boolean hurtMarked;

    public Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * The class's simple name, not the type name Minecraft gives.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    /**
     * Fixed at 0.5, where Minecraft's depends on type and pose.
     */
    public float getEyeHeight() { return 0.5f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Unit vector the entity looks along (yaw 0 faces +z, pitch 90 faces down). */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    public boolean isSpectator() { return false; }

    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }

    public DamageSources damageSources() { return level.damageSources(); }

    /** One game tick: the entity moves by its velocity, which then slows. */
    public void tick() {
        // Moves without collision and slows by a fixed 0.6; Minecraft's base Entity.tick does not
        // apply velocity.
        position = position.add(deltaMovement);
        deltaMovement = deltaMovement.scale(0.6);
    }
}
