package com.lorverix.block;

import com.lorverix.ASConfig;
import com.lorverix.LorveRix;
import com.lorverix.world.DetonationManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The bomb's fuse: ticks left and who armed it, both saved with the block so a restart resumes the
 * countdown.
 */
public class NukeBlockEntity extends BlockEntity {
    /** Ticks left until detonation; -1 while unarmed. */
    private int fuse = -1;
    /** The player who armed it; null for redstone. */
    private UUID armedBy;

    public NukeBlockEntity(BlockPos pos, BlockState state) {
        super(LorveRix.NUKE_BE.get(), pos, state);
    }

    /** Starts the fuse; does nothing when it already runs. */
    public void arm(UUID armedBy) {
        if (fuse >= 0) return;
        // Seconds to ticks at 20 per second.
        fuse = ASConfig.FUSE_SECONDS.get() * 20;
        this.armedBy = armedBy;
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, NukeBlockEntity nuke) {
        if (nuke.fuse < 0 || !(level instanceof ServerLevel server)) return;
        nuke.setChanged();
        if (--nuke.fuse > 0) return;
        level.removeBlock(pos, false);
        DetonationManager.get(server).detonate(server, pos.getCenter(), ASConfig.BLAST_RADIUS.get(), nuke.armedBy);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("Fuse", fuse);
        if (armedBy != null) tag.putUUID("ArmedBy", armedBy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        fuse = tag.contains("Fuse") ? tag.getInt("Fuse") : -1;
        armedBy = tag.hasUUID("ArmedBy") ? tag.getUUID("ArmedBy") : null;
    }
}
