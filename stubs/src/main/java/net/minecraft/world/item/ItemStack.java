// Stand-in for Minecraft's ItemStack: an item, a count and damage.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    /**
     * Null when empty, where Minecraft gives Items.AIR.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { if (this != EMPTY) count -= n; }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return item == null ? 0 : item.maxDamage; }

    /** Wears the item; it breaks (count 0) when its damage passes its durability. Creative players take none. */
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // No Unbreaking or other enchantment reduces the amount here, unlike Minecraft.
        if (getMaxDamage() <= 0 || user instanceof Player p && p.isCreative()) return;
        damage += amount;
        if (damage >= getMaxDamage()) shrink(1);
    }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
