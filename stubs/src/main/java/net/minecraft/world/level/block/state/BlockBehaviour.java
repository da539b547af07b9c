// Stand-in for Minecraft's BlockBehaviour: the block properties that the world stand-in reads.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    public interface StatePredicate {
        boolean test(BlockState state, Level level, BlockPos pos);
    }

    public static class Properties {
        public boolean air, replaceable, forceSolidOff, forceSolidOn, liquid, ignitedByLava, randomTicks;
        public boolean hasCollision = true;
        public float destroyTime, explosionResistance;
        public ToIntFunction<BlockState> lightLevel = s -> 0;
        public StatePredicate isViewBlocking = (s, l, p) -> s.isSolid();

        public static Properties of() { return new Properties(); }

        /**
         * These five setters store nothing here, so map colour, sound, push reaction, tool
         * requirement and loot table have no effect, unlike Minecraft's Properties.
         */
        public Properties mapColor(MapColor color) { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties pushReaction(PushReaction reaction) { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties noLootTable() { return this; }
        public Properties air() { air = true; replaceable = true; hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties forceSolidOff() { forceSolidOff = true; return this; }
        public Properties forceSolidOn() { forceSolidOn = true; return this; }
        public Properties liquid() { liquid = true; hasCollision = false; return this; }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightLevel = f; return this; }
        public Properties isViewBlocking(StatePredicate p) { isViewBlocking = p; return this; }

        public Properties strength(float destroy, float resistance) {
            destroyTime = destroy;
            explosionResistance = resistance;
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }
    }
}
