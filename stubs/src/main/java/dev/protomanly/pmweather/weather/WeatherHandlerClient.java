// Stand-in for PMW's client weather handler: its list of smoke puffs.
package dev.protomanly.pmweather.weather;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class WeatherHandlerClient extends WeatherHandler {
    public List<VolumetricSmokeParticle> smokeParticles = new ArrayList<>();

    public VolumetricSmokeParticle spawnSmoke(Vec3 pos, float size, float alpha, float lightness, int lifetime) {
        VolumetricSmokeParticle p = new VolumetricSmokeParticle(pos, size, lifetime);
        smokeParticles.add(p);
        return p;
    }

    public void tick() {
        for (VolumetricSmokeParticle p : smokeParticles) p.tick();
        smokeParticles.removeIf(p -> p.dead);
    }
}
