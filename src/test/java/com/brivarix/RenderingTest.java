/*
 * Renders single block-entity frames through the TestGame client and checks the block-local
 * position (0 to 1 on each axis) of each item drawn. The first test covers a tube's batch layers
 * and an item's path from entry wall to hub to exit wall, a socketed drone, and an item moving
 * through a genetic sorting pipe. The second checks that an item a tube pushes into a pipe is
 * drawn at the pipe's input wall, which needs the client to see the arrival. The third reads block
 * and item colour handlers: face colours follow connection roles and junctions, and tint index 6
 * gives the lube and pipe colours.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.core.content.energy.EngineBlock;
import forestry.core.content.energy.tiles.EngineBlockEntity;
import java.util.List;
import net.minecraft.client.renderer.entity.ItemRenderer.Rendered;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderingTest {
    private static final GlassTubeBlockEntity.ConnectionRole OUTPUT = GlassTubeBlockEntity.ConnectionRole.OUTPUT;

    /**
     * Clears the recorded draws first so only this frame's items are returned, and copies the list
     * because the same list is reused by the next frame.
     */
    private static List<Rendered> frame(TestGame game, BlockPos pos) {
        game.mc.getItemRenderer().rendered.clear();
        assertTrue(game.mc.renderBlockEntity(pos, 0));
        return List.copyOf(game.mc.getItemRenderer().rendered);
    }

    /**
     * Positions are floats, so they are compared within a 1e-4 distance instead of exactly.
     */
    private static void assertAt(float x, float y, float z, Rendered drawn) {
        Vector3f at = drawn.translation();
        assertTrue(at.distance(x, y, z) < 1e-4, "drawn at " + at);
    }

    @Test
    void aFrameDrawsTubeItemsAlongTheirPathTheSocketedDroneAndPipeItems() {
        TestGame game = new TestGame();
        BlockPos chest = new BlockPos(0, 64, 0), tube = chest.east();
        game.place(Items.CHEST, chest).place(Beeline.GLASS_TUBE_ITEM.get(), tube).place(Items.CHEST, tube.east())
                .place(EngineBlock.ITEM, tube.south());
        EngineBlockEntity engine = game.blockEntity(tube.south(), EngineBlockEntity.class);
        engine.setActive(true);
        engine.pistonSpeedServer = 1;
        GlassTubeBlockEntity be = game.blockEntity(tube, GlassTubeBlockEntity.class);
        game.tick(1);
        be.setConnectionRole(Direction.WEST, OUTPUT, game.level, tube);
        // A pull quantity of 16 lets each test batch, up to 9 items, leave the chest in one pull.
        be.setPullQuantity(Direction.WEST, 16, game.level, tube);

        // 1-2 items one layer, 3-8 two, 9+ three; each batch starts at its entry wall.
        for (int[] c : new int[][] {{2, 1}, {3, 2}, {8, 2}, {9, 3}}) {
            game.chest(chest).setItem(0, new ItemStack(Items.COBBLESTONE, c[0]));
            game.tick(1);
            List<Rendered> drawn = frame(game, tube);
            assertEquals(c[1], drawn.size(), c[0] + " items");
            assertAt(0, 0.5f, 0.5f, drawn.get(0));
            // 40 ticks lets the batch travel on into the east chest before the next case fills the
            // first chest.
            game.tick(40);
        }
        // Then to the hub, and out toward the exit wall.
        game.chest(chest).setItem(0, new ItemStack(Items.COBBLESTONE));
        game.tick(1);
        while (be.getPendingExitDirection() == null) game.tick(1);
        assertAt(0.5f, 0.5f, 0.5f, frame(game, tube).get(0));
        game.tick(1);
        // One tick later the item must lie between the centre and the east wall (0.5 < x <= 1),
        // moving toward the east chest.
        float x = frame(game, tube).get(0).translation().x;
        assertTrue(x > 0.5f && x <= 1, "x " + x);

        // A socketed drone is drawn toward its socket face (UP when alone).
        BlockPos socketed = new BlockPos(10, 64, 0);
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), socketed);
        ItemStack drone = GeneticSortingPipeTest.species("forestry:forest").createStack(BeeLifeStage.DRONE);
        game.hold(drone.copy());
        // 13/16 = 0.8125 is the top-face click height, and the drone is drawn at that same height,
        // centred on x and z.
        game.click(socketed, 0.5, 13 / 16.0, 0.5, Direction.UP);
        Rendered bee = frame(game, socketed).get(0);
        // The drawn stack must be the same item with the same components as the drone that was
        // inserted.
        assertTrue(ItemStack.isSameItemSameComponents(drone, bee.stack()));
        assertAt(0.5f, 0.8125f, 0.5f, bee);

        // A pipe item pulled from the chest below: from that wall to the hub, then to the exit wall.
        BlockPos pipe = new BlockPos(20, 65, 0);
        game.place(Items.CHEST, pipe.below()).place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), pipe)
                .place(Items.CHEST, pipe.north());
        game.chest(pipe.below()).setItem(0, new ItemStack(Items.COBBLESTONE));
        // Energy goes in straight through the pipe's energy capability, with no side given, so no
        // engine is needed.
        game.level.getCapability(Capabilities.EnergyStorage.BLOCK, pipe, null).receiveEnergy(20, false);
        game.tick(1);
        // y = 0 is the bottom wall, where the item entered from the chest below.
        assertAt(0.5f, 0, 0.5f, frame(game, pipe).get(0));
        // Every 5 ticks the item moves a quarter block: up to y = 0.25, then to the hub, then
        // toward the north wall (north is -z), reaching z = 0.25.
        for (float[] p : new float[][] {{0.5f, 0.25f, 0.5f}, {0.5f, 0.5f, 0.5f}, {0.5f, 0.5f, 0.25f}}) {
            game.tick(5);
            assertAt(p[0], p[1], p[2], frame(game, pipe).get(0));
        }
    }

    @Test
    void anItemATubePushesIntoAPipeIsDrawnFromItsInputWall() {
        TestGame game = new TestGame();
        BlockPos chest = new BlockPos(0, 64, 0), tube = chest.east(), pipe = tube.east();
        game.place(Items.CHEST, chest).place(Beeline.GLASS_TUBE_ITEM.get(), tube)
                .place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), pipe).place(Items.CHEST, pipe.north());
        game.tick(1);
        game.blockEntity(tube, GlassTubeBlockEntity.class).setConnectionRole(Direction.WEST, OUTPUT, game.level, tube);
        game.chest(chest).setItem(0, new ItemStack(Items.COBBLESTONE));
        GeneticSortingPipeBlockEntity be = game.blockEntity(pipe, GeneticSortingPipeBlockEntity.class);
        // Powers the tube for at most 60 ticks, stopping once the pipe has the item buffered on
        // its west face.
        for (int i = 0; i < 60 && be.getBufferedItem(Direction.WEST).isEmpty(); i++) game.tickPowered(1, tube);
        assertEquals(1, be.getBufferedItem(Direction.WEST).getCount());
        List<Rendered> drawn = frame(game, pipe);
        assertEquals(1, drawn.size(), "the client must see the arrival to draw its approach");
        assertAt(0, 0.5f, 0.5f, drawn.get(0));
    }

    /**
     * Reads the client level's block state, so the colour reflects what the client was sent.
     */
    private static int color(TestGame game, BlockPos pos, int tint) {
        return game.mc.getBlockColors().getColor(game.mc.level.getBlockState(pos), game.mc.level, pos, tint);
    }

    @Test
    void colourHandlersFollowRolesJunctionsLubeAndPipeFaces() {
        TestGame game = new TestGame();
        BlockPos chest = new BlockPos(0, 64, 0), tube = chest.east();
        // Face tints use the direction ordinal (0 to 5) as the tint index; index 6 falls past the
        // six faces and is used below for the lube and pipe body colours.
        int west = Direction.WEST.ordinal(), north = Direction.NORTH.ordinal(), east = Direction.EAST.ordinal();
        game.place(Items.CHEST, chest).place(Beeline.GLASS_TUBE_ITEM.get(), tube);
        game.tick(1);
        // The face on the chest side starts with the Input colour, and the unconnected east face
        // shows the default ring colour.
        assertEquals(GlassTubeBlock.INPUT_COLOR, color(game, tube, west));
        assertEquals(GlassTubeBlock.DEFAULT_RING_COLOR, color(game, tube, east));
        game.blockEntity(tube, GlassTubeBlockEntity.class).setConnectionRole(Direction.WEST, OUTPUT, game.level, tube);
        assertEquals(GlassTubeBlock.OUTPUT_COLOR, color(game, tube, west));
        // Three connections make a junction: its non-Output arms take their direction's colour.
        game.place(Items.CHEST, tube.north()).place(Beeline.GLASS_TUBE_ITEM.get(), tube.east());
        game.tick(1);
        assertEquals(0xFFEDE4A6, color(game, tube, north));
        // The Output arm keeps its role colour at a junction, unlike the other arms.
        assertEquals(GlassTubeBlock.OUTPUT_COLOR, color(game, tube, west));

        BlockPos lubed = new BlockPos(10, 64, 0), pipe = new BlockPos(20, 64, 0);
        game.place(Beeline.LUBED_GLASS_TUBE_ITEM.get(), lubed).place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), pipe);
        assertEquals(0xFFF4C97A, color(game, lubed, 6));
        var items = game.mc.getItemColors();
        assertEquals(0xFFF4C97A, items.getColor(new ItemStack(Beeline.LUBED_GLASS_TUBE_ITEM.get()), 0));
        // The pipe answers both tint 6 and per-face indices such as north.
        assertEquals(0xFFBDA7FF, color(game, pipe, 6));
        assertEquals(0xFFEDE4A6, color(game, pipe, north));
        // The pipe item is tinted at index 2, whereas the lubed tube item uses index 0.
        assertEquals(0xFFBDA7FF, items.getColor(new ItemStack(Beeline.GENETIC_SORTING_PIPE_ITEM.get()), 2));
        // The default state with no level or position gives -1, no colour, at index 0.
        assertEquals(-1, game.mc.getBlockColors().getColor(Beeline.GLASS_TUBE.get().defaultBlockState(), null, null, 0));
    }
}
