// Stand-in for Minecraft's Blocks: each block this project (or the stand-in host) names, with the few
// properties the world stand-in reads, its vanilla tags, and its registry name.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = reg("air", Properties.of().air());
    public static final Block STONE = reg("stone", p().strength(1.5f, 6f));
    public static final Block GRANITE = reg("granite", p().strength(1.5f, 6f));
    public static final Block DIORITE = reg("diorite", p().strength(1.5f, 6f));
    public static final Block ANDESITE = reg("andesite", p().strength(1.5f, 6f));
    public static final Block TUFF = reg("tuff", p().strength(1.5f, 6f));
    public static final Block DEEPSLATE = reg("deepslate", p().strength(3f, 6f));
    public static final Block BLACKSTONE = reg("blackstone", p().strength(1.5f, 6f));
    public static final Block BASALT = reg("basalt", p().strength(1.25f, 4.2f));
    public static final Block BEDROCK = reg("bedrock", p().strength(-1f, 3600000f));
    public static final Block GRASS_BLOCK = reg("grass_block", p().strength(0.6f));
    public static final Block DIRT = reg("dirt", p().strength(0.5f));
    public static final Block COARSE_DIRT = reg("coarse_dirt", p().strength(0.5f));
    public static final Block PODZOL = reg("podzol", p().strength(0.5f));
    public static final Block MYCELIUM = reg("mycelium", p().strength(0.6f));
    public static final Block ROOTED_DIRT = reg("rooted_dirt", p().strength(0.5f));
    public static final Block MOSS_BLOCK = reg("moss_block", p().strength(0.1f));
    public static final Block FARMLAND = reg("farmland", p().strength(0.6f), FarmBlock::new);
    public static final Block MUD = reg("mud", p().strength(0.5f));
    public static final Block PACKED_MUD = reg("packed_mud", p().strength(1f, 3f));
    public static final Block CLAY = reg("clay", p().strength(0.6f));
    public static final Block TERRACOTTA = reg("terracotta", p().strength(1.25f, 4.2f));
    public static final Block SAND = reg("sand", p().strength(0.5f));
    public static final Block RED_SAND = reg("red_sand", p().strength(0.5f));
    public static final Block SANDSTONE = reg("sandstone", p().strength(0.8f));
    /**
     * A block carries only the tags passed here. In Minecraft, tags are loaded from data, and a
     * block such as oak_log sits in many more tags than the one given here.
     */
    public static final Block GLASS = reg("glass", p().strength(0.3f), BlockTags.IMPERMEABLE);
    public static final Block GLASS_PANE = reg("glass_pane", p().strength(0.3f));
    public static final Block WATER = reg("water", p().liquid().replaceable().strength(100f));
    public static final Block SNOW = reg("snow", p().replaceable().strength(0.1f));
    public static final Block SNOW_BLOCK = reg("snow_block", p().strength(0.2f));
    public static final Block POWDER_SNOW = reg("powder_snow", p().noCollission().strength(0.25f));
    public static final Block ICE = reg("ice", p().strength(0.5f));
    public static final Block FROSTED_ICE = reg("frosted_ice", p().strength(0.5f));
    public static final Block PACKED_ICE = reg("packed_ice", p().strength(0.5f));
    public static final Block SHORT_GRASS = reg("short_grass", plant().replaceable());
    public static final Block TALL_GRASS = reg("tall_grass", plant().replaceable());
    public static final Block FERN = reg("fern", plant().replaceable());
    public static final Block LARGE_FERN = reg("large_fern", plant().replaceable());
    public static final Block DEAD_BUSH = reg("dead_bush", plant().replaceable());
    public static final Block SUGAR_CANE = reg("sugar_cane", plant());
    public static final Block BAMBOO = reg("bamboo", p().strength(1f).ignitedByLava());
    public static final Block VINE = reg("vine", plant().replaceable().strength(0.2f));
    public static final Block LILY_PAD = reg("lily_pad", plant());
    public static final Block POPPY = reg("poppy", plant(), BlockTags.FLOWERS);
    public static final Block OAK_LEAVES = reg("oak_leaves", p().strength(0.2f).ignitedByLava(), BlockTags.LEAVES);
    public static final Block OAK_LOG = reg("oak_log", p().strength(2f).ignitedByLava(), BlockTags.LOGS);
    public static final Block HAY_BLOCK = reg("hay_block", p().strength(0.5f).ignitedByLava());
    public static final Block FIRE = reg("fire", p().noCollission().replaceable());
    /**
     * No light level is set for the torches, the lantern or fire, so their states report an
     * emission of 0. In Minecraft, a torch gives 14 and a lantern or fire gives 15.
     */
    public static final Block TORCH = reg("torch", p().noCollission());
    public static final Block WALL_TORCH = reg("wall_torch", p().noCollission());
    public static final Block LANTERN = reg("lantern", p().strength(3.5f));
    public static final Block LADDER = reg("ladder", p().strength(0.4f).forceSolidOff());
    public static final Block SCAFFOLDING = reg("scaffolding", p().noCollission());
    public static final Block REDSTONE_BLOCK = reg("redstone_block", p().strength(5f, 6f));

    private static Properties p() { return Properties.of(); }

    private static Properties plant() { return p().noCollission().ignitedByLava(); }

    @SafeVarargs
    private static Block reg(String name, Properties props, TagKey<Block>... tags) { return reg(name, props, Block::new, tags); }

    @SafeVarargs
    private static Block reg(String name, Properties props, Function<Properties, Block> factory, TagKey<Block>... tags) {
        Block block = factory.apply(props);
        block.tags.addAll(java.util.List.of(tags));
        return Registry.register(Registry.of(Registries.BLOCK), ResourceLocation.parse(name), block);
    }

    private Blocks() { }
}
