// Stand-in for Minecraft's ParticleTypes: the vanilla particles this project spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = reg("cloud");
    public static final SimpleParticleType LARGE_SMOKE = reg("large_smoke");
    public static final SimpleParticleType SMOKE = reg("smoke");
    /**
     * Every type here has overrideLimiter false; vanilla makes EXPLOSION true.
     */
    public static final SimpleParticleType EXPLOSION = reg("explosion");

    private static SimpleParticleType reg(String name) {
        return Registry.register(Registry.of(Registries.PARTICLE_TYPE), ResourceLocation.parse(name), new SimpleParticleType(false));
    }

    private ParticleTypes() { }
}
