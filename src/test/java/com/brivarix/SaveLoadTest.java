package com.brivarix;

import static com.brivarix.ItemTransportTest.boosted;
import static com.brivarix.ItemTransportTest.speed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.core.content.sorting.DefaultFilterRuleType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import com.brivarix.GlassTubeBlockEntity.ConnectionRole;
import com.brivarix.GlassTubeBlockEntity.DistributionMode;

class SaveLoadTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);
    private static final BlockPos TUBE = CHEST.east();

    /** Saves with full metadata, loads into a fresh block entity from the id, and checks it saves the same again. */
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T reload(TestGame game, T saved) {
        CompoundTag tag = saved.saveWithFullMetadata(game.level.registryAccess());
        BlockEntity loaded = BlockEntity.loadStatic(saved.getBlockPos(), saved.getBlockState(), tag, game.level.registryAccess());
        assertSame(saved.getClass(), loaded.getClass());
        assertEquals(tag, loaded.saveWithFullMetadata(game.level.registryAccess()));
        return (T) loaded;
    }

    /** Chest west (Output) and north (Disconnected), a tube east; the tube holds a stack on its way east and a queued one. */
    private static GlassTubeBlockEntity busyTube(TestGame game, net.minecraft.world.level.ItemLike tubeItem) {
        game.place(Items.CHEST, CHEST).place(tubeItem, TUBE).place(Items.CHEST, TUBE.north())
                .place(Beeline.GLASS_TUBE_ITEM.get(), TUBE.east());
        game.tick(1);
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        tube.setConnectionRole(Direction.WEST, ConnectionRole.OUTPUT, game.level, TUBE);
        tube.setConnectionRole(Direction.NORTH, ConnectionRole.DISCONNECTED, game.level, TUBE);
        tube.setPullQuantity(Direction.WEST, 5, game.level, TUBE);
        tube.adjustCustomPullQuantity(Direction.WEST, 3, game.level, TUBE);
        tube.moveOrder(0, true, game.level, TUBE);
        tube.toggleBlocked(Direction.SOUTH, game.level, TUBE);
        tube.setDistributionMode(DistributionMode.ROUND_ROBIN, game.level, TUBE);
        tube.receivePush(boosted(Items.COBBLESTONE, 7, 2, 3, 4), Direction.UP, game.level, TUBE);
        while (tube.getPendingExitDirection() == null) game.tick(1);
        tube.receivePush(new ItemStack(Items.REDSTONE, 2), Direction.DOWN, game.level, TUBE);
        tube.setCappedDirection(Direction.SOUTH, game.level, TUBE);
        return tube;
    }

    @Test
    void everyBlockEntityComesBackTheSameAfterSaveAndLoad() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = reload(game, busyTube(game, Beeline.GLASS_TUBE_ITEM.get()));
        assertEquals(ConnectionRole.OUTPUT, tube.getConnectionRole(Direction.WEST));
        assertEquals(ConnectionRole.DISCONNECTED, tube.getConnectionRole(Direction.NORTH));
        assertEquals(5, tube.getPullQuantity(Direction.WEST));
        assertEquals(11, tube.getCustomPullQuantity(Direction.WEST));
        assertEquals(List.of(Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST), tube.getOrder());
        assertTrue(tube.isBlocked(Direction.SOUTH));
        assertEquals(DistributionMode.ROUND_ROBIN, tube.getDistributionMode());
        assertEquals(Direction.SOUTH, tube.getCappedDirection());
        assertEquals(Direction.EAST, tube.getPendingExitDirection());
        assertEquals(Direction.UP, tube.getLastPulledFrom());
        assertEquals("2/2/3", speed(tube.getHeldItem()));
        assertEquals(7, tube.getHeldItem().getCount());
        assertEquals(2, tube.getQueuedSecondaryItem().getCount());
        assertEquals(Direction.DOWN, tube.getQueuedSecondaryEnteredFrom());
        assertEquals(8, tube.getTransferInterval());

        TestGame lubedGame = new TestGame();
        GlassTubeBlockEntity lubed = reload(lubedGame, busyTube(lubedGame, Beeline.LUBED_GLASS_TUBE_ITEM.get()));
        assertEquals("1/3/3", speed(lubed.getHeldItem()));
        assertEquals(11, lubed.getTransferInterval());

        // Socketed: drones in the socket and buffer, link keys, a partner in the nether, a moved socket.
        BlockPos socketPos = new BlockPos(10, 64, 10);
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), socketPos);
        SocketedGlassTubeBlockEntity socketed = game.blockEntity(socketPos, SocketedGlassTubeBlockEntity.class);
        assertTrue(socketed.tryAutoInsert(game.player, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 1)));
        assertTrue(socketed.tryAutoInsert(game.player, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 5)));
        socketed.getLinkKeysContainer().setItem(0, new ItemStack(Items.DIAMOND));
        socketed.getLinkKeysContainer().setItem(1, new ItemStack(Items.REDSTONE, 3));
        socketed.setPairedTarget(GlobalPos.of(Level.NETHER, new BlockPos(5, 70, -5)), game.level, socketPos);
        assertTrue(socketed.manualRelocateSocket(game.level, socketPos));
        game.tick(3);
        SocketedGlassTubeBlockEntity socketedBack = reload(game, socketed);
        assertEquals(socketed.getSocketDirection(), socketedBack.getSocketDirection());
        assertEquals(socketed.getBillboardFacing(), socketedBack.getBillboardFacing());
        assertEquals(GlobalPos.of(Level.NETHER, new BlockPos(5, 70, -5)), socketedBack.getPairedTarget());
        assertEquals(5, socketedBack.getSocketContainer().getItem(SocketedGlassTubeBlockEntity.BUFFER_SLOT_1).getCount());
        assertTrue(ItemStack.isSameItemSameComponents(socketed.getSocketedBee(), socketedBack.getSocketedBee()));
        assertEquals(3, socketedBack.getLinkKeysContainer().getItem(1).getCount());

        // Genetic sorting pipe: rules, species filters, buffered items, mode.
        BlockPos pipePos = new BlockPos(20, 64, 20);
        game.place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), pipePos);
        GeneticSortingPipeBlockEntity pipe = game.blockEntity(pipePos, GeneticSortingPipeBlockEntity.class);
        pipe.getLogic().setRule(Direction.NORTH, DefaultFilterRuleType.DRONE);
        pipe.getLogic().setRule(Direction.UP, DefaultFilterRuleType.CLOSED);
        pipe.getLogic().setGenomeFilter(Direction.EAST, 1, false, GeneticSortingPipeTest.species("forestry:valiant"));
        pipe.setDistributionMode(DistributionMode.ROUND_ROBIN);
        game.tick(2);
        pipe.getItemHandler(Direction.WEST).insertItem(0, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 2), false);
        GeneticSortingPipeBlockEntity pipeBack = reload(game, pipe);
        assertEquals(DefaultFilterRuleType.DRONE, pipeBack.getLogic().getRule(Direction.NORTH));
        assertEquals(DefaultFilterRuleType.CLOSED, pipeBack.getLogic().getRule(Direction.UP));
        assertEquals(DefaultFilterRuleType.ANYTHING, pipeBack.getLogic().getRule(Direction.SOUTH));
        assertSame(GeneticSortingPipeTest.species("forestry:valiant"), pipeBack.getLogic().getGenomeFilter(Direction.EAST, 1, false));
        assertEquals(2, pipeBack.getBufferedItem(Direction.WEST).getCount());
        assertEquals(game.level.getGameTime(), pipeBack.getArrivalGameTime(Direction.WEST));
        assertEquals(DistributionMode.ROUND_ROBIN, pipeBack.getDistributionMode());
    }

    @Test
    void loadingIntoAnExistingTubeReplacesItsStateAsTheClientsCopyNeedsIt() {
        TestGame game = new TestGame();
        game.place(Beeline.GLASS_TUBE_ITEM.get(), TUBE);
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        GlassTubeBlockEntity client = (GlassTubeBlockEntity) game.mc.level.getBlockEntity(TUBE);
        tube.toggleBlocked(Direction.SOUTH, game.level, TUBE);
        tube.toggleBlocked(Direction.EAST, game.level, TUBE);
        assertTrue(client.isBlocked(Direction.SOUTH) && client.isBlocked(Direction.EAST));

        // Unblocked on the server: the client's copy, loaded from each update tag, follows.
        tube.toggleBlocked(Direction.SOUTH, game.level, TUBE);
        assertFalse(client.isBlocked(Direction.SOUTH));
        tube.toggleBlocked(Direction.EAST, game.level, TUBE);
        assertFalse(client.isBlocked(Direction.EAST), "a saved empty blocked set leaves the old one in place");
    }
}
