/*
 * Tests the genetic sorting pipe's block entity directly: energy paying for pulls, timed
 * buffering, choosing an exit face by rule and genome filter, and round-robin distribution. Every
 * test starts from pipe(), which puts the pipe on a source chest with chests on its four
 * horizontal sides, and then changes the pipe's FilterLogic. sort drives one stack through a full
 * cycle and reports which chest received it. It clears that chest so calls can follow one another.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import forestry.api.IForestryApi;
import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.genetics.ISpecies;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.content.sorting.FilterLogic;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class GeneticSortingPipeTest {
    /**
     * The source sits directly below the pipe, so pulled items enter through the down face and are
     * buffered under Direction.DOWN.
     */
    private static final BlockPos SOURCE = new BlockPos(0, 64, 0), PIPE = SOURCE.above();
    private static final Direction N = Direction.NORTH, S = Direction.SOUTH, W = Direction.WEST, E = Direction.EAST;

    static ISpecies<?> species(String id) {
        // Looks species up by id in the first species type the genetic manager lists.
        return IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes().get(0).getSpeciesSafe(ResourceLocation.parse(id));
    }

    /** A pipe on a source chest, chests on its four sides. */
    private static TestGame pipe() {
        TestGame game = new TestGame();
        game.place(Items.CHEST, SOURCE).place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), PIPE);
        // The up face has no chest, so any item leaves through one of these four sides.
        for (Direction side : new Direction[] {N, S, W, E}) game.place(Items.CHEST, PIPE.relative(side));
        game.tick(1);
        return game;
    }

    private static GeneticSortingPipeBlockEntity be(TestGame game) {
        return game.blockEntity(PIPE, GeneticSortingPipeBlockEntity.class);
    }

    private static boolean holds(Container chest, ItemStack stack) {
        // Compares item and components in slot 0 only, ignoring count.
        return ItemStack.isSameItemSameComponents(chest.getItem(0), stack);
    }

    private static int energise(TestGame game, int amount) {
        // Energy goes in through the pipe's top face, for real rather than simulated; the return
        // is the amount accepted.
        return game.level.getCapability(Capabilities.EnergyStorage.BLOCK, PIPE, Direction.UP).receiveEnergy(amount, false);
    }

    /** Puts the stack in the source chest, pays a pull, waits; returns the side whose chest got it. */
    private static Direction sort(TestGame game, ItemStack stack) {
        game.chest(SOURCE).setItem(0, stack.copy());
        energise(game, 20);
        game.tick(25);
        for (Direction side : new Direction[] {N, S, W, E}) {
            Container chest = game.chest(PIPE.relative(side));
            if (holds(chest, stack)) {
                chest.clearContent();
                return side;
            }
        }
        return null;
    }

    @Test
    void itemsWaitTheirApproachThenLeaveThroughAFaceWhoseFiltersAcceptThem() {
        TestGame game = pipe();
        GeneticSortingPipeBlockEntity pipe = be(game);
        FilterLogic logic = pipe.getLogic();
        // North takes only drones whose active pair-0 species is forest; south carries the ITEM
        // rule.
        logic.setRule(N, DefaultFilterRuleType.DRONE);
        logic.setGenomeFilter(N, 0, true, species("forestry:forest"));
        logic.setRule(S, DefaultFilterRuleType.ITEM);

        // 20 energy buys one pull; the item approaches 10 ticks, departs 10 later.
        game.chest(SOURCE).setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        // Of the 40 offered, the pipe accepts 20.
        assertEquals(20, energise(game, 40));
        game.tick(1);
        // One tick pulls one item out of the stack of three.
        assertEquals(2, game.count(game.chest(SOURCE), Items.COBBLESTONE));
        game.tick(9);
        // No exit is chosen until the tenth tick of the approach.
        assertNull(pipe.getPendingExitDirection(Direction.DOWN));
        game.tick(1);
        // North needs a drone, south is skipped, and down is where the item came in, so west is
        // picked ahead of east.
        assertEquals(W, pipe.getPendingExitDirection(Direction.DOWN), "plain items skip ITEM faces and the input face");
        game.tick(9);
        // Nine ticks into the departure the item is still buffered; it reaches the west chest on
        // the next tick.
        assertEquals(1, pipe.getBufferedItem(Direction.DOWN).getCount());
        game.tick(1);
        assertEquals(1, game.count(game.chest(PIPE.west()), Items.COBBLESTONE));
        game.tick(40);
        // The single paid pull has been spent, so the last two cobblestone stay put.
        assertEquals(2, game.count(game.chest(SOURCE), Items.COBBLESTONE), "no energy, no pull");
        game.chest(PIPE.west()).clearContent();

        // A forest drone matches north; a valiant drone fails its species filter and a forest
        // princess fails its DRONE rule, so both fall back to west.
        assertEquals(N, sort(game, species("forestry:forest").createStack(BeeLifeStage.DRONE)));
        assertEquals(W, sort(game, species("forestry:valiant").createStack(BeeLifeStage.DRONE)));
        assertEquals(W, sort(game, species("forestry:forest").createStack(BeeLifeStage.PRINCESS)));

        logic.setRule(S, DefaultFilterRuleType.ANYTHING);
        pipe.setDistributionMode(GlassTubeBlockEntity.DistributionMode.ROUND_ROBIN);
        ItemStack cobble = new ItemStack(Items.COBBLESTONE);
        // With south open to anything, round robin cycles the accepting faces S, W, E and then
        // back to S; north still refuses cobblestone.
        assertEquals(List.of(S, W, E, S), List.of(sort(game, cobble), sort(game, cobble), sort(game, cobble),
                sort(game, cobble)));
    }

    @Test
    void anItemNoFaceAcceptsWaitsInItsBufferUntilOneDoes() {
        TestGame game = pipe();
        FilterLogic logic = be(game).getLogic();
        // All six faces are closed first; then only east is opened, for bees whose inactive pair-1
        // species is valiant.
        for (Direction side : Direction.values()) logic.setRule(side, DefaultFilterRuleType.CLOSED);
        logic.setRule(E, DefaultFilterRuleType.BEE);
        logic.setGenomeFilter(E, 1, false, species("forestry:valiant"));
        ItemStack forest = species("forestry:forest").createStack(BeeLifeStage.DRONE);
        // Pushed in through the west face, as a tube would.
        game.level.getCapability(Capabilities.ItemHandler.BLOCK, PIPE, W).insertItem(0, forest.copy(), false);
        game.tick(60);
        assertTrue(ItemStack.isSameItemSameComponents(forest, be(game).getBufferedItem(W)), "its inactive species is refused");
        // Opening the west face does not help, because west is this item's input face.
        logic.setRule(W, DefaultFilterRuleType.ANYTHING);
        game.tick(60);
        assertTrue(ItemStack.isSameItemSameComponents(forest, be(game).getBufferedItem(W)), "never out its input face");
        logic.setGenomeFilter(E, 1, false, species("forestry:forest"));
        // Once the filter names forest, 21 ticks are enough for the drone to reach the east chest.
        game.tick(21);
        assertTrue(holds(game.chest(PIPE.east()), forest));
    }
}
