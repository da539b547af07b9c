// Stand-in for Minecraft's Heightmap: only the types the project asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        /** Blocks that block motion, or hold fluid. */
        MOTION_BLOCKING,
        /** Any block but air. */
        WORLD_SURFACE
    }

    private Heightmap() { }
}
