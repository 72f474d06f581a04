// Stand-in for the host class net.neoforged.neoforge.client.event.RegisterColorHandlersEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Block extends RegisterColorHandlersEvent {
        /**
         * A fresh BlockColors per event; NeoForge hands the event the game's shared one.
         */
        private final BlockColors blockColors = new BlockColors();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            blockColors.register(color, blocks);
        }

        public BlockColors getBlockColors() {
            return blockColors;
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        /**
         * Likewise a fresh ItemColors, not the game's.
         */
        private final ItemColors itemColors = new ItemColors();

        public void register(ItemColor color, ItemLike... items) {
            itemColors.register(color, items);
        }

        public ItemColors getItemColors() {
            return itemColors;
        }
    }
}
