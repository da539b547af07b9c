// Stand-in for Minecraft's BlockTags: the tag keys this project names; Blocks gives them their members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FLOWERS = tag("flowers");
    public static final TagKey<Block> SAPLINGS = tag("saplings");
    public static final TagKey<Block> CROPS = tag("crops");
    public static final TagKey<Block> LEAVES = tag("leaves");
    public static final TagKey<Block> LOGS = tag("logs");
    public static final TagKey<Block> PLANKS = tag("planks");
    public static final TagKey<Block> WOOL = tag("wool");
    public static final TagKey<Block> WOOL_CARPETS = tag("wool_carpets");
    public static final TagKey<Block> DOORS = tag("doors");
    public static final TagKey<Block> TRAPDOORS = tag("trapdoors");
    public static final TagKey<Block> ALL_SIGNS = tag("all_signs");
    public static final TagKey<Block> BANNERS = tag("banners");
    public static final TagKey<Block> FENCE_GATES = tag("fence_gates");
    public static final TagKey<Block> CANDLES = tag("candles");
    public static final TagKey<Block> FLOWER_POTS = tag("flower_pots");
    public static final TagKey<Block> BEDS = tag("beds");
    public static final TagKey<Block> IMPERMEABLE = tag("impermeable");

    private static TagKey<Block> tag(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.parse(name));
    }

    private BlockTags() { }
}
