/*
 * Acts as the mod's entry point, constructed by NeoForge for the mod id. It declares deferred
 * registers and holders for blocks, items, a block entity, an effect, an armor material, particle
 * types and a recipe-condition codec. The constructor registers the common and client configs,
 * attaches each register to the mod bus, and hooks up listeners. Holders are filled only when the
 * registry events fire, so suppliers read other holders inside themselves (the bomb item and the
 * block entity call NUKE.get() lazily). Mod-bus listeners fill creative tabs and network payloads;
 * game-bus listeners handle level ticks, commands and players entering a level.
 */
package com.lorverix;

import com.lorverix.block.FalloutLayerBlock;
import com.lorverix.block.GeigerCounterItem;
import com.lorverix.block.NukeBlock;
import com.lorverix.block.NukeBlockEntity;
import com.lorverix.command.ASCommands;
import com.lorverix.data.CraftableCondition;
import com.lorverix.effect.RadiationEffect;
import com.lorverix.item.RadiationSuitItem;
import com.lorverix.net.ASNetwork;
import com.lorverix.weather.WeatherBridge;
import com.lorverix.world.DetonationManager;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the mod's content and wires up its events.
 */
@Mod(LorveRix.MODID)
public class LorveRix {

    public static final String MODID = "lorverix";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * id() builds a location in the mod's namespace, for example id("radiation") gives
     * lorverix:radiation. That location names both the damage-type key and the suit's armor layer.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    // ---- Registers --------------------------------------------------------------------
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, MODID);
    /**
     * Block items and standalone items share this register. Items are registered after blocks, so
     * a BlockItem supplier can safely call get() on a block holder.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, MODID);
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, MODID);
    /**
     * Only the particle types are registered here. How they look and move is defined elsewhere on
     * the client side.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    /**
     * Recipes that name this condition as "lorverix:craftable" only load once this codec is
     * registered.
     */
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, MODID);

    /** Recipe condition tied to the craftable config option. */
    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<CraftableCondition>> CRAFTABLE_CONDITION =
            CONDITIONS.register("craftable", () -> CraftableCondition.CODEC);

    // ---- The bomb ---------------------------------------------------------------------
    public static final DeferredHolder<Block, NukeBlock> NUKE = BLOCKS.register("nuke",
            () -> new NukeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .strength(5.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(s -> s.getValue(NukeBlock.ARMED) ? 6 : 0)));

    // ---- Fallout ----------------------------------------------------------------------
    public static final DeferredHolder<Block, FalloutLayerBlock> FALLOUT = BLOCKS.register("fallout",
            () -> new FalloutLayerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .replaceable()
                    .forceSolidOff()
                    .randomTicks()
                    .strength(0.1f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.SNOW)
                    .noLootTable()
                    // Only a full stack of eight layers blocks the view.
                    .isViewBlocking((s, g, p) -> s.getValue(FalloutLayerBlock.LAYERS) >= 8)
                    .pushReaction(PushReaction.DESTROY)));

    // ---- Items ------------------------------------------------------------------------
    public static final DeferredHolder<Item, BlockItem> NUKE_ITEM = ITEMS.register("nuke",
            () -> new BlockItem(NUKE.get(), new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * Gives the fallout layer an item form so it can be placed by hand or taken from the creative
     * tab. Its supplier reads FALLOUT.get() at item registration, after blocks exist.
     */
    public static final DeferredHolder<Item, BlockItem> FALLOUT_ITEM = ITEMS.register("fallout",
            () -> new BlockItem(FALLOUT.get(), new Item.Properties()));

    /**
     * A plain item with no behaviour of its own. It is rare and stacks to 16.
     */
    public static final DeferredHolder<Item, Item> FISSILE_CORE = ITEMS.register("fissile_core",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE).stacksTo(16)));

    /**
     * The counter is capped at a stack of one.
     */
    public static final DeferredHolder<Item, Item> GEIGER_COUNTER = ITEMS.register("geiger_counter",
            () -> new GeigerCounterItem(new Item.Properties().stacksTo(1)));

    // ---- Block entities ---------------------------------------------------------------
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NukeBlockEntity>> NUKE_BE =
            BLOCK_ENTITIES.register("nuke", () -> BlockEntityType.Builder
                    .of(NukeBlockEntity::new, NUKE.get())
                    .build(null));

    // ---- Effects ----------------------------------------------------------------------
    public static final DeferredHolder<MobEffect, RadiationEffect> RADIATION =
            EFFECTS.register("radiation", RadiationEffect::new);

    /** Key of the data-driven radiation damage type. */
    public static final ResourceKey<DamageType> RADIATION_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, id("radiation"));

    // ---- Radiation suit ---------------------------------------------------------------
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> RADIATION_SUIT_MATERIAL =
            ARMOR_MATERIALS.register("radiation_suit", () -> new ArmorMaterial(Util.make(new EnumMap<>(
                    ArmorItem.Type.class), m -> {
                // Sets the defense per armor slot. The four worn pieces total 1 + 2 + 3 + 1 = 7
                // points, and toughness and knockback resistance are both 0. The trailing
                // arguments give enchantability 12, the leather equip sound, yellow wool for
                // repairs, and one texture layer named by id("radiation_suit").
                m.put(ArmorItem.Type.BOOTS, 1);
                m.put(ArmorItem.Type.LEGGINGS, 2);
                m.put(ArmorItem.Type.CHESTPLATE, 3);
                m.put(ArmorItem.Type.HELMET, 1);
                m.put(ArmorItem.Type.BODY, 3);
            }), 12, SoundEvents.ARMOR_EQUIP_LEATHER, () -> Ingredient.of(Items.YELLOW_WOOL),
                    List.of(new ArmorMaterial.Layer(id("radiation_suit"))), 0.0f, 0.0f));

    /**
     * These calls run during static initialization and use ITEMS, so they must stay below its
     * declaration, or ITEMS would still be null. RADIATION_SUIT_MATERIAL is only read inside the
     * item supplier.
     */
    public static final DeferredHolder<Item, RadiationSuitItem> RADIATION_SUIT_HELMET = suit(ArmorItem.Type.HELMET);
    public static final DeferredHolder<Item, RadiationSuitItem> RADIATION_SUIT_CHESTPLATE = suit(ArmorItem.Type.CHESTPLATE);
    public static final DeferredHolder<Item, RadiationSuitItem> RADIATION_SUIT_LEGGINGS = suit(ArmorItem.Type.LEGGINGS);
    public static final DeferredHolder<Item, RadiationSuitItem> RADIATION_SUIT_BOOTS = suit(ArmorItem.Type.BOOTS);

    /**
     * The registry name comes from the type's own name, giving ids like radiation_suit_helmet.
     * getDurability(18) multiplies vanilla's per-slot base by 18: 11 × 18 = 198 for the helmet,
     * 288 chestplate, 270 leggings, 234 boots.
     */
    private static DeferredHolder<Item, RadiationSuitItem> suit(ArmorItem.Type type) {
        return ITEMS.register("radiation_suit_" + type.getName(),
                () -> new RadiationSuitItem(RADIATION_SUIT_MATERIAL, type,
                        new Item.Properties().durability(type.getDurability(18))));
    }

    // ---- Particles --------------------------------------------------------------------
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ASH =
            PARTICLES.register("ash", () -> new SimpleParticleType(false));
    /**
     * Passing false leaves the client's normal particle distance and particle-setting limits in
     * force for these types, so the density option only scales within those limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CLOUD_PUFF =
            PARTICLES.register("cloud_puff", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMBER =
            PARTICLES.register("ember", () -> new SimpleParticleType(false));

    // ---- Wiring -----------------------------------------------------------------------
    public LorveRix(IEventBus modBus, ModContainer container) {
        // Registering here lets ASConfig values load before world code reads them with get(). The
        // CLIENT spec below is separate, so each player keeps their own visuals.
        container.registerConfig(ModConfig.Type.COMMON, ASConfig.SPEC);

        // Joins the weather mod's addon list.
        WeatherBridge.registerAddon(container);

        // Per-player visuals only.
        container.registerConfig(ModConfig.Type.CLIENT, ASClientConfig.SPEC);

        // Every register must be attached to the mod bus during construction. If one is left out,
        // its holders stay unbound and calling get() on them fails.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        EFFECTS.register(modBus);
        ARMOR_MATERIALS.register(modBus);
        PARTICLES.register(modBus);
        CONDITIONS.register(modBus);

        // These two events are fired on the mod bus, so they are added there rather than on
        // NeoForge.EVENT_BUS.
        modBus.addListener(BuildCreativeModeTabContentsEvent.class, LorveRix::addToCreativeTabs);
        modBus.addListener(RegisterPayloadHandlersEvent.class, ASNetwork::register);

        // The Post phase fires after each loaded level finishes its tick, so DetonationManager
        // runs once per level per tick, after that level's own updates.
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, DetonationManager::onLevelTick);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, ASCommands::register);
        // Both player hooks hand over to DetonationManager whenever a player arrives in a level,
        // whether by logging in or by changing dimension.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, DetonationManager::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerChangedDimensionEvent.class, DetonationManager::onPlayerChangedDimension);
    }

    /**
     * This runs once for each tab being built. Each check compares the tab's ResourceKey by
     * identity, which holds because ResourceKeys are interned. A tab with no match gets nothing,
     * and accepted items are appended to the tab's existing contents.
     */
    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) event.accept(NUKE_ITEM.get());
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) event.accept(FISSILE_CORE.get());
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) event.accept(GEIGER_COUNTER.get());
        // The combat tab takes all four suit pieces, added from helmet down to boots.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(RADIATION_SUIT_HELMET.get());
            event.accept(RADIATION_SUIT_CHESTPLATE.get());
            event.accept(RADIATION_SUIT_LEGGINGS.get());
            event.accept(RADIATION_SUIT_BOOTS.get());
        }
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) event.accept(FALLOUT_ITEM.get());
    }
}
