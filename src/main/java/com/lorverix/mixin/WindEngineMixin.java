/*
 * Hooks the return of WindEngine.getWind and adds ShockwaveField's blast wind to the computed
 * vector. It runs on both client and server, because the front list it checks is picked by
 * level.isClientSide.
 */
package com.lorverix.mixin;

import com.lorverix.weather.ShockwaveField;

import dev.protomanly.pmweather.weather.WindEngine;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WindEngine.class, remap = false)
public class WindEngineMixin {
    /**
     * Adds blast wind on top of whatever wind PMWeather computed for this
     * position.
     */
    @Inject(method = "getWind(Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/Level;ZZZZZI)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void lorverix$addBlastWind(Vec3 pos, Level level, boolean preciseVertical, boolean preciseHorizontal,
                                               boolean enhanceTurbulence, boolean needsFusedRandom, boolean doGusts, int stage,
                                               CallbackInfoReturnable<Vec3> cir) {
        if (level == null || pos == null) return;
        // When this side has no fronts, windAt is skipped and the original wind stands.
        if (ShockwaveField.fronts(level.isClientSide).isEmpty()) return;

        Vec3 blast = ShockwaveField.windAt(pos, level);
        // This is a reference comparison, so only the Vec3.ZERO constant skips. A separately built
        // zero vector falls through and adds nothing.
        if (blast == Vec3.ZERO) return; // no blast wind at this position

        Vec3 base = cir.getReturnValue();
        // If the engine returned null, the blast vector alone becomes the wind.
        cir.setReturnValue(base == null ? blast : base.add(blast));
    }
}
