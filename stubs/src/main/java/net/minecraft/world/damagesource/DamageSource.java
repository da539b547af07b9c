// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) { this.type = type; }

    public String getMsgId() { return type.value().msgId(); }

    public Component getLocalizedDeathMessage(LivingEntity killed) {
        return Component.translatable("death.attack." + getMsgId(), killed.getName());
    }
}
