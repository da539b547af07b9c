// Stand-in for Minecraft's DamageSources: sources from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        DamageType type = Registry.of(Registries.DAMAGE_TYPE).get(key.location());
        if (type == null) throw new IllegalStateException("Missing damage type: " + key.location());
        return new DamageSource(Holder.direct(type));
    }

    /**
     * Both entities are ignored and the type is always explosion, where Minecraft's picks
     * player_explosion when both are non-null.
     */
    public DamageSource explosion(Entity source, Entity attacker) {
        return source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("explosion")));
    }
}
