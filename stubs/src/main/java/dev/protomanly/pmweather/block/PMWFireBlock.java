// Stand-in for PMW's fire block: vanilla-like fire with an INTENSITY of 1 to 10.
package dev.protomanly.pmweather.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PMWFireBlock extends Block {
    public static final IntegerProperty INTENSITY = IntegerProperty.create("intensity", 1, 10);

    public PMWFireBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(INTENSITY); }

    /** Fuel below that burns. */
    public static boolean canBurnOn(Level level, BlockState ground, BlockPos groundPos, int intensity) {
        return intensity > 0 && ground.isFlammable(level, groundPos, Direction.UP);
    }

    /** Solid ground that a fire can sit on. */
    public static boolean isGroundSuitable(Level level, BlockState ground, BlockPos groundPos) { return ground.isSolid(); }
}
