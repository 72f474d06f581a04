/*
 * Drives the glass-tube arm screen through TestGame the way a player would. Clicking a tube's ring
 * opens TubeArmScreen, and clicks at fixed window points switch the arm between input and output,
 * cycle the pull mode and step a custom quantity. Each step is checked both in the tube block
 * entity and in what the screen draws. The helpers read recorded draw calls (text, blits,
 * tooltips) from a rendered frame, so every render reflects the state left by the clicks before
 * it. Further tests check that stored energy clears the No Power error and that pull quantities
 * clamp.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import forestry.core.content.energy.EngineBlock;
import forestry.core.content.energy.tiles.EngineBlockEntity;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class TubeArmScreenTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0), TUBE = CHEST.east();
    private static final Direction W = Direction.WEST;
    // Window-relative points of the output layout (90x78): role, mode, minus, plus, error ledger.
    private static final int[] ROLE = {30, 20}, MODE = {30, 56}, MINUS = {12, 60}, PLUS = {74, 60}, LEDGER = {-12, 12};

    /**
     * Each click is a separate left-button (0) press at the same window point, so times=8 steps a
     * counter eight times.
     */
    private static void click(TestGame game, int[] at, int times) {
        for (int i = 0; i < times; i++) game.clickScreen(at[0], at[1], 0);
    }

    private static List<String> texts(GuiGraphics g) {
        return g.draws(GuiGraphics.Text.class).stream().map(GuiGraphics.Text::text).toList();
    }

    /** Minus then plus circle: drawn grey (disabled)? */
    private static List<Boolean> circlesGrey(GuiGraphics g) {
        // Circle sprites are picked out by texture column 17 and width 10, then sorted left to
        // right so minus (x 12) comes before plus (x 74); a red channel below 1 means the blit was
        // tinted, which is read as disabled.
        return g.draws(GuiGraphics.Blit.class).stream().filter(b -> b.u() == 17 && b.width() == 10)
                .sorted((a, b) -> a.x() - b.x()).map(b -> b.color().r() < 1).toList();
    }

    private static boolean noPowerShown(TestGame game) {
        // Rendering with the mouse over the ledger point makes the error ledger draw its tooltip,
        // and that tooltip names the error.
        return game.renderScreen(LEDGER[0], LEDGER[1]).draws(GuiGraphics.Tooltip.class).stream()
                .anyMatch(t -> t.lines().contains("No Power"));
    }

    private static TestGame outputArm(TestGame game) {
        game.tick(1);
        game.clickRing(TUBE, W);
        // Clicking the ring on the tube's west side opens the arm that faces the chest at CHEST.
        assertEquals(W, assertInstanceOf(TubeArmScreen.class, game.mc.screen).getMenu().getDirection());
        GuiGraphics input = game.renderScreen(0, 0);
        assertTrue(input.draws(GuiGraphics.Blit.class).get(0).texture().getPath().endsWith("input_background.png"));
        // Keeping only texts without spaces leaves the single-word labels, so the input screen
        // must show just its role and no mode label such as Single.
        assertEquals(List.of("Input"), texts(input).stream().filter(t -> !t.contains(" ")).toList());
        // One role click turns the input arm into an output arm, and callers rely on the arm being
        // an output afterwards.
        click(game, ROLE, 1);
        return game;
    }

    @Test
    void ringClickOpensTheArmScreenWhoseButtonsSetRoleQuantityAndPullSize() {
        TestGame game = new TestGame();
        game.place(Items.CHEST, CHEST).place(Beeline.GLASS_TUBE_ITEM.get(), TUBE).place(Items.CHEST, TUBE.east());
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        outputArm(game);
        assertEquals(GlassTubeBlockEntity.ConnectionRole.OUTPUT, tube.getConnectionRole(W));
        GuiGraphics output = game.renderScreen(0, 0);
        assertTrue(output.draws(GuiGraphics.Blit.class).get(0).texture().getPath().endsWith("output_background.png"));
        assertTrue(texts(output).containsAll(List.of("Output", "Single", "Pull Qty: 1")));
        assertTrue(noPowerShown(game), "an Output with no stored energy shows the error");

        // Mode cycling traced: Single gives 1, the next click gives 16, and the click after that
        // gives Custom, which starts at 8.
        click(game, MODE, 1);
        assertEquals(16, tube.getPullQuantity(W));
        click(game, MODE, 1);
        GuiGraphics custom = game.renderScreen(0, 0);
        assertTrue(texts(custom).containsAll(List.of("Custom", "Pull Qty: 8")));
        assertEquals(List.of(false, false), circlesGrey(custom));
        // The custom range is 2 to 15: 8 plus eight clicks stops at 15 and greys plus, 15 minus
        // fourteen clicks stops at 2 and greys minus, and three more plus clicks give 5.
        click(game, PLUS, 8);
        assertEquals(15, tube.getPullQuantity(W));
        assertEquals(List.of(false, true), circlesGrey(game.renderScreen(0, 0)));
        click(game, MINUS, 14);
        assertEquals(2, tube.getPullQuantity(W));
        assertEquals(List.of(true, false), circlesGrey(game.renderScreen(0, 0)));
        click(game, PLUS, 3);
        assertEquals(5, tube.getPullQuantity(W));

        // Energy pays one item per pull; a running engine pulls the set quantity per stroke.
        game.chest(CHEST).setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        game.tickPowered(1, TUBE);
        // Energy alone pays for one item per pull, so 40 becomes 39.
        assertEquals(39, game.count(game.chest(CHEST), Items.COBBLESTONE));
        game.tick(25);
        game.place(EngineBlock.ITEM, TUBE.south());
        EngineBlockEntity engine = game.blockEntity(TUBE.south(), EngineBlockEntity.class);
        engine.setActive(true);
        engine.pistonSpeedServer = 0.25f;
        game.tick(1);
        // With the engine running, the set quantity of 5 is pulled in one stroke, so 39 becomes
        // 34.
        assertEquals(34, game.count(game.chest(CHEST), Items.COBBLESTONE));
    }

    @Test
    void noPowerErrorLeavesOnceTheOutputHoldsAPullsEnergy() {
        TestGame game = new TestGame();
        // No chest sits east of the tube here; place returns the game, so the calls chain straight
        // into outputArm.
        outputArm(game.place(Items.CHEST, CHEST).place(Beeline.GLASS_TUBE_ITEM.get(), TUBE));
        assertTrue(noPowerShown(game));
        game.tickPowered(1, TUBE);
        assertFalse(noPowerShown(game), "the tube holds a pull's energy; the client menu must see it");
    }

    @Test
    void pullQuantitiesAreClamped() {
        TestGame game = new TestGame().place(Beeline.GLASS_TUBE_ITEM.get(), TUBE);
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        // setPullQuantity clamps to 1..16, so 0 reads back as 1 and 40 as 16.
        tube.setPullQuantity(W, 0, game.level, TUBE);
        assertEquals(1, tube.getPullQuantity(W));
        tube.setPullQuantity(W, 40, game.level, TUBE);
        assertEquals(16, tube.getPullQuantity(W));
        // adjustCustomPullQuantity adds a delta and clamps to 2..15, so +10 ends at 15 and then
        // -20 ends at 2.
        tube.adjustCustomPullQuantity(W, 10, game.level, TUBE);
        assertEquals(15, tube.getCustomPullQuantity(W));
        tube.adjustCustomPullQuantity(W, -20, game.level, TUBE);
        assertEquals(2, tube.getCustomPullQuantity(W));
    }
}
