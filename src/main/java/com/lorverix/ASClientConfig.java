/*
 * Declares the per-player client config: one "visuals" section of toggles and sliders that only
 * change what gets drawn. A static block builds it into SPEC, which LorveRix registers as the
 * CLIENT config. Each field is a handle whose get() returns the loaded value.
 */
package com.lorverix;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side knobs: what to render, not what to simulate.
 */
public final class ASClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue FLASH;
    /**
     * Ranged options carry their bounds into the spec. Here that is 0 to 1; PARTICLE_DENSITY
     * allows 0 to 4, so at 4 the ash and cloud counts are multiplied by four.
     */
    public static final ModConfigSpec.DoubleValue FLASH_STRENGTH;
    public static final ModConfigSpec.BooleanValue MUSHROOM_CLOUD;
    public static final ModConfigSpec.DoubleValue PARTICLE_DENSITY;
    public static final ModConfigSpec.BooleanValue DARK_SKY;
    public static final ModConfigSpec.BooleanValue CAMERA_SHAKE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("visuals");
        FLASH = b.comment("Show the white-out flash when a bomb goes off in view.")
                .define("flash", true);
        FLASH_STRENGTH = b.comment("Peak brightness of the flash (0-1).")
                .defineInRange("flashStrength", 1.0, 0.0, 1.0);
        MUSHROOM_CLOUD = b.comment("Build a particle mushroom cloud over the blast. Turn off on weak PCs.")
                .define("mushroomCloud", true);
        PARTICLE_DENSITY = b.comment("Multiplier on fallout ash and cloud particle counts.")
                .defineInRange("particleDensity", 1.0, 0.0, 4.0);
        DARK_SKY = b.comment("Darken sky and fog under the fallout plume.")
                .define("darkSky", true);
        CAMERA_SHAKE = b.comment("Shake the camera when the shock front passes you.")
                .define("cameraShake", true);
        // pop closes the section before build(), so every key above is stored under the "visuals"
        // section, for example "visuals.flash".
        b.pop();
        SPEC = b.build();
    }

    private ASClientConfig() {}
}
