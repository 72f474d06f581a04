/*
 * Checks how a glass tube's block state follows its neighbours. An arm property per direction is
 * set only toward a neighbour that connects (chests and other tubes here, not stone). Straight
 * flags mark a tube whose arms lie on one axis. The collision shape is either the straight shape
 * or the hub plus one arm per connection. The helpers at the end read the state at a position into
 * an arm set and a straight-flag string, which the tests compare after each place or break.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class TubePlacementTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);

    @Test
    void armsFollowTheInventoriesAroundAPlacedTube() {
        TestGame game = new TestGame();
        BlockPos tube = CHEST.east(), far = CHEST.offset(2, 0, 0);
        game.place(Items.CHEST, CHEST).place(Beeline.GLASS_TUBE_ITEM.get(), far);

        // Between a chest and a tube: both arms connect, straight east-west; the far tube joins it.
        game.place(Beeline.GLASS_TUBE_ITEM.get(), tube);
        // Both neighbours connect: the chest to the west and the far tube to the east.
        assertEquals(EnumSet.of(Direction.WEST, Direction.EAST), arms(game, tube));
        assertEquals("ew", straight(state(game, tube)));
        // A straight east-west tube uses its own EW_STRAIGHT_SHAPE rather than the union of hub
        // and arms.
        assertEquals(GlassTubeBlock.EW_STRAIGHT_SHAPE, shape(game, tube));
        // The far tube gains only a west arm, since nothing lies east of it.
        assertEquals(EnumSet.of(Direction.WEST), arms(game, far));
        assertEquals("ew", straight(state(game, far)));

        // Stone (also under the tube) is no inventory: those arms stay open.
        game.place(Items.STONE, tube.north());
        assertEquals(EnumSet.of(Direction.WEST, Direction.EAST), arms(game, tube));

        // A chest on the side makes a bend: no straight flag, hub plus one arm per connection.
        game.place(Items.CHEST, tube.south());
        assertEquals(EnumSet.of(Direction.SOUTH, Direction.WEST, Direction.EAST), arms(game, tube));
        assertEquals("", straight(state(game, tube)));
        // The shapes are compared as sets of boxes, so order and repeats in toAabbs do not matter;
        // ARM_SHAPES is indexed by Direction ordinal.
        Set<AABB> bend = new HashSet<>(GlassTubeBlock.HUB_SHAPE.toAabbs());
        for (Direction side : arms(game, tube)) bend.addAll(GlassTubeBlock.ARM_SHAPES[side.ordinal()].toAabbs());
        assertEquals(bend, new HashSet<>(shape(game, tube).toAabbs()));

        // Breaking the neighbours takes the arms back.
        game.breakBlock(tube.south());
        assertEquals(GlassTubeBlock.EW_STRAIGHT_SHAPE, shape(game, tube));
        game.breakBlock(CHEST);
        // With the chest gone, only the east arm to the far tube remains, and a single arm still
        // counts as straight along its axis.
        assertEquals(EnumSet.of(Direction.EAST), arms(game, tube));
        assertEquals("ew", straight(state(game, tube)));
    }

    @Test
    void straightFlagsMarkASingleAxisAndNeverACappedTube() {
        // The game is constructed and discarded before the block is looked up, so only the side
        // effects of its construction are used.
        new TestGame();
        BlockState base = Beeline.GLASS_TUBE.get().defaultBlockState();
        BlockState north = base.setValue(GlassTubeBlock.propertyFor(Direction.NORTH), true);
        BlockState northSouth = north.setValue(GlassTubeBlock.propertyFor(Direction.SOUTH), true);
        // One arm or two opposite arms give the same axis flag, while arms on two different axes
        // (the EAST case below) give none.
        assertEquals("ns", straight(GlassTubeBlock.withStraightFlags(north)));
        assertEquals("ns", straight(GlassTubeBlock.withStraightFlags(northSouth)));
        assertEquals("ud", straight(GlassTubeBlock.withStraightFlags(base.setValue(GlassTubeBlock.propertyFor(Direction.DOWN), true))));
        assertEquals("", straight(GlassTubeBlock.withStraightFlags(north.setValue(GlassTubeBlock.propertyFor(Direction.EAST), true))));
        // A capped tube gets no straight flag even when it has opposite arms.
        assertEquals("", straight(GlassTubeBlock.withStraightFlags(northSouth.setValue(GlassTubeBlock.CAPPED, true))));
    }

    static BlockState state(TestGame game, BlockPos pos) {
        return game.level.getBlockState(pos);
    }

    static VoxelShape shape(TestGame game, BlockPos pos) {
        return state(game, pos).getShape(game.level, pos);
    }

    /**
     * Reads each direction's boolean arm property, in Direction.values order.
     */
    static EnumSet<Direction> arms(TestGame game, BlockPos pos) {
        EnumSet<Direction> arms = EnumSet.noneOf(Direction.class);
        for (Direction side : Direction.values()) {
            if (state(game, pos).getValue(GlassTubeBlock.propertyFor(side))) arms.add(side);
        }
        return arms;
    }

    static String straight(BlockState state) {
        // Concatenates the flags that are set, so an empty string means none is set and two set
        // flags would read as, for example, nsew.
        return (state.getValue(GlassTubeBlock.NS_STRAIGHT) ? "ns" : "") + (state.getValue(GlassTubeBlock.EW_STRAIGHT) ? "ew" : "")
                + (state.getValue(GlassTubeBlock.UD_STRAIGHT) ? "ud" : "");
    }
}
