/*
 * Tests for what a socketed tube's drone species does to items passing through it. line builds a
 * west-to-east run of chest A, socketed tube S and chest B, with an optional drone in S and a
 * stack in slot 0 of A. It then sets S's west arm to Output so S pulls from A. ticksToCross
 * measures speed by powering S each tick until one cobblestone reaches B. Other tests cover a
 * holding species that is bumped by new items, burning species, an electrified drone that works
 * without energy, and chunk-loading species.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class SocketEffectsTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos S = A.east();
    private static final BlockPos B = A.offset(2, 0, 0);

    /** Chest A (Output arm) -> socketed tube S holding a drone of the species (none for null) -> chest B. */
    private static TestGame line(String species, ItemStack inA) {
        TestGame game = new TestGame();
        game.place(Items.CHEST, A).place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), S).place(Items.CHEST, B);
        if (species != null) {
            game.hold(TestGame.bee(species, BeeLifeStage.DRONE, 1));
            game.clickSocket(S);
        }
        game.chest(A).setItem(0, inA);
        game.tick(1);
        game.blockEntity(S, SocketedGlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, S);
        return game;
    }

    /**
     * Counts powered ticks, each handing S 20 energy, until B holds one cobblestone. The search
     * stops at 199 ticks and returns -1 if the item never arrives.
     */
    private static int ticksToCross(String species) {
        TestGame game = line(species, new ItemStack(Items.COBBLESTONE));
        for (int ticks = 1; ticks < 200; ticks++) {
            game.tickPowered(1, S);
            if (game.count(game.chest(B), Items.COBBLESTONE) == 1) return ticks;
        }
        return -1;
    }

    @Test
    void boostingSpeciesSpeedItemsUpAndLeadenSlowsThem() {
        // A fresh pull crosses in 12 ticks; tiers divide that by 2, 3 and 4, Leaden multiplies by 4.
        int plain = ticksToCross(null);
        // Only differences from the drone-less crossing are compared, so the part of the trip
        // outside the 12-tick pull cancels out. For example, Excited expects 12 / 2 = 6, so it
        // crosses 6 ticks sooner than plain; Lead expects 12 * 4 = 48, so it crosses 36 ticks
        // later. Each species id doubles as the assertion message.
        Map.of("extrabees:excited", 6, "extrabees:energetic", 4, "extrabees:ecstatic", 3, "extrabees:lead", 48).forEach((species, ticks) -> assertEquals(ticks - 12, ticksToCross(species) - plain, species));
        // Leaden's slowdown is carried six hops: tier 5, 6 hops, on a fresh pull's 5 base hops.
        TestGame game = line("extrabees:lead", new ItemStack(Items.COBBLESTONE));
        SocketedGlassTubeBlockEntity tube = game.blockEntity(S, SocketedGlassTubeBlockEntity.class);
        while (tube.getHeldItem().isEmpty()) game.tickPowered(1, S);
        assertEquals("5/6/5", ItemTransportTest.speed(tube.getHeldItem()));
    }

    @Test
    void stickyHoldsItemsUntilSixteenOrBumped() {
        // 20 cobblestone go in, so one batch of sixteen can leave and four are left held.
        TestGame game = line("extrabees:sticky", new ItemStack(Items.COBBLESTONE, 20));
        BlockPos feeder = S.north();
        BlockPos chestC = feeder.north();
        // Builds a second line into S from the north: chest C, then a plain tube that feeds S.
        game.place(Beeline.GLASS_TUBE_ITEM.get(), feeder).place(Items.CHEST, chestC);
        game.tickPowered(100, S);
        assertEquals(16, game.count(game.chest(B), Items.COBBLESTONE));
        SocketedGlassTubeBlockEntity tube = game.blockEntity(S, SocketedGlassTubeBlockEntity.class);
        assertEquals(4, tube.getHeldItem().getCount());
        // Another item arriving from a tube bumps the held four onward.
        game.chest(chestC).setItem(0, new ItemStack(Items.REDSTONE));
        // The feeder's north arm, facing chest C, becomes Output, so it pulls the redstone and
        // pushes it on into S.
        game.blockEntity(feeder, GlassTubeBlockEntity.class)
                .setConnectionRole(Direction.NORTH, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, feeder);
        game.tickPowered(60, S, feeder);
        // The redstone's arrival pushed the 4 held cobblestone on to B, for 16 + 4 = 20, and the
        // redstone is now the item S holds.
        assertEquals(20, game.count(game.chest(B), Items.COBBLESTONE));
        assertTrue(tube.getHeldItem().is(Items.REDSTONE));
    }

    @Test
    void aDepartingStickyTubeTakesNoBatchUntilItsStackHasLeft() {
        // Chest A is left empty; items are pushed into the tubes directly instead.
        TestGame game = line("extrabees:sticky", ItemStack.EMPTY);
        BlockPos feederPos = S.north();
        game.place(Beeline.GLASS_TUBE_ITEM.get(), feederPos);
        SocketedGlassTubeBlockEntity tube = game.blockEntity(S, SocketedGlassTubeBlockEntity.class);
        GlassTubeBlockEntity feeder = game.blockEntity(feederPos, GlassTubeBlockEntity.class);
        // A full, Leaden-slowed stack: 80-tick hop, so it departs east 40 ticks after arriving.
        tube.receivePush(ItemTransportTest.boosted(Items.COBBLESTONE, 16, 5, 6, 0), Direction.WEST, game.level, S);
        // By tick 45 the stack has passed the 40-tick departure point, so its exit east is already
        // set.
        game.tick(45);
        assertEquals(Direction.EAST, tube.getPendingExitDirection());
        feeder.receivePush(new ItemStack(Items.REDSTONE, 2), Direction.NORTH, game.level, feederPos);
        // At tick 75 the departing stack is still in S, and the feeder keeps both redstone.
        game.tick(30);
        assertEquals(2, feeder.getHeldItem().getCount(), "the feeder waits");
        assertTrue(tube.getQueuedSecondaryItem().isEmpty());
        // By tick 105 the stack has left: all 16 cobblestone are in B, and both redstone have
        // moved into S.
        game.tick(30);
        assertEquals(16, game.count(game.chest(B), Items.COBBLESTONE));
        assertTrue(tube.getHeldItem().is(Items.REDSTONE) && tube.getHeldItem().getCount() == 2);
        assertTrue(feeder.getHeldItem().isEmpty());
    }

    @Test
    void burningSpeciesDestroyPassingItems() {
        for (String species : new String[]{"extrabees:tempered", "forestry:demonic"}) {
            TestGame game = line(species, new ItemStack(Items.COBBLESTONE, 3));
            // The 3 cobblestone end up nowhere: not back in A, not in B and not held in S, so the
            // test counts them as destroyed.
            game.tickPowered(100, S);
            assertEquals(0, game.count(game.chest(A), Items.COBBLESTONE), species);
            assertEquals(0, game.count(game.chest(B), Items.COBBLESTONE), species);
            assertTrue(game.blockEntity(S, SocketedGlassTubeBlockEntity.class).getHeldItem().isEmpty(), species);
        }
    }

    @Test
    void electrifiedDronePullsWithoutEngineOrEnergy() {
        // No drone and only unpowered ticks: after 60 ticks all 3 items are still in A.
        TestGame game = line(null, new ItemStack(Items.COBBLESTONE, 3));
        game.tick(60);
        assertEquals(3, game.count(game.chest(A), Items.COBBLESTONE));
        game.hold(TestGame.bee("beeline:electrified", BeeLifeStage.DRONE, 1));
        game.clickSocket(S);
        // Plain tick() hands no energy, yet all 3 items reach B once the electrified drone is in.
        game.tick(100);
        assertEquals(3, game.count(game.chest(B), Items.COBBLESTONE));
    }

    @Test
    void chunkLoadingSpeciesTicketTheirAreaAndReleaseItOnRemoval() {
        TestGame game = new TestGame();
        BlockPos pos = new BlockPos(0, 64, 0);
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), pos);
        ServerChunkCache chunks = game.level.getChunkSource();
        String[] species = {"extrabees:unusual", "extrabees:spatial", "extrabees:quantum"};
        // Species index equals the expected ticket radius in chunks around chunk (0, 0), which
        // holds the tube. Opposite corners (r, -r) and (-r, r) must be entity ticking, and the
        // chunk one step past the edge, (r + 1, 0), must not be.
        for (int radius = 0; radius < 3; radius++) {
            game.hold(TestGame.bee(species[radius], BeeLifeStage.DRONE, 1));
            game.clickSocket(pos);
            game.tick(1);
            assertTrue(chunks.isEntityTicking(new ChunkPos(radius, -radius)), species[radius]);
            assertTrue(chunks.isEntityTicking(new ChunkPos(-radius, radius)), species[radius]);
            assertFalse(chunks.isEntityTicking(new ChunkPos(radius + 1, 0)), species[radius]);
            // Left-click with an empty hand takes the drone out.
            game.hold(ItemStack.EMPTY);
            game.mc.gameMode.startDestroyBlock(pos, Direction.UP);
            game.tick(1);
            // One tick after removal, no chunk is force-loaded any more.
            assertTrue(game.level.getForcedChunks().isEmpty(), species[radius]);
            game.tick(110);
            // Chunk (0, 0) stops entity ticking only after 110 further ticks.
            assertFalse(chunks.isEntityTicking(new ChunkPos(0, 0)), species[radius]);
        }
    }
}
