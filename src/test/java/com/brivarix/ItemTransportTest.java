package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemTransportTest {
    @Test
    void itemsTravelFromTheOutputChestThroughTheTubesIntoTheOtherChest() {
        TestGame game = new TestGame();
        BlockPos first = new BlockPos(0, 64, 0);
        BlockPos tube = first.east();
        BlockPos last = first.offset(3, 0, 0);
        game.place(Items.CHEST, first).place(Beeline.GLASS_TUBE_ITEM.get(), tube)
                .place(Beeline.GLASS_TUBE_ITEM.get(), first.offset(2, 0, 0)).place(Items.CHEST, last);
        game.chest(first).setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        game.tick(1);
        game.blockEntity(tube, GlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, tube);

        game.tickPowered(tube, 200);

        assertEquals(0, game.count(game.chest(first), Items.COBBLESTONE));
        assertEquals(5, game.count(game.chest(last), Items.COBBLESTONE));
    }
}
