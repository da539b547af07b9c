// Stand-in for PMW's ModBlocks: its fire block, registered on the mod bus as PMW would.
package dev.protomanly.pmweather.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "pmweather");
    public static final DeferredHolder<Block, PMWFireBlock> FIRE = BLOCKS.register("fire",
            () -> new PMWFireBlock(BlockBehaviour.Properties.of().noCollission().replaceable()));

    private ModBlocks() { }
}
