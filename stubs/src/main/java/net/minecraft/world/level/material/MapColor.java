// Stand-in for Minecraft's MapColor: the colours named by this project.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_YELLOW = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();
}
