// Stand-in for Minecraft's Property: a named block state value with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    /** The allowed values, the first being the default. */
    public abstract List<T> getPossibleValues();

    /** Reads a value back from its saved text. */
    public abstract T parse(String text);
}
