// Stand-in for Minecraft's Item: properties and the two use hooks.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    final int maxDamage;

    public Item(Properties properties) { this.maxDamage = properties.maxDamage; }

    /**
     * Null for a block with no item, where Minecraft gives Items.AIR.
     */
    public static Item byBlock(Block block) { return BY_BLOCK.get(block); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() {
        var id = Registry.of(Registries.ITEM).getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        int maxDamage;

        /**
         * Ignored, as is stacksTo below; Minecraft records both on the item.
         */
        public Properties rarity(Rarity rarity) { return this; }
        public Properties stacksTo(int n) { return this; }
        public Properties durability(int d) { maxDamage = d; return this; }
    }
}
