/*
 * Holds the helpers the test classes share. start writes the given TOML into the folder's config
 * directory, clears the captured output and builds a new StandInHost that prints into one shared
 * buffer. The static host then serves run, ticks, block and the other helpers until the next start
 * replaces it. main takes a separate route: it launches the host class in a child JVM and feeds it
 * console lines on stdin.
 */
package com.lorverix;

import com.lorverix.world.Detonation;
import com.lorverix.world.DetonationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

/** Starts the mod through the stand-in host's own code, in a fresh game folder, and reads its output. */
public final class Boot {
    /** Small sizes so a run stays quick: crater radius 8 and depth 4 at the default yield of 32. */
    public static final String SMALL = "[blast]\ncraterRadius = 8\ncraterDepth = 4\nfuseSeconds = 1\n"
            + "[heat]\npulseSeconds = 10\nfadeBeyond = 10\nfireChance = 1.0\n[fallout]\ndelaySeconds = 1\ndurationMinutes = 1\n";

    /**
     * Shared by every start; start and run reset it so each returns only its own output.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    public static StandInHost host;

    public static StandInHost start(Path dir, String commonToml, String clientToml) throws Exception {
        config(dir, commonToml, clientToml);
        // Cleared before the host is built, so anything printed during startup begins a fresh
        // buffer.
        OUT.reset();
        host = new StandInHost(dir, new PrintStream(OUT, true));
        return host;
    }

    private static void config(Path dir, String commonToml, String clientToml) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A null TOML writes nothing, so a file from an earlier start in the same folder is kept.
        if (commonToml != null) Files.writeString(dir.resolve("config/lorverix-common.toml"), commonToml);
        if (clientToml != null) Files.writeString(dir.resolve("config/lorverix-client.toml"), clientToml);
    }

    /** Runs the host's main, which applies the mixins, in a child JVM on this classpath; returns what it printed. */
    public static String main(Path dir, String commonToml, String... lines) throws Exception {
        config(dir, commonToml, null);
        // Uses this JVM's own java binary and classpath, runs in the game folder, and merges
        // stderr into the stream that is read.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), StandInHost.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing stdin after the lines gives the child end of input; all output is read before
        // waitFor.
        try (var in = p.getOutputStream()) {
            in.write(String.join("\n", lines).getBytes());
        }
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** Runs console lines and returns what they printed. */
    public static String run(String... lines) throws Exception {
        OUT.reset();
        for (String line : lines) host.line(line);
        return OUT.toString();
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    public static DetonationManager manager() { return DetonationManager.get(host.level); }

    public static Detonation detonate(double x, double z, int yield) {
        // The blast sits at y=64 with no owner.
        return manager().detonate(host.level, new net.minecraft.world.phys.Vec3(x, 64, z), yield, null);
    }

    public static BlockState block(int x, int y, int z) { return host.level.getBlockState(new BlockPos(x, y, z)); }

    public static void set(int x, int y, int z, net.minecraft.world.level.block.Block b) {
        host.level.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3);
    }

    public static LivingEntity mob(double x, double z) {
        LivingEntity mob = new LivingEntity(host.level);
        mob.setPos(x, 64, z);
        host.level.addFreshEntity(mob);
        return mob;
    }

    private Boot() { }
}
