package com.brivarix;

import static com.brivarix.TubePlacementTest.arms;
import static com.brivarix.TubePlacementTest.state;
import static com.brivarix.TubePlacementTest.straight;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import com.brivarix.GlassTubeBlockEntity.ConnectionRole;

class ArmInteractionTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);
    private static final BlockPos TUBE = CHEST.east();
    private static final BlockPos END = CHEST.offset(2, 0, 0);

    private static TestGame chestTubeTube() {
        TestGame game = new TestGame();
        game.place(Items.CHEST, CHEST).place(Beeline.GLASS_TUBE_ITEM.get(), TUBE).place(Beeline.GLASS_TUBE_ITEM.get(), END);
        game.tick(1);
        game.hold(ItemStack.EMPTY);
        return game;
    }

    /** Right-click the top face of a horizontal arm's ring (its end face lies against the neighbour). */
    private static void clickArm(TestGame game, BlockPos pos, Direction side) {
        game.click(pos, 0.5 + side.getStepX() * 0.44, 0.8125, 0.5 + side.getStepZ() * 0.44, Direction.UP);
    }

    private static void sneakClickArm(TestGame game, Direction side) {
        game.sneak(true);
        clickArm(game, TUBE, side);
        game.sneak(false);
    }

    /** Right-click the hub's face on the given side (where a capped end sits). */
    private static void clickHub(TestGame game, BlockPos pos, Direction side) {
        game.click(pos, 0.5 + side.getStepX() * 0.25, 0.5, 0.5 + side.getStepZ() * 0.25, side);
    }

    @Test
    void clicksDisconnectCapUncapAndReconnectArms() {
        TestGame game = chestTubeTube();
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        assertEquals(ConnectionRole.INPUT, tube.getConnectionRole(Direction.WEST));

        // Sneak-click the arm at the chest.
        sneakClickArm(game, Direction.WEST);
        assertEquals("Arm disconnected", game.actionBar());
        assertEquals(ConnectionRole.DISCONNECTED, tube.getConnectionRole(Direction.WEST));
        game.tick(1);
        assertEquals(ConnectionRole.DISCONNECTED, tube.getConnectionRole(Direction.WEST));
        assertEquals(EnumSet.of(Direction.EAST), arms(game, TUBE));

        // Click the open east end face of the last tube.
        game.click(END, 1, 0.5, 0.5, Direction.EAST);
        assertEquals("Pipe end capped", game.actionBar());
        assertEquals(Direction.EAST, game.blockEntity(END, GlassTubeBlockEntity.class).getCappedDirection());
        assertTrue(state(game, END).getValue(GlassTubeBlock.CAPPED));

        // Click the disconnected arm: no tube there, so it caps.
        clickArm(game, TUBE, Direction.WEST);
        assertEquals("Pipe end capped", game.actionBar());
        assertEquals(Direction.WEST, tube.getCappedDirection());
        assertTrue(state(game, TUBE).getValue(GlassTubeBlock.CAPPED));

        // Click the capped end: uncapped and reconnected as Input.
        clickHub(game, TUBE, Direction.WEST);
        assertEquals("Arm reconnected (Input)", game.actionBar());
        assertNull(tube.getCappedDirection());
        assertEquals(ConnectionRole.INPUT, tube.getConnectionRole(Direction.WEST));
        assertEquals("ew", straight(state(game, TUBE)));

        // A disconnected arm facing another tube reconnects.
        sneakClickArm(game, Direction.EAST);
        assertEquals(EnumSet.of(Direction.WEST), arms(game, TUBE));
        clickArm(game, TUBE, Direction.EAST);
        assertEquals("Arm reconnected", game.actionBar());
        assertNull(tube.getConnectionRole(Direction.EAST));
        assertEquals(EnumSet.of(Direction.WEST, Direction.EAST), arms(game, TUBE));
        assertEquals(6, game.player.messages.size());
    }

    @Test
    void aCapWithNothingBehindOnlyUncapsAndAnInventoryPlacedThereLiftsIt() {
        TestGame game = chestTubeTube();
        GlassTubeBlockEntity end = game.blockEntity(END, GlassTubeBlockEntity.class);
        game.click(END, 1, 0.5, 0.5, Direction.EAST);
        // Nothing to be an Input for: the cap comes off, the arm stays open.
        clickHub(game, END, Direction.EAST);
        assertEquals("Pipe end uncapped", game.actionBar());
        assertNull(end.getCappedDirection());
        assertNull(end.getConnectionRole(Direction.EAST));
        assertEquals("ew", straight(state(game, END)));

        // Capped again, then a chest placed on the capped side: the cap lifts and the arm joins it.
        game.click(END, 1, 0.5, 0.5, Direction.EAST);
        game.place(Items.CHEST, END.east());
        assertFalse(state(game, END).getValue(GlassTubeBlock.CAPPED));
        assertNull(end.getCappedDirection());
        assertEquals(EnumSet.of(Direction.WEST, Direction.EAST), arms(game, END));
    }
}
