// Stand-in for Minecraft's Items: the vanilla items this project and the stand-in host name, and a block item
// for each vanilla block under the block's own name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item YELLOW_WOOL = reg("yellow_wool", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = reg("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item FIRE_CHARGE = reg("fire_charge", new Item(new Item.Properties()));

    static {
        for (var e : java.util.List.copyOf(Registry.of(Registries.BLOCK).entries().entrySet())) {
            if (e.getKey().getNamespace().equals("minecraft") && e.getValue() != Blocks.AIR) {
                reg(e.getKey().getPath(), new BlockItem(e.getValue(), new Item.Properties()));
            }
        }
    }

    private static Item reg(String name, Item item) {
        return Registry.register(Registry.of(Registries.ITEM), ResourceLocation.parse(name), item);
    }

    private Items() { }
}
