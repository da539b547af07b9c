// Stand-in for Minecraft's SpriteSet: the textures listed in a particle definition.
package net.minecraft.client.particle;

import net.minecraft.util.RandomSource;

public interface SpriteSet {
    String get(RandomSource random);
}
