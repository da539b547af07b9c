/*
 * Holds an armed flag in the block state and owns a block entity that keeps the fuse. Flint and
 * steel, a fire charge, being placed beside redstone power, or any neighbor change while powered
 * all lead to the one private arm method. On the server, arm sets the flag first and then starts
 * the block entity's countdown. A ticker is handed out only on the server and only for the mod's
 * registered nuke block entity type, so the countdown and the detonation run there alone.
 */
package com.lorverix.block;

import com.lorverix.LorveRix;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The bomb. Flint and steel, a fire charge or a redstone signal arms it; its block entity counts the
 * fuse down and detonates it.
 */
public class NukeBlock extends Block implements EntityBlock {
    /**
     * Set once by arm and never cleared in this class; arm checks it so that any later trigger
     * leaves the running fuse alone.
     */
    public static final BooleanProperty ARMED = BooleanProperty.create("armed");

    public NukeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ARMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ARMED);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls through to the default handling, so the bomb acts as a plain block
        // for it.
        boolean flint = stack.is(Items.FLINT_AND_STEEL);
        if (!flint && !stack.is(Items.FIRE_CHARGE)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // An armed bomb keeps its running fuse, and lighting it again costs nothing.
        if (!state.getValue(ARMED)) {
            // Arming runs only on the server, while the item cost below runs on both sides.
            if (!level.isClientSide) arm(level, pos, state, player.getUUID());
            if (flint) {
                // Durability is taken from the slot of the hand that was used, so an offhand
                // lighter wears the OFFHAND slot; a fire charge is used up unless the player is in
                // creative.
                stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            } else if (!player.isCreative()) {
                stack.shrink(1);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Skipped when the old state is already this block, so the ARMED change made inside arm does
     * not run the power check again.
     */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Placed next to power.
        if (!oldState.is(this) && level.hasNeighborSignal(pos)) arm(level, pos, state, null);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // Any neighbor update while powered calls arm, which ignores it once ARMED is set; losing
        // power never disarms the bomb.
        if (level.hasNeighborSignal(pos)) arm(level, pos, state, null);
    }

    /** Starts the fuse once; a redstone signal arms it with no owner. */
    private static void arm(Level level, BlockPos pos, BlockState state, UUID armedBy) {
        if (level.isClientSide || state.getValue(ARMED)) return;
        // The state is changed before the block entity is told, and the owner passed on is null
        // for redstone and for placement beside power.
        level.setBlock(pos, state.setValue(ARMED, true), Block.UPDATE_ALL);
        if (level.getBlockEntity(pos) instanceof NukeBlockEntity nuke) nuke.arm(armedBy);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NukeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The fuse only runs on the server.
        if (level.isClientSide || type != LorveRix.NUKE_BE.get()) return null;
        // The double cast is needed because the method is generic in T while serverTick takes
        // NukeBlockEntity; the type check above makes sure that T is that type.
        return (BlockEntityTicker<T>) (BlockEntityTicker<NukeBlockEntity>) NukeBlockEntity::serverTick;
    }
}
