// Stand-in for Minecraft's Player: game mode, hands, food exhaustion and messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected GameType gameMode = GameType.SURVIVAL;
    private final FoodData foodData = new FoodData();
    private final String name;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /**
     * Creative and spectator players ignore every damage source here, while Minecraft still lets
     * void damage through.
     */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) { return isCreative() || isSpectator(); }

    public FoodData getFoodData() { return foodData; }
    public void causeFoodExhaustion(float amount) { if (!isCreative()) foodData.addExhaustion(amount); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    /**
     * Only sends the death message; nothing is dropped, unlike Minecraft without keepInventory.
     */
    @Override
    protected void die(DamageSource source) { sendSystemMessage(source.getLocalizedDeathMessage(this)); }
}
