package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnderLinkTest {
    /** Places a socketed tube, sockets an Ended drone and sets both link keys in its screen. */
    static SocketedGlassTubeBlockEntity linkedTube(TestGame game, BlockPos pos, Item key0, Item key1) {
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), pos);
        game.hold(TestGame.bee("forestry:ended", BeeLifeStage.DRONE, 1));
        game.clickSocket(pos);
        game.clickSocket(pos);
        setKey(game, 0, key0);
        setKey(game, 1, key1);
        game.mc.setScreen(null);
        return game.blockEntity(pos, SocketedGlassTubeBlockEntity.class);
    }

    /** In the open socket screen: pick the key up from hotbar slot 8, click the link-key slot, put it back. */
    static void setKey(TestGame game, int slot, Item key) {
        game.player.getInventory().setItem(8, new ItemStack(key));
        game.mc.gameMode.syncInventory();
        game.clickScreen(8 + 8 * 18 + 1, 166 + 1, 0);
        game.clickScreen(87 + 18 * slot + 1, 36 + 1, 0);
        game.clickScreen(8 + 8 * 18 + 1, 166 + 1, 0);
    }

    /** A nether socketed tube with a chest east, keyed through its server menu (the player stays in the overworld). */
    static SocketedGlassTubeBlockEntity netherTube(TestGame game, BlockPos pos, Item key0, Item key1) {
        ServerLevel nether = game.mc.getSingleplayerServer().getLevel(Level.NETHER);
        nether.setBlockAndUpdate(pos, Beeline.SOCKETED_GLASS_TUBE.get().defaultBlockState());
        nether.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        SocketedGlassTubeBlockEntity tube = (SocketedGlassTubeBlockEntity) nether.getBlockEntity(pos);
        tube.tryAutoInsert(game.player, TestGame.bee("forestry:ended", BeeLifeStage.DRONE, 1));
        SocketedGlassTubeMenu menu = new SocketedGlassTubeMenu(90, game.player.getInventory(), tube);
        menu.setCarried(new ItemStack(key0));
        menu.clicked(40, 0, ClickType.PICKUP, game.player);
        menu.setCarried(new ItemStack(key1));
        menu.clicked(41, 0, ClickType.PICKUP, game.player);
        return tube;
    }

    @Test
    void endedTubesLinkAcrossDimensionsTeleportBlockAThirdAndUnpair() {
        TestGame game = new TestGame();
        ServerLevel nether = game.mc.getSingleplayerServer().getLevel(Level.NETHER);
        BlockPos chestA = new BlockPos(0, 64, 0);
        BlockPos s1Pos = chestA.east();
        BlockPos s2Pos = new BlockPos(40, 70, 40);
        game.place(Items.CHEST, chestA);
        SocketedGlassTubeBlockEntity s1 = linkedTube(game, s1Pos, Items.DIAMOND, Items.ENDER_PEARL);
        assertNull(s1.getPairedTarget());
        SocketedGlassTubeBlockEntity s2 = netherTube(game, s2Pos, Items.DIAMOND, Items.ENDER_PEARL);
        assertEquals(GlobalPos.of(Level.NETHER, s2Pos), s1.getPairedTarget());
        assertEquals(GlobalPos.of(Level.OVERWORLD, s1Pos), s2.getPairedTarget());

        game.chest(chestA).setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        s1.setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, s1Pos);
        game.tickPowered(100, s1Pos);
        Container chestB = (Container) nether.getBlockEntity(s2Pos.east());
        assertEquals(5, game.count(chestB, Items.COBBLESTONE));

        // A third tube with the same keys finds the frequency in use.
        SocketedGlassTubeBlockEntity s3 = linkedTube(game, new BlockPos(0, 64, 8), Items.DIAMOND, Items.ENDER_PEARL);
        assertTrue(s3.isCurrentComboBlocked());
        assertNull(s3.getPairedTarget());

        // The partner's chunk unloads: the link shows unreachable and holds the items.
        nether.setChunkLoaded(new ChunkPos(s2Pos), false);
        game.chest(chestA).setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        game.tickPowered(60, s1Pos);
        assertTrue(s1.isTeleportTargetUnreachable());
        assertEquals(3, s1.getHeldItem().getCount());
        assertEquals(5, game.count(chestB, Items.COBBLESTONE));
        nether.setChunkLoaded(new ChunkPos(s2Pos), true);
        game.tickPowered(60, s1Pos);
        assertFalse(s1.isTeleportTargetUnreachable());
        assertEquals(8, game.count(chestB, Items.COBBLESTONE));

        // Re-keying s1 unpairs it; the freed nether tube pairs with the blocked third one.
        game.hold(ItemStack.EMPTY);
        game.clickSocket(s1Pos);
        setKey(game, 1, Items.REDSTONE);
        // A double-click gathering the hotbar's redstone leaves the stored key copy in its slot.
        var menu = game.player.containerMenu;
        menu.clicked(39, 0, ClickType.PICKUP, game.player);
        menu.clicked(39, 0, ClickType.PICKUP_ALL, game.player);
        assertEquals(1, menu.getCarried().getCount());
        assertTrue(s1.getLinkKeysContainer().getItem(1).is(Items.REDSTONE));
        menu.clicked(39, 0, ClickType.PICKUP, game.player);
        game.mc.setScreen(null);
        assertNull(s1.getPairedTarget());
        assertEquals(GlobalPos.of(Level.NETHER, s2Pos), s3.getPairedTarget());
        game.tick(1);
        assertFalse(s3.isCurrentComboBlocked());
        // Breaking the third tube unpairs the nether one.
        game.breakBlock(new BlockPos(0, 64, 8));
        assertNull(s2.getPairedTarget());

        // s1's new keys pair it with an overworld tube. Two stacks teleported back to back: the second is queued
        // behind the first, synced to the client with no entry side, and both reach the partner's chest.
        BlockPos s4Pos = new BlockPos(20, 64, 0);
        game.place(Items.CHEST, s4Pos.east());
        SocketedGlassTubeBlockEntity s4 = linkedTube(game, s4Pos, Items.DIAMOND, Items.REDSTONE);
        assertEquals(GlobalPos.of(Level.OVERWORLD, s4Pos), s1.getPairedTarget());
        game.chest(chestA).setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        game.chest(chestA).setItem(1, new ItemStack(Items.REDSTONE, 2));
        for (int i = 0; i < 100 && s4.getQueuedSecondaryItem().isEmpty(); i++) game.tickPowered(1, s1Pos);
        GlassTubeBlockEntity clientS4 = (GlassTubeBlockEntity) game.mc.level.getBlockEntity(s4Pos);
        assertTrue(clientS4.getQueuedSecondaryItem().is(Items.REDSTONE));
        assertNull(clientS4.getQueuedSecondaryEnteredFrom());
        game.tickPowered(100, s1Pos);
        assertEquals(5, game.count(game.chest(s4Pos.east()), Items.COBBLESTONE));
        assertEquals(2, game.count(game.chest(s4Pos.east()), Items.REDSTONE));
    }

    @Test
    void frequenciesPairWaitingHousingsBlockAndPromote() {
        EnderBeeFrequencies.Key key = new EnderBeeFrequencies.Key(Items.STONE, Items.CHEST);
        EnderBeeFrequencies.Key other = new EnderBeeFrequencies.Key(Items.CHEST, Items.STONE);
        GlobalPos[] p = new GlobalPos[6];
        for (int i = 0; i < p.length; i++) p[i] = GlobalPos.of(Level.END, new BlockPos(i, 0, 0));
        // The first waits and never matches itself; the second pairs.
        assertNull(EnderBeeFrequencies.tryMatch(p[0], null, key));
        assertNull(EnderBeeFrequencies.tryMatch(p[0], null, key));
        assertEquals(p[0], EnderBeeFrequencies.tryMatch(p[1], null, key));
        // Switching keys leaves the old one.
        assertNull(EnderBeeFrequencies.tryMatch(p[2], null, other));
        assertNull(EnderBeeFrequencies.tryMatch(p[2], other, key));
        assertNull(EnderBeeFrequencies.tryMatch(p[3], null, other));
        EnderBeeFrequencies.unregister(p[3], other);
        // While active, a third is blocked; freeing the pair promotes it to waiting.
        EnderBeeFrequencies.unregister(p[2], key);
        EnderBeeFrequencies.markActive(key);
        assertTrue(EnderBeeFrequencies.isActive(key));
        EnderBeeFrequencies.registerBlocked(p[4], key);
        EnderBeeFrequencies.markInactive(key);
        assertFalse(EnderBeeFrequencies.isActive(key));
        assertEquals(p[4], EnderBeeFrequencies.tryMatch(p[5], null, key));
        // An empty combination never waits nor counts as active.
        EnderBeeFrequencies.Key empty = new EnderBeeFrequencies.Key(null, null);
        assertNull(EnderBeeFrequencies.tryMatch(p[0], null, empty));
        assertNull(EnderBeeFrequencies.tryMatch(p[1], null, empty));
        EnderBeeFrequencies.markActive(empty);
        assertFalse(EnderBeeFrequencies.isActive(empty));
    }
}
