// Stand-in for Minecraft's SimpleSoundInstance: a sound at a point.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;
    private final double x, y, z;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        // Source and random are dropped; vanilla keeps both, using random to pick the sound
        // variant.
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SoundEvent getSound() { return sound; }
    public float getVolume() { return volume; }

    @Override
    public String toString() {
        return String.format("%s volume %.2f pitch %.2f at %.0f %.0f %.0f", sound.getLocation(), volume, pitch, x, y, z);
    }
}
