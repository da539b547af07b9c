// Stand-in for Minecraft's Level: a flat world (bedrock, stone, dirt, grass at y 63) in a bounded square
// of loaded chunks, with changed blocks kept in a map, block entities, entities and time. The client
// view shares the same storage.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.parse("dimension")), ResourceLocation.parse("overworld"));
    /** Top block of the generated terrain. */
    public static final int SURFACE = 63;
    private static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<Long, Integer> columnTop;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Set<BlockPos> randomTicking;
    protected final List<Entity> entities;
    /** Game time and day time, shared with the client view. */
    protected final long[] time;
    private final int chunkRadius;
    private final DamageSources damageSources = new DamageSources();

    /** A new world when {@code shared} is null, else a view of the same one. */
    protected Level(Level shared, boolean clientSide, int chunkRadius) {
        this.isClientSide = clientSide;
        this.chunkRadius = chunkRadius;
        boolean fresh = shared == null;
        blocks = fresh ? new HashMap<>() : shared.blocks;
        columnTop = fresh ? new HashMap<>() : shared.columnTop;
        blockEntities = fresh ? new HashMap<>() : shared.blockEntities;
        randomTicking = fresh ? new HashSet<>() : shared.randomTicking;
        entities = fresh ? new ArrayList<>() : shared.entities;
        time = fresh ? new long[2] : shared.time;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public long getGameTime() { return time[0]; }
    public long getDayTime() { return time[1]; }
    public void setDayTime(long dayTime) { time[1] = dayTime; }
    public void setGameTime(long gameTime) { time[0] = gameTime; }
    public int getMinBuildHeight() { return MIN_Y; }
    public int getMaxBuildHeight() { return MAX_Y; }
    public DamageSources damageSources() { return damageSources; }

    private static BlockState generated(int y) {
        Block b = y == MIN_Y ? Blocks.BEDROCK : y < SURFACE - 3 ? Blocks.STONE : y < SURFACE ? Blocks.DIRT
                : y == SURFACE ? Blocks.GRASS_BLOCK : Blocks.AIR;
        return b.defaultBlockState();
    }

    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos);
        return s != null ? s : generated(pos.getY());
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkX >= -chunkRadius && chunkX < chunkRadius && chunkZ >= -chunkRadius && chunkZ < chunkRadius;
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) { return new ChunkAccess(new ChunkPos(chunkX, chunkZ)); }

    /** Puts a state in place with no hooks or updates (loading a save); makes its block entity. */
    public void loadBlock(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        if (state.equals(generated(key.getY()))) blocks.remove(key);
        else {
            blocks.put(key, state);
            columnTop.merge(column(key.getX(), key.getZ()), key.getY(), Math::max);
        }
        if (state.isRandomlyTicking()) randomTicking.add(key);
        else randomTicking.remove(key);
        BlockEntity be = blockEntities.get(key);
        if (be != null && be.getBlockState().getBlock() == state.getBlock()) be.setBlockState(state);
        else {
            blockEntities.remove(key);
            if (state.getBlock() instanceof EntityBlock eb) {
                be = eb.newBlockEntity(key, state);
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
    }

    /** Sets a block: placement hook, then neighbour and shape updates as the flags ask. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockPos key = pos.immutable();
        loadBlock(key, state);
        // Only the new state's onPlace runs; the old state's onRemove, which Minecraft calls on
        // replacement, is never called here.
        if (!isClientSide) Block.Hooks.onPlace(state, this, key, old);
        for (Direction d : Direction.values()) {
            BlockPos n = key.relative(d);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) Block.Hooks.neighborChanged(getBlockState(n), this, n, state.getBlock(), key);
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, key);
                if (!updated.equals(ns)) setBlock(n, updated, flags);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the block always becomes air, where Minecraft leaves the
        // position's fluid in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Power from a redstone block on any side. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Only an adjacent redstone block counts as power; levers, torches, wire and other sources
        // give no signal here.
        for (Direction d : Direction.values()) if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        return false;
    }

    /** One above the highest block of the type: any non-air block, or one that blocks motion or holds fluid. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(SURFACE, columnTop.getOrDefault(column(x, z), MIN_Y));
        for (int y = top; y >= MIN_Y; y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            // Every type but WORLD_SURFACE uses the motion-blocking test, so OCEAN_FLOOR also
            // stops at fluids here, unlike Minecraft.
            if (type == Heightmap.Types.WORLD_SURFACE ? !s.isAir() : s.isSolid() || !s.getFluidState().isEmpty()) return y + 1;
        }
        return MIN_Y;
    }

    /** True when nothing but air stands above. */
    public boolean canSeeSky(BlockPos pos) {
        int top = Math.max(SURFACE, columnTop.getOrDefault(column(pos.getX(), pos.getZ()), MIN_Y));
        // Any non-air block above hides the sky, even glass; Minecraft goes by full sky light
        // instead.
        for (int y = pos.getY() + 1; y <= top; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    /** The first block with a collision box along the ray, or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        // Samples the ray in 0.2-block steps and reports Direction.UP on every hit and miss;
        // Minecraft visits each block the ray crosses, returns the face actually entered and
        // honours the context's block and fluid modes.
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double len = from.distanceTo(to);
        Vec3 step = to.subtract(from).normalize().scale(0.2);
        Vec3 p = from;
        for (double d = 0; d <= len; d += 0.2, p = p.add(step)) {
            BlockPos bp = BlockPos.containing(p);
            BlockState s = getBlockState(bp);
            if (s.getBlock().properties.hasCollision && !s.isAir()) return new BlockHitResult(p, Direction.UP, bp, false);
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            // Tests only the entity's position point, where Minecraft tests its bounding box
            // against the area.
            if (e != except && !e.isRemoved() && box.contains(e.position()) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /**
     * Empty, like addParticle below: sounds and particles have no effect here.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) { }

    /** Blocks changed from the generated terrain. */
    public Map<BlockPos, BlockState> changedBlocks() { return blocks; }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

}
