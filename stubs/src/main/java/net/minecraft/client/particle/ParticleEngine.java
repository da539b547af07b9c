// Stand-in for Minecraft's ParticleEngine: makes particles with the registered providers (sprite sets
// read from assets/<ns>/particles/<name>.json) and ticks them; vanilla types get plain particles.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private record Live(ResourceLocation type, Particle particle) { }

    private final List<Live> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = Registry.of(Registries.PARTICLE_TYPE).getKey(type);
        String path = "/assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + path);
            JsonArray textures = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures");
            if (textures == null || textures.isEmpty()) throw new IllegalStateException("Missing texture list in " + path);
            // Reads the definition now and picks texture names at random; vanilla loads it at
            // resource reload into atlas sprites.
            providers.put(type, registration.create(random -> textures.get(random.nextInt(textures.size())).getAsString()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ParticleProvider<?> provider(ParticleType<?> type) { return providers.get(type); }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        // With no provider registered, vanilla returns null; this stub makes a plain opaque
        // particle.
        Particle p = provider != null ? provider.createParticle(options, level, x, y, z, xd, yd, zd)
                : new Particle(level, x, y, z, xd, yd, zd) {
                    public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_OPAQUE; }
                };
        // Added at once with no cap; vanilla queues new particles for its next tick and caps each
        // render type.
        if (p != null) particles.add(new Live(Registry.of(Registries.PARTICLE_TYPE).getKey(options.getType()), p));
        return p;
    }

    public void tick() {
        for (Live e : particles) e.particle().tick();
        particles.removeIf(e -> !e.particle().isAlive());
    }

    public void clear() { particles.clear(); }

    /** Live particles counted by type. */
    public Map<ResourceLocation, Integer> countByType() {
        Map<ResourceLocation, Integer> out = new LinkedHashMap<>();
        for (Live e : particles) out.merge(e.type(), 1, Integer::sum);
        return out;
    }
}
