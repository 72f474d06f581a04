/*
 * Sends one cobblestone from a chest through a plain tube, a lubed tube and four more plain tubes
 * into a second chest, powering only the first tube. As the item moves, the test records what each
 * tube shows while it first holds it: the speed state read by ItemTransportTest.speed and the
 * tube's transfer interval. It then checks the boost the lubed tube gives and how that boost runs
 * out over the following hops. Last, it checks the lubed tint from the block and item colour
 * handlers, and the plain tube's lack of one.
 */
package com.brivarix;

import static com.brivarix.ItemTransportTest.speed;
import static com.brivarix.TubePlacementTest.state;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class LubedTubeTest {
    private static final BlockPos FIRST = new BlockPos(0, 64, 0);
    /**
     * Expected ARGB colour for the lubed tint, checked for the block with and without a world and
     * for the item.
     */
    private static final int LUBED_TINT = 0xFFF4C97A;

    @Test
    void itemsLeaveALubedTubeBoostedForThreeHops() {
        TestGame game = new TestGame();
        // chest, tube (Output at the chest), lubed tube, four tubes, chest
        game.place(Items.CHEST, FIRST).place(Beeline.GLASS_TUBE_ITEM.get(), FIRST.east())
                .place(Beeline.LUBED_GLASS_TUBE_ITEM.get(), FIRST.offset(2, 0, 0));
        for (int x = 3; x <= 6; x++) game.place(Beeline.GLASS_TUBE_ITEM.get(), FIRST.offset(x, 0, 0));
        game.place(Items.CHEST, FIRST.offset(7, 0, 0));
        game.chest(FIRST).setItem(0, new ItemStack(Items.COBBLESTONE));
        game.tick(1);
        // The tube's west face, toward the first chest, becomes Output; only then does the powered
        // tube pull the cobblestone out of that chest.
        game.blockEntity(FIRST.east(), GlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, FIRST.east());
        BlockPos lubed = FIRST.offset(2, 0, 0);
        assertSame(Beeline.LUBED_GLASS_TUBE_BLOCK_ENTITY.get(), game.level.getBlockEntity(lubed).getType());

        // What each tube gives the item on arrival: boost tier / boost hops left / base-pace hops, and hop ticks.
        List<String> arrivals = new ArrayList<>();
        Container last = game.chest(FIRST.offset(7, 0, 0));
        // Capped at 200 ticks so a stuck item fails the assertions rather than looping forever;
        // the loop stops on the first tick the last chest holds the cobblestone.
        for (int t = 0; t < 200 && game.count(last, Items.COBBLESTONE) == 0; t++) {
            game.tickPowered(1, FIRST.east());
            // Starts past the tubes already recorded and stops at the first empty one, so each
            // tube x = 1..6 is recorded once, on the first tick it is seen holding the item; six
            // entries in all.
            for (int x = arrivals.size() + 1; x <= 6; x++) {
                GlassTubeBlockEntity tube = game.blockEntity(FIRST.offset(x, 0, 0), GlassTubeBlockEntity.class);
                if (tube.getHeldItem().isEmpty()) break;
                // For example, the lubed tube at x = 2 gives "1/3/4 9": tier 1, three boost hops
                // left, four base-pace hops, and a 9-tick hop.
                arrivals.add(speed(tube.getHeldItem()) + " " + tube.getTransferInterval());
            }
        }
        // Fresh pull 12 ticks; the lubed tube sets tier 1 (1.5x) for 3 more hops; then plain 20.
        assertEquals(List.of("0/0/5 12", "1/3/4 9", "1/2/3 11", "1/1/2 11", "1/0/1 13", "0/0/0 20"), arrivals);
        assertEquals(1, game.count(last, Items.COBBLESTONE));
        // The delivered stack carries no custom data component, so nothing the tubes attached to
        // it in transit remains.
        assertFalse(last.getItem(0).has(DataComponents.CUSTOM_DATA));

        // Tint index 6 is the lubed colour, with or without a world; a plain tube has none.
        BlockColors colors = game.mc.getBlockColors();
        BlockState state = game.mc.level.getBlockState(lubed);
        assertEquals(LUBED_TINT, colors.getColor(state, game.mc.level, lubed, 6));
        // Null level and position must give the same tint, which is the path used when no world is
        // available.
        assertEquals(LUBED_TINT, colors.getColor(state, null, null, 6));
        assertEquals(LUBED_TINT, game.mc.getItemColors().getColor(new ItemStack(Beeline.LUBED_GLASS_TUBE_ITEM.get()), 0));
        // -1 is the no-colour result: a plain glass tube gives no colour for index 6.
        assertEquals(-1, colors.getColor(state(game, FIRST.east()), game.mc.level, FIRST.east(), 6));
    }
}
