/*
 * Drives /lorverix through the host's console and its brigadier dispatcher. One test walks
 * detonate with the default and with given positions and radius, then status, endwinter and clear,
 * checking the chat output. The other checks the radius bounds of 4 to 128, an unknown subcommand
 * and a permission-level-1 source, and afterwards the manager must still be empty.
 */
package com.lorverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13: /lorverix detonate, status, endwinter, clear, and their error paths. */
class CommandsTest {
    @TempDir
    Path dir;

    @Test
    void detonateStatusEndWinterClear() throws Exception {
        Boot.start(dir, Boot.SMALL, null);
        assertEquals("[chat] No active detonations\n", Boot.run("/lorverix status"));
        // The first detonate uses the player's spot at the origin; after the tp to 100 64 0, ~5 ~
        // ~5 gives 105, 64, 5 with radius 16.
        String out = Boot.run("/lorverix detonate", "tp 100 64 0", "/lorverix detonate 10 64 10", "/lorverix detonate ~5 ~ ~5 16");
        assertTrue(out.contains("Detonated at 0, 64, 0 with radius 32") && out.contains("Detonated at 10, 64, 10 with radius 32")
                && out.contains("Detonated at 105, 64, 5 with radius 16"), out);
        // Reported as block 10 but stored at the block center, 10.5.
        assertEquals(10.5, Boot.manager().all().get(1).center.x);
        String status = Boot.run("/lorverix status");
        assertEquals(3, status.lines().count());
        // Status prints one line for each detonation; the one just made shows age 0s, full heat
        // and winter not yet begun, so now is 0.0.
        assertTrue(status.contains("#3 at 105,64,5  yield 16 crater r=4 digging  age 0s  heat 100%  shock 0m  fallout r=24 0% "
                + "drifted 0m  winter 0% (days 0.3-7.3, now 0.0)"), status);
        Boot.run("/lorverix endwinter");
        assertTrue(Boot.run("/lorverix status").contains("winter done"));
        assertEquals("[chat] Cleared 3 detonation(s)\n[chat] No active detonations\n", Boot.run("/lorverix clear", "/lorverix status"));
    }

    @Test
    void badRadiusUnknownSubcommandAndLowPermissionAreRefused() throws Exception {
        Boot.start(dir, null, null);
        assertEquals("[error] Integer must not be more than 128, found 200\n", Boot.run("/lorverix detonate 0 64 0 200"));
        assertTrue(Boot.run("/lorverix detonate 0 64 0 3").contains("must not be less than 4"));
        assertTrue(Boot.run("/lorverix bogus").startsWith("[error] Unknown or incomplete command"));
        // A source at permission level 1 makes the dispatcher throw instead of running the
        // command.
        CommandSourceStack weak = new CommandSourceStack(Boot.host.level, Boot.host.player.position(), 1, Boot.host.player);
        assertThrows(CommandSyntaxException.class, () -> Boot.host.dispatcher.execute("lorverix status", weak));
        assertTrue(Boot.manager().all().isEmpty());
    }
}
