/*
 * Tests glass tubes carrying items: Output arms pulling from a chest, engine-paced pulls, capped
 * and open ends, spilling on break, and full tubes refusing input. It also checks how boost tags
 * in a stack's custom data set hop counts and the transfer interval, how a refused departure is
 * retried, and how a queued second batch is promoted. outputTube and carryingTube build the two
 * common starting states, while boosted and speed write and read the three transport tags.
 * Positions run east along x from FIRST, and tickPowered supplies energy to the tube being ticked.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import forestry.core.content.energy.EngineBlock;
import forestry.core.content.energy.tiles.EngineBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

import com.brivarix.GlassTubeBlockEntity.ConnectionRole;

class ItemTransportTest {
    /**
     * Chest position; the first tube is always one block east of it.
     */
    private static final BlockPos FIRST = new BlockPos(0, 64, 0);
    private static final BlockPos TUBE = FIRST.east();

    @Test
    void itemsTravelFromTheOutputChestThroughTheTubesIntoTheOtherChest() {
        TestGame game = new TestGame();
        BlockPos tube = FIRST.east();
        BlockPos last = FIRST.offset(3, 0, 0);
        game.place(Items.CHEST, FIRST).place(Beeline.GLASS_TUBE_ITEM.get(), tube)
                .place(Beeline.GLASS_TUBE_ITEM.get(), FIRST.offset(2, 0, 0)).place(Items.CHEST, last);
        game.chest(FIRST).setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        game.tick(1);
        // Making the west arm, the one facing the chest, an Output arm is what makes the tube pull
        // from that chest.
        game.blockEntity(tube, GlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, tube);

        game.tickPowered(200, tube);

        assertEquals(0, game.count(game.chest(FIRST), Items.COBBLESTONE));
        assertEquals(5, game.count(game.chest(last), Items.COBBLESTONE));
    }

    /** Chest with cobblestone, then a tube whose arm at it is Output. */
    private static GlassTubeBlockEntity outputTube(TestGame game, int cobble) {
        game.place(Items.CHEST, FIRST).place(Beeline.GLASS_TUBE_ITEM.get(), TUBE);
        game.chest(FIRST).setItem(0, new ItemStack(Items.COBBLESTONE, cobble));
        game.tick(1);
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        // setConnectionRole returns true when the role is applied.
        assertTrue(tube.setConnectionRole(Direction.WEST, ConnectionRole.OUTPUT, game.level, TUBE));
        return tube;
    }

    @Test
    void aRunningEnginePacesPullsByItsPistonSpeed() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = outputTube(game, 64);
        game.place(Beeline.GLASS_TUBE_ITEM.get(), FIRST.offset(2, 0, 0)).place(Items.CHEST, FIRST.offset(3, 0, 0));
        game.place(EngineBlock.ITEM, TUBE.north());
        EngineBlockEntity engine = game.blockEntity(TUBE.north(), EngineBlockEntity.class);
        // Each pull on the west arm moves at most 3 items.
        tube.setPullQuantity(Direction.WEST, 3, game.level, TUBE);

        // A stalled engine blocks pulls, even those supplied energy would pay for.
        game.tickPowered(20, TUBE);
        assertEquals(64, game.count(game.chest(FIRST), Items.COBBLESTONE));

        // 0.3 of a stroke per tick: a pull of the arm's 3 at most every ceil(1/0.3) = 4 ticks, the first at once.
        engine.setActive(true);
        engine.pistonSpeedServer = 0.3f;
        List<Long> pulls = new ArrayList<>();
        for (long last = game.count(game.chest(FIRST), Items.COBBLESTONE), i = 0; i < 60; i++) {
            game.tickPowered(1, TUBE);
            int now = game.count(game.chest(FIRST), Items.COBBLESTONE);
            if (now != last) pulls.add(last - now == 3 ? game.level.getGameTime() : -1);
            last = now;
        }
        assertEquals(22, pulls.get(0));
        for (int i = 1; i < pulls.size(); i++) assertTrue(pulls.get(i) - pulls.get(i - 1) >= 4, "pulls at " + pulls);
        // With pulls at least 4 ticks apart, 60 ticks allow at most 15 pulls; at least 13 are
        // required.
        assertTrue(pulls.size() >= 13, "pulls at " + pulls);
    }

    /** The cobblestone on the ground; each without transport tags. */
    private static List<ItemStack> dropped(TestGame game) {
        List<ItemStack> out = new ArrayList<>();
        // Casts every entity to ItemEntity, so the level must hold only dropped items. Any dropped
        // item carrying custom data fails the test.
        for (var entity : game.level.entities) {
            ItemStack item = ((ItemEntity) entity).getItem();
            if (item.is(Items.COBBLESTONE)) out.add(item);
            assertFalse(item.has(DataComponents.CUSTOM_DATA));
        }
        return out;
    }

    @Test
    void aTubeWithNoWayOnEjectsAtItsOpenEnd() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = outputTube(game, 3);
        // Capped, the open end ejects nothing: the tube keeps the stack.
        game.hold(ItemStack.EMPTY);
        // An empty-handed click on the east face at its edge (x 1) caps that end.
        game.click(TUBE, 1, 0.5, 0.5, Direction.EAST);
        assertEquals(Direction.EAST, tube.getCappedDirection());
        game.tickPowered(30, TUBE);
        assertTrue(game.level.entities.isEmpty());
        assertEquals(3, tube.getHeldItem().getCount());
        // A second click on the same face, at x 0.75, removes the cap.
        game.click(TUBE, 0.75, 0.5, 0.5, Direction.EAST);
        assertNull(tube.getCappedDirection());
        game.tick(1);
        // Straight on, just past the east face.
        for (var entity : game.level.entities) assertEquals(0, entity.distanceToSqr(2.1, 64.5, 0.5), 1e-12);
        assertEquals(3, dropped(game).stream().mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void breakingACarryingTubeSpillsItsHeldAndQueuedItems() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = outputTube(game, 16);
        game.place(Beeline.GLASS_TUBE_ITEM.get(), FIRST.offset(2, 0, 0));
        while (tube.getQueuedSecondaryItem().isEmpty()) game.tickPowered(1, TUBE);
        int held = tube.getHeldItem().getCount(), queued = tube.getQueuedSecondaryItem().getCount();
        game.breakBlock(TUBE);
        // Drops appear held stack first, then queued stack.
        assertEquals(List.of(held, queued), dropped(game).stream().map(ItemStack::getCount).toList());
        // The counts together show that no cobblestone was lost.
        assertEquals(16, held + queued + game.count(game.chest(FIRST), Items.COBBLESTONE));
        // The tube itself drops as its loot table lists.
        assertEquals(1, game.level.entities.stream().filter(e -> ((ItemEntity) e).getItem().is(Beeline.GLASS_TUBE_ITEM.get())).count());
    }

    @Test
    void aFullCappedTubeWithOnlyAnOutputChestBesideItKeepsSixteenAndItsFeederWaits() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = outputTube(game, 20);
        BlockPos endPos = FIRST.offset(2, 0, 0);
        game.place(Beeline.GLASS_TUBE_ITEM.get(), endPos);
        game.hold(ItemStack.EMPTY);
        // Caps the east end of the second tube, so its only neighbour besides the feeder is the
        // chest placed north of it.
        game.click(endPos, 1, 0.5, 0.5, Direction.EAST);
        game.place(Items.CHEST, endPos.north());
        GlassTubeBlockEntity end = game.blockEntity(endPos, GlassTubeBlockEntity.class);
        assertEquals(Direction.EAST, end.getCappedDirection());
        assertTrue(end.setConnectionRole(Direction.NORTH, ConnectionRole.OUTPUT, game.level, endPos));
        // The end tube fills to 16 and, as the assertions below show, pushes nothing into the
        // chest on its Output arm.
        game.tickPowered(300, TUBE);
        // Nothing pushed into the Output-arm chest, nothing ejected, nothing lost.
        assertEquals(0, game.count(game.chest(endPos.north()), Items.COBBLESTONE));
        assertTrue(game.level.entities.isEmpty());
        assertEquals(16, end.getHeldItem().getCount());
        // The 20 cobblestone are split between the end tube, the feeder's held and queued stacks,
        // and the source chest.
        assertEquals(20, 16 + tube.getHeldItem().getCount() + tube.getQueuedSecondaryItem().getCount()
                + game.count(game.chest(FIRST), Items.COBBLESTONE));
        // A full tube is no way on: the feeder never picks it as an exit.
        for (int i = 0; i < 20; i++) {
            // While the end tube is full, the feeder never decides on an exit.
            game.tickPowered(1, TUBE);
            assertNull(tube.getPendingExitDirection());
        }
    }

    static ItemStack boosted(Item item, int count, int tier, int hops, int baseHops) {
        // Writes the three transport tags into the stack's custom data component.
        CompoundTag tag = new CompoundTag();
        tag.putInt("BeelineBoostTier", tier);
        tag.putInt("BeelineBoostHops", hops);
        tag.putInt("BeelineBaseHops", baseHops);
        ItemStack stack = new ItemStack(item, count);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** "tier/hops/baseHops" from a stack's transport tags. */
    static String speed(ItemStack stack) {
        // A missing component reads as empty data, and a missing tag reads as 0, so an untagged
        // stack gives "0/0/0".
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.getInt("BeelineBoostTier") + "/" + tag.getInt("BeelineBoostHops") + "/" + tag.getInt("BeelineBaseHops");
    }

    @Test
    void eachArrivalSpendsOneCarriedHopAndTheIntervalFollowsTierAndBasePace() {
        TestGame game = new TestGame();
        // carried tier/hops/base -> tags after arrival, hop ticks
        int[][] carried = {{0, 0, 5}, {2, 3, 0}, {2, 2, 5}, {2, 0, 0}, {5, 6, 0}};
        // Each arrival takes one hop from hops and from base hops when they are positive; a tier
        // with no hops left drops to 0, as in case 3. Interval by case: plain 20, tier 2 gives 10,
        // base hops alone give 14, tier 2 with base hops gives 7, and tier 5 gives 80.
        Object[][] expected = {{"0/0/4", 14}, {"2/2/0", 10}, {"2/1/4", 7}, {"0/0/0", 20}, {"5/5/0", 80}};
        for (int i = 0; i < carried.length; i++) {
            // Tubes are four blocks apart, so no two cases connect.
            BlockPos pos = new BlockPos(4 * i, 64, 8);
            game.place(Beeline.GLASS_TUBE_ITEM.get(), pos);
            GlassTubeBlockEntity tube = game.blockEntity(pos, GlassTubeBlockEntity.class);
            tube.receivePush(boosted(Items.COBBLESTONE, 1, carried[i][0], carried[i][1], carried[i][2]), Direction.WEST, game.level, pos);
            assertEquals(expected[i][0], speed(tube.getHeldItem()), "case " + i);
            assertEquals(expected[i][1], tube.getTransferInterval(), "case " + i);
        }
    }

    /** A tube at TUBE holding four tier-2 cobblestone that came in from the west, leaving for a chest east. */
    private static GlassTubeBlockEntity carryingTube(TestGame game) {
        game.place(Beeline.GLASS_TUBE_ITEM.get(), TUBE).place(Items.CHEST, TUBE.east());
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        tube.receivePush(boosted(Items.COBBLESTONE, 4, 2, 3, 0), Direction.WEST, game.level, TUBE);
        while (tube.getPendingExitDirection() == null) game.tick(1);
        assertEquals(Direction.EAST, tube.getPendingExitDirection());
        return tube;
    }

    @Test
    void aRefusedDepartureIsRetriedThenLosesItsBoostAndEjectsOnlyWithoutAForwardConnection() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = carryingTube(game);
        long decided = tube.getDepartureDecidedGameTime();
        // Fills all 27 slots of the east chest so every push is refused.
        for (int slot = 0; slot < 27; slot++) game.chest(TUBE.east()).setItem(slot, new ItemStack(Items.STONE, 64));

        // Pushes after the departure half (5 ticks), then every 2 ticks; the sixth refusal drops it.
        while (tube.getPendingExitDirection() != null) game.tick(1);
        // The first push comes 5 ticks after the decision and the five retries come 2 ticks apart;
        // at the sixth refusal the decision is dropped. The hops go to 0, and the interval returns
        // to 20.
        assertEquals(decided + 5 + 5 * 2, game.level.getGameTime());
        assertEquals("2/0/0", speed(tube.getHeldItem()));
        assertEquals(20, tube.getTransferInterval());

        // The full chest is still a way on: the stack stays, though three sides are open.
        game.tick(40);
        assertEquals(4, tube.getHeldItem().getCount());
        assertTrue(game.level.entities.isEmpty());

        // With that arm disconnected there is none: out the first open side (up; it came from the west).
        tube.setConnectionRole(Direction.EAST, ConnectionRole.DISCONNECTED, game.level, TUBE);
        game.tick(1);
        assertTrue(tube.getHeldItem().isEmpty());
        assertEquals(4, dropped(game).get(0).getCount());
        assertEquals(0, game.level.entities.get(0).distanceToSqr(1.5, 65.1, 0.5), 1e-12);
    }

    @Test
    void aBatchQueuedBehindADepartingStackIsPromotedWithItsOwnSourceTimeAndSpeed() {
        TestGame game = new TestGame();
        GlassTubeBlockEntity tube = carryingTube(game);
        // Redstone pushed in from the north while cobblestone is held goes to the queue slot; the
        // arrival spends one hop, so 4/2/0 becomes 4/1/0.
        tube.receivePush(boosted(Items.REDSTONE, 3, 4, 2, 0), Direction.NORTH, game.level, TUBE);
        // Kept to check that promotion keeps the queued batch's own arrival time.
        long queuedAt = game.level.getGameTime();
        // A fast feeder tube south gets its diamonds ready while the queue slot is taken: it must wait.
        game.place(Beeline.GLASS_TUBE_ITEM.get(), TUBE.south());
        game.blockEntity(TUBE.south(), GlassTubeBlockEntity.class)
                .receivePush(boosted(Items.DIAMOND, 2, 4, 2, 5), Direction.SOUTH, game.level, TUBE.south());
        assertEquals(4, tube.getHeldItem().getCount());
        assertEquals("4/1/0", speed(tube.getQueuedSecondaryItem()));

        Container chest = game.chest(TUBE.east());
        while (game.count(chest, Items.COBBLESTONE) == 0) game.tick(1);
        // When the cobblestone reaches the chest, the redstone moves up into the held slot and
        // keeps its north source and original arrival time. Tier 4 with hops left sets the
        // interval to 5.
        assertEquals(3, tube.getHeldItem().getCount());
        assertTrue(tube.getHeldItem().is(Items.REDSTONE) && tube.getQueuedSecondaryItem().isEmpty());
        assertEquals(Direction.NORTH, tube.getLastPulledFrom());
        assertEquals(queuedAt, tube.getArrivalGameTime());
        assertEquals(5, tube.getTransferInterval());
        game.tick(10);
        // Within ten more ticks both the redstone and the waiting diamonds have reached the chest.
        assertEquals(3, game.count(chest, Items.REDSTONE));
        assertEquals(2, game.count(chest, Items.DIAMOND));
    }
}
