// Stand-in for Minecraft's Vec3Argument: three coordinates, absolute or ~relative to the source;
// whole absolute x and z are centred on their block.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    /** Each axis: its value and whether it is relative. */
    public record Coordinates(double[] value, boolean[] relative) {
        public Vec3 getPosition(CommandSourceStack source) {
            Vec3 o = source.getPosition();
            return new Vec3(axis(0, o.x), axis(1, o.y), axis(2, o.z));
        }

        private double axis(int i, double origin) { return relative[i] ? origin + value[i] : value[i]; }
    }

    public static Vec3Argument vec3() { return new Vec3Argument(); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            // No ^ local coordinates here; vanilla also takes ^ offsets along the source's facing.
            if (reader.canRead() && reader.peek() == '~') {
                relative[i] = true;
                reader.skip();
                value[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                String text = reader.readUnquotedString();
                try {
                    value[i] = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException(text.isEmpty() ? "Expected double" : "Invalid double '" + text + "'");
                }
                if (i != 1 && !text.contains(".")) value[i] += 0.5;
            }
        }
        return new Coordinates(value, relative);
    }
}
