// Stand-in for Minecraft's SoundEvents: the sounds this project names, plain or held as in 1.21.1.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final SoundEvent WITHER_SPAWN = of("entity.wither.spawn");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = ref("entity.generic.explode");
    public static final Holder.Reference<SoundEvent> BREEZE_WIND_CHARGE_BURST = ref("entity.breeze_wind_charge.burst");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = ref("item.armor.equip_leather");
    public static final SoundEvent FLINTANDSTEEL_USE = of("item.flintandsteel.use");

    private static SoundEvent of(String name) { return new SoundEvent(ResourceLocation.parse(name)); }

    private static Holder.Reference<SoundEvent> ref(String name) {
        SoundEvent e = of(name);
        return () -> e;
    }

    private SoundEvents() { }
}
