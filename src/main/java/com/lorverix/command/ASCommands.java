/*
 * Registers the /lorverix command tree with Brigadier and sends each subcommand to a private
 * handler that acts on the DetonationManager of the source's level. Detonate passes a position, a
 * radius and the issuing player's UUID to the manager. Status reads each detonation and formats
 * one chat line per entry. Clear and endwinter change the manager and then call sync, so connected
 * clients receive the new state. Each handler returns a Brigadier result: 1 for a single action,
 * the detonation count for status and clear, and 0 when status finds nothing.
 */
package com.lorverix.command;

import com.lorverix.ASConfig;
import com.lorverix.weather.ShockwaveField;
import com.lorverix.weather.WeatherBridge;
import com.lorverix.world.Detonation;
import com.lorverix.world.DetonationManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /lorverix} — control over a server's detonations.
 *
 * <ul>
 *   <li>{@code detonate [<pos>] [<radius>]} — strike now (default: where the
 *       source stands, with the configured blast radius)</li>
 *   <li>{@code status} — every active detonation with its current state</li>
 *   <li>{@code clear} — erase all detonations</li>
 *   <li>{@code endwinter} — lift nuclear winter early</li>
 * </ul>
 *
 * All subcommands need permission level 2.
 */
public final class ASCommands {
    private ASCommands() {}

    /**
     * The requires check sits on the root literal, so it gates every child. Detonate has three
     * executes: with no arguments it uses the source position and the configured radius; with pos
     * alone it keeps the configured radius; with pos and radius it takes a radius bounded by
     * Brigadier to 4..128, so a value like 200 fails at parse time and never reaches detonate.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("lorverix")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("detonate")
                        .executes(c -> detonate(c.getSource(), c.getSource().getPosition(), ASConfig.BLAST_RADIUS.get()))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(c -> detonate(c.getSource(), Vec3Argument.getVec3(c, "pos"), ASConfig.BLAST_RADIUS.get()))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(4, 128))
                                        .executes(c -> detonate(c.getSource(), Vec3Argument.getVec3(c, "pos"),
                                                IntegerArgumentType.getInteger(c, "radius"))))))
                .then(Commands.literal("status").executes(c -> status(c.getSource())))
                .then(Commands.literal("clear").executes(c -> clear(c.getSource())))
                .then(Commands.literal("endwinter").executes(c -> endWinter(c.getSource()))));
    }

    private static int detonate(CommandSourceStack src, Vec3 pos, int radius) {
        ServerLevel level = src.getLevel();
        // A source with no player, such as the console or a command block, passes a null owner
        // UUID.
        DetonationManager.get(level).detonate(level, pos, radius,
                src.getPlayer() == null ? null : src.getPlayer().getUUID());
        // The casts truncate toward zero, so -3.7 reports as -3, not -4. The values are copied
        // into effectively final locals so the message lambda can capture them.
        int x = (int) pos.x, y = (int) pos.y, z = (int) pos.z;
        // Passing true also broadcasts the message to other operators and the log. Status passes
        // false, so its lines reach only the caller.
        src.sendSuccess(() -> Component.translatable("command.lorverix.detonated", x, y, z, radius), true);
        return 1;
    }

    private static int status(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        DetonationManager manager = DetonationManager.get(level);
        if (manager.all().isEmpty()) {
            src.sendSuccess(() -> Component.translatable("command.lorverix.status.none"), false);
            return 0;
        }
        long now = level.getGameTime();
        for (Detonation d : manager.all()) {
            double day = WeatherBridge.calendarDay(level);
            // While winter is running, its factor shows as a percentage: a factor of 0.42 on day
            // 12.3 of a 10.0-15.0 window prints "42% (days 10.0-15.0, now 12.3)".
            String winter = d.winterDone ? "done" : String.format("%.0f%% (days %.1f-%.1f, now %.1f)",
                    d.winterFactor(day) * 100, d.winterStartDay, d.winterEndDay, day);
            // Age is in ticks and is divided by 20 for whole seconds, so 130 ticks shows as 6s.
            // Drift is the horizontal distance from the blast center to the plume center, so a
            // plume 30 east and 40 south prints 50m.
            String line = String.format(
                    "#%d at %d,%d,%d  yield %d crater r=%d %s  age %ds  heat %.0f%%  shock %s  "
                            + "fallout r=%.0f %.0f%% drifted %.0fm  winter %s",
                    d.id, (int) d.center.x, (int) d.center.y, (int) d.center.z,
                    d.yield, d.craterR, d.craterDone ? "done" : "digging",
                    d.age(now) / 20, d.heatIntensity(now) * 100,
                    d.shockDone ? "done" : String.format("%.0fm", d.shockRadius(now)),
                    d.plumeRadius, d.plumeIntensity * 100,
                    Math.hypot(d.plumeX - d.center.x, d.plumeZ - d.center.z),
                    winter);
            src.sendSuccess(() -> Component.literal(line), false);
        }
        return manager.all().size();
    }

    private static int clear(CommandSourceStack src) {
        DetonationManager manager = DetonationManager.get(src.getLevel());
        // The count is taken before clearAll, so the message and the return value report how many
        // detonations were removed.
        int n = manager.all().size();
        manager.clearAll();
        manager.sync(src.getLevel()); // push the now empty state to clients
        // The server-side shock front list is set through ShockwaveField, apart from the manager,
        // so it is emptied here too. Without this, the wind hook would keep finding fronts from
        // the cleared blasts.
        ShockwaveField.setServerFronts(List.of());
        src.sendSuccess(() -> Component.translatable("command.lorverix.cleared", n), true);
        return n;
    }

    private static int endWinter(CommandSourceStack src) {
        DetonationManager manager = DetonationManager.get(src.getLevel());
        manager.endWinter();
        manager.sync(src.getLevel());
        src.sendSuccess(() -> Component.translatable("command.lorverix.winter_ended"), true);
        return 1;
    }
}
