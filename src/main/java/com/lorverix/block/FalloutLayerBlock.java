package com.lorverix.block;

import com.lorverix.ASConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Fallout on the ground: 1 to 8 layers that stack like snow and crumble away over
 * {@code decayDays} in-game days of random ticks.
 */
public class FalloutLayerBlock extends Block {
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    /** Random ticks one block gets per in-game day at the default speed: 24,000 ticks x 3 / 4096. */
    private static final double RANDOM_TICKS_PER_DAY = 24000.0 * 3 / 4096;

    public FalloutLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    /** An empty or replaceable spot (not fallout itself) over a block that holds a layer. */
    public static boolean canPlaceLayerAt(Level level, BlockPos pos) {
        BlockState here = level.getBlockState(pos);
        if (here.getBlock() instanceof FalloutLayerBlock || !(here.isAir() || here.canBeReplaced())) return false;
        return holdsLayer(level, pos.below());
    }

    /** A sturdy top that is not fluid, or a full eight-layer fallout block. */
    private static boolean holdsLayer(Level level, BlockPos below) {
        BlockState state = level.getBlockState(below);
        if (!state.getFluidState().isEmpty()) return false;
        if (state.getBlock() instanceof FalloutLayerBlock) return state.getValue(LAYERS) == 8;
        return state.isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return holdsLayer(level, pos.below());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, Level level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Loses its footing like snow does.
        return canSurvive(state, level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Eight layers, one per successful roll, take about decayDays worth of random ticks.
        double chance = 8.0 / (RANDOM_TICKS_PER_DAY * ASConfig.FALLOUT_DECAY_DAYS.get());
        if (random.nextDouble() >= chance) return;
        int layers = state.getValue(LAYERS);
        level.setBlock(pos, layers > 1 ? state.setValue(LAYERS, layers - 1) : Blocks.AIR.defaultBlockState(),
                Block.UPDATE_ALL);
    }
}
