/*
 * Tests the junction priority screen, opened by clicking a glass tube's hub, and how its rows
 * steer items. junction builds a source chest west of the tube on an Output arm, with chests on
 * the given sides. Window-relative clicks on a row's card toggle blocking, the circles reorder
 * rows, and the mode button switches distribution. send then moves one item and reports which
 * chest received it. Row labels and the background texture are read from the rendered draw calls.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class JunctionPriorityScreenTest {
    private static final BlockPos SOURCE = new BlockPos(0, 64, 0), TUBE = SOURCE.east();
    private static final Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;
    // Window-relative x of a row's card, up circle and down circle; the mode button's y.
    private static final int CARD = 25, UP = 82, DOWN = 94, MODE_Y = 20;

    /** Source chest west (arm Output), chests on the given sides; the player clicks the hub. */
    private static TestGame junction(Direction... destinations) {
        TestGame game = new TestGame();
        game.place(Items.CHEST, SOURCE).place(Beeline.GLASS_TUBE_ITEM.get(), TUBE);
        for (Direction side : destinations) game.place(Items.CHEST, TUBE.relative(side));
        game.tick(1);
        tube(game).setConnectionRole(W, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, TUBE);
        // Clicks the top face at its centre (0.5, 0.75, 0.5), which opens the priority screen
        // instead of changing an arm.
        game.click(TUBE, 0.5, 0.75, 0.5, Direction.UP);
        assertInstanceOf(JunctionPriorityScreen.class, game.mc.screen);
        return game;
    }

    private static GlassTubeBlockEntity tube(TestGame game) {
        return game.blockEntity(TUBE, GlassTubeBlockEntity.class);
    }

    private static void clickRow(TestGame game, int x, int row) {
        // Rows start at y 44 and are 22 tall; adding 9 lands inside the row.
        game.clickScreen(x, 44 + row * 22 + 9, 0);
    }

    private static GuiGraphics frame(TestGame game, String background) {
        GuiGraphics g = game.renderScreen(0, 0);
        // The first blit is the background, whose file name gives the number of connections shown.
        assertTrue(g.draws(GuiGraphics.Blit.class).get(0).texture().getPath().endsWith(background));
        return g;
    }

    private static List<String> rows(TestGame game) {
        return game.renderScreen(0, 0).draws(GuiGraphics.Text.class).stream().map(GuiGraphics.Text::text)
                .filter(t -> t.matches("\\d\\. .*")).toList();
    }

    /** Sends one item from the source chest; returns the side of the chest it reached. */
    private static Direction send(TestGame game, Direction... sides) {
        game.chest(SOURCE).setItem(0, new ItemStack(Items.COBBLESTONE));
        // Counts are indexed by Direction ordinal, so six entries cover every side.
        int[] before = new int[6];
        for (Direction side : sides) before[side.ordinal()] = game.count(game.chest(TUBE.relative(side)), Items.COBBLESTONE);
        game.tickPowered(30, TUBE);
        for (Direction side : sides) {
            if (game.count(game.chest(TUBE.relative(side)), Items.COBBLESTONE) > before[side.ordinal()]) return side;
        }
        return null;
    }

    @Test
    void hubClickOpensThePriorityScreenWhoseRowsSteerTheNextItems() {
        TestGame game = junction(N, S, E);
        frame(game, "4_connections_background.png");
        // The Output arm, west, is listed last.
        assertEquals(List.of("1. north", "2. south", "3. east", "4. west"), rows(game));
        assertEquals(N, send(game, N, S, E), "fill first: the top row");

        clickRow(game, CARD, 0);
        assertTrue(tube(game).isBlocked(N));
        assertEquals(S, send(game, N, S, E), "a blocked row never wins");

        // Order [N, S, E, W]: up on row 2 gives [N, E, S, W], up on row 1 gives [E, N, S, W], and
        // down on row 1 gives [E, S, N, W].
        clickRow(game, UP, 2);
        clickRow(game, UP, 1);
        clickRow(game, DOWN, 1);
        assertEquals(List.of("1. east", "2. south", "3. north", "4. west"), rows(game));
        assertEquals(E, send(game, N, S, E));

        // Round robin alternates east and south, because north is still blocked.
        game.clickScreen(30, MODE_Y, 0);
        assertEquals(GlassTubeBlockEntity.DistributionMode.ROUND_ROBIN, tube(game).getDistributionMode());
        assertEquals(List.of(E, S, E, S), List.of(send(game, N, S, E), send(game, N, S, E), send(game, N, S, E),
                send(game, N, S, E)));

        // North is now the third row, so this click unblocks it.
        clickRow(game, CARD, 2);
        assertFalse(tube(game).isBlocked(N));
    }

    @Test
    void outputRowsStayLastAndEveryBlockedSideHoldsTheItem() {
        TestGame game = junction(N, S);
        GlassTubeBlockEntity tube = tube(game);
        frame(game, "3_connections_background.png");
        // Order [down, up, north, south, east, west]: the Output row neither moves, is passed nor blocks.
        assertFalse(tube.moveOrder(4, true, game.level, TUBE));
        assertFalse(tube.moveOrder(5, false, game.level, TUBE));
        // Row 2 is west, the Output row; clicking its card leaves it unblocked.
        clickRow(game, CARD, 2);
        assertFalse(tube.isBlocked(W));
        assertEquals(W, tube.getOrder().get(5));

        // With north and south both blocked, the item stays in the tube.
        clickRow(game, CARD, 0);
        clickRow(game, CARD, 1);
        assertNull(send(game, N, S));
        assertEquals(1, tube.getHeldItem().getCount(), "held, neither routed nor ejected");

        // A glass tube on a blocked side is no way on either.
        game.place(Beeline.GLASS_TUBE_ITEM.get(), TUBE.relative(E));
        // The new tube east adds a row, so row 2 is now east.
        assertEquals(List.of("1. north", "2. south", "3. east", "4. west"), rows(game));
        clickRow(game, CARD, 2);
        assertTrue(tube.isBlocked(E));
        game.tickPowered(30, TUBE);
        assertTrue(game.blockEntity(TUBE.relative(E), GlassTubeBlockEntity.class).getHeldItem().isEmpty());
        assertEquals(1, tube.getHeldItem().getCount());
        assertTrue(game.level.entities.isEmpty());
    }

    @Test
    void upCircleMovesARowAboveTheRowShownAboveIt() {
        // South, not connected, lies between north and east in the full order.
        TestGame game = junction(N, E);
        assertEquals(List.of("1. north", "2. east", "3. west"), rows(game));
        clickRow(game, UP, 1);
        assertEquals(List.of("1. east", "2. north", "3. west"), rows(game));
        assertEquals(E, send(game, N, E));
    }
}
