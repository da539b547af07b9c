// Stand-in for Minecraft's ServerPlayer: messages go over its connection to the client.
package net.minecraft.server.level;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** The client end: each message and whether it goes to the action bar. */
    public BiConsumer<Component, Boolean> connection = (c, bar) -> { };

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public boolean setGameMode(GameType mode) {
        gameMode = mode;
        return true;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { connection.accept(message, actionBar); }
}
