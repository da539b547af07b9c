// Stand-in for Minecraft's BlockState: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, List<Property<?>> properties) {
        this.block = block;
        this.values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.tags.contains(tag); }
    public boolean isAir() { return block.properties.air; }
    public boolean canBeReplaced() { return block.properties.replaceable; }
    public boolean ignitedByLava() { return block.properties.ignitedByLava; }
    /**
     * Flammability here is just the ignitedByLava flag, while NeoForge asks the fire block's
     * per-block chance.
     */
    public boolean isFlammable(Level level, BlockPos pos, Direction face) { return block.properties.ignitedByLava; }
    public boolean canSurvive(Level level, BlockPos pos) { return Block.Hooks.canSurvive(this, level, pos); }
    public boolean isRandomlyTicking() { return block.isRandomlyTicking(this); }
    public int getLightEmission() { return block.properties.lightLevel.applyAsInt(this); }

    /** Solid as the game counts it: something with a collision box that is not forced off. */
    public boolean isSolid() {
        BlockBehaviour.Properties p = block.properties;
        return p.forceSolidOn || (!p.forceSolidOff && p.hasCollision && !p.air && !p.liquid);
    }

    /**
     * Any face of a solid block counts as sturdy here, while Minecraft checks that face's
     * collision shape.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return isSolid(); }

    /**
     * Every liquid block reports a still source here, even water that Minecraft would report as
     * flowing.
     */
    public FluidState getFluidState() { return block.properties.liquid ? FluidState.SOURCE : FluidState.EMPTY; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p.getName() + " as it does not exist in " + block);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p) || !p.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + p.getName() + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** Neighbour shape update, as the block decides. */
    public BlockState updateShape(Direction direction, BlockState neighbor, Level level, BlockPos pos, BlockPos neighborPos) {
        return Block.Hooks.updateShape(this, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }

    @Override
    public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue()).toList().toString());
    }

}
