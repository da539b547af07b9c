// Stand-in for Minecraft's LivingEntity: health, damage, effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(Level level) { super(level); }

    /**
     * Fixed value; Minecraft reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0f; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public float getEyeHeight() { return 1.62f; }

    /** Takes the damage unless already dead or invulnerable; false when nothing was taken. */
    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying() || isInvulnerableTo(source)) return false;
        // No armour or hurt cooldown reduces the amount, unlike Minecraft.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * Discards at once; Minecraft removes the dead entity only after its death animation.
     */
    protected void die(DamageSource source) { discard(); }

    public boolean addEffect(MobEffectInstance instance) {
        // Replaces any entry for the same effect; Minecraft merges the two.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext() && !isDeadOrDying()) {
            if (!it.next().tick(this)) it.remove();
        }
    }
}
