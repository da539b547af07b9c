// Stand-in for Minecraft's SoundType: the sound sets named by this project.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType NETHERITE_BLOCK = new SoundType();
    public static final SoundType SNOW = new SoundType();
}
