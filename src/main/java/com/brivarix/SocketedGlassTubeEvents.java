package com.brivarix;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Left-clicking the socket face of a socketed tube takes its drones back instead of mining the tube.
 */
public class SocketedGlassTubeEvents {

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        Player player = event.getEntity();
        if (!(level.getBlockEntity(event.getPos()) instanceof SocketedGlassTubeBlockEntity socketed)
                || event.getFace() != socketed.getSocketDirection()) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        // A click that would take nothing is left alone, so it mines the tube as usual.
        if (!socketed.wouldExtract(held)) {
            return;
        }
        event.setCanceled(true);
        if (level.isClientSide) {
            return;
        }
        // Whatever does not fit in the inventory is dropped at the player.
        for (ItemStack extracted : socketed.tryExtract(held)) {
            player.getInventory().placeItemBackInInventory(extracted);
        }
    }
}
