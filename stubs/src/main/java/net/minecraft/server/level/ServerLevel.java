// Stand-in for Minecraft's ServerLevel: ticks block entities, random ticks, entities and time.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** Random ticks per 16x16x16 section per tick, as the game rule's default. */
    public static final int RANDOM_TICK_SPEED = 3;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(Path worldFolder, int chunkRadius) {
        super(null, false, chunkRadius);
        dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** The sound reaches the client as a packet would. */
    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }

    /**
     * One game tick. A random-ticking block is ticked with chance RANDOM_TICK_SPEED / 4096 each tick, the
     * chance it has of being one of the random positions picked in its section.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (Map.Entry<BlockPos, BlockEntity> e : new ArrayList<>(blockEntities.entrySet())) {
            BlockState state = getBlockState(e.getKey());
            if (state.getBlock() instanceof EntityBlock eb && blockEntities.get(e.getKey()) == e.getValue()) {
                BlockEntityTicker ticker = eb.getTicker(this, state, e.getValue().getType());
                if (ticker != null) ticker.tick(this, e.getKey(), state, e.getValue());
            }
        }
        for (BlockPos pos : new ArrayList<>(randomTicking)) {
            if (random.nextInt(4096) >= RANDOM_TICK_SPEED) continue;
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking()) Block.Hooks.randomTick(state, this, pos, random);
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
        time[0]++;
        time[1]++;
    }
}
