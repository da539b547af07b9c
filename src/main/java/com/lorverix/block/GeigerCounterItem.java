/*
 * On the server, a right-click looks up the detonation manager's reading at the player's position
 * and sends its fallout line and then its winter line as two system messages.
 */
package com.lorverix.block;

import com.lorverix.world.DetonationManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Right-click reports the fallout and nuclear winter where the player stands. */
public class GeigerCounterItem extends Item {
    public GeigerCounterItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The client skips the lookup and sends nothing, yet both sides return success for the
        // same use.
        if (level instanceof ServerLevel server) {
            DetonationManager.Reading reading = DetonationManager.get(server).readingAt(player.position());
            player.sendSystemMessage(reading.describeFallout());
            player.sendSystemMessage(reading.describeWinter());
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
