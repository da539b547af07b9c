// Stand-in for Minecraft's Heightmap: only the type the project asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { MOTION_BLOCKING }

    private Heightmap() { }
}
