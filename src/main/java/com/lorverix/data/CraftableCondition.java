/*
 * Gates recipe loading on the CRAFTABLE config value, which is read each time the condition is
 * tested.
 */
package com.lorverix.data;

import com.lorverix.ASConfig;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Recipe condition that holds while the "craftable" config option is on.
 */
public final class CraftableCondition implements ICondition {
    public static final CraftableCondition INSTANCE = new CraftableCondition();
    /**
     * The condition has no fields, so the unit codec encodes nothing and always decodes to the
     * shared INSTANCE.
     */
    public static final MapCodec<CraftableCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(IContext context) {
        return ASConfig.CRAFTABLE.get();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
