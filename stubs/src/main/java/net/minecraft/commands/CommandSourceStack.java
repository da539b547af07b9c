// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final ServerPlayer player;

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel, ServerPlayer player) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public ServerPlayer getPlayer() { return player; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /** Shows the message to the source; with allowLogging, other players (all operators here) see it too. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component c = message.get();
        if (player != null) player.sendSystemMessage(c);
        else System.out.println(c.getString());
        if (!allowLogging) return;
        String name = player == null ? "Server" : player.getName().getString();
        // Goes to every other player in the level; vanilla sends to server operators only, and
        // only when command feedback is on.
        for (ServerPlayer other : level.players()) {
            if (other != player) other.sendSystemMessage(Component.literal("[" + name + ": " + c.getString() + "]"));
        }
    }
}
