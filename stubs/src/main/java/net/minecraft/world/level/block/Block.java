// Stand-in for Minecraft's Block: state definition, the hooks the world stand-in calls, and tags.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    public final BlockBehaviour.Properties properties;
    /** Tags this block belongs to (filled in by Blocks for vanilla blocks). */
    public final Set<TagKey<Block>> tags = new HashSet<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        this.properties = properties;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public float getExplosionResistance() { return properties.explosionResistance; }

    public boolean isRandomlyTicking(BlockState state) { return properties.randomTicks; }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) { }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, Level level,
                                     BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Entry points the world stand-in uses to call the protected hooks above. */
    public static final class Hooks {
        public static void randomTick(BlockState s, ServerLevel l, BlockPos p, RandomSource r) { s.getBlock().randomTick(s, l, p, r); }
        /**
         * movedByPiston is always false here, as it is in neighborChanged below.
         */
        public static void onPlace(BlockState s, Level l, BlockPos p, BlockState old) { s.getBlock().onPlace(s, l, p, old, false); }
        public static void neighborChanged(BlockState s, Level l, BlockPos p, Block from, BlockPos fromPos) {
            s.getBlock().neighborChanged(s, l, p, from, fromPos, false);
        }
        public static ItemInteractionResult useItemOn(ItemStack i, BlockState s, Level l, BlockPos p, Player pl,
                                                      InteractionHand h, BlockHitResult hit) {
            return s.getBlock().useItemOn(i, s, l, p, pl, h, hit);
        }
        public static boolean canSurvive(BlockState s, Level l, BlockPos p) { return s.getBlock().canSurvive(s, l, p); }
        public static BlockState updateShape(BlockState s, Direction d, BlockState n, Level l, BlockPos p, BlockPos np) {
            return s.getBlock().updateShape(s, d, n, l, p, np);
        }
        private Hooks() { }
    }

    /**
     * Null for a block with no item, since Item.byBlock here gives null where Minecraft gives
     * Items.AIR.
     */
    @Override
    public Item asItem() { return Item.byBlock(this); }

    @Override
    public String toString() {
        var id = net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.BLOCK).getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
