package com.lorverix.effect;

import com.lorverix.LorveRix;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class RadiationEffect extends MobEffect {
    public RadiationEffect() {
        super(MobEffectCategory.HARMFUL, 0x7FB33A);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // With 1 damage per application, this is one point every 3 s at the lowest level and every
        // 1.5 s at higher levels. Paced by game time, as the plume keeps refreshing the duration.
        if (entity.level().getGameTime() % (amplifier >= 1 ? 30 : 60) != 0) {
            return true;
        }
        if (entity instanceof Player player) {
            // Exhaustion scales with the level: 0.08 at amplifier 0 and 0.16 at amplifier 1.
            player.causeFoodExhaustion(0.08F * (amplifier + 1));
        }
        // The lowest level never takes the last point of health; stronger levels can kill.
        float floor = amplifier >= 1 ? 0.0F : 1.0F;
        if (entity.getHealth() > floor) {
            entity.hurt(entity.damageSources().source(LorveRix.RADIATION_DAMAGE), 1.0F);
        }
        // Returning true keeps the effect active.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }
}
