/*
 * Defines a pipe block whose state records, for each side, whether it links to a neighbor that
 * exposes an item handler, along with straight-run, capped and render-refresh flags, while a
 * companion block entity holds per-arm connection roles, the capped side and carried items. Side
 * flags are recomputed on placement, on each neighbor shape update and after player edits, and
 * each of these writes passes through withStraightFlags so the three straight flags stay
 * consistent with the six side flags and CAPPED. Hitboxes, arm picking and ring colors read both
 * the state and the block entity, so the two must be changed together. Right-clicks disconnect,
 * cap, uncap or reconnect arms, or open role menus, and all changes happen on the server. Removal
 * spills held items, and ticking runs only server-side.
 */
package com.brivarix;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Block half of the tube; per-arm roles and the capped direction live in the GlassTubeBlockEntity
 * at the same position, not in the state.
 */
public class GlassTubeBlock extends BaseEntityBlock {
    /**
     * Used by codec(); simpleCodec rebuilds the block from its Properties alone, so the
     * constructor may take nothing else.
     */
    public static final MapCodec<GlassTubeBlock> CODEC = simpleCodec(GlassTubeBlock::new);

    /**
     * The straight flags are derived, not set directly: withStraightFlags turns on at most one of
     * them, when exactly one axis has connections and the tube is uncapped, and getShape checks
     * them before building a hub-and-arms shape.
     */
    public static final BooleanProperty NS_STRAIGHT = BooleanProperty.create("ns_straight");
    public static final BooleanProperty EW_STRAIGHT = BooleanProperty.create("ew_straight");
    public static final BooleanProperty UD_STRAIGHT = BooleanProperty.create("ud_straight");

    /**
     * Says only that some end is capped; which side is capped is read from the tube entity through
     * getCappedDirection.
     */
    public static final BooleanProperty CAPPED = BooleanProperty.create("capped");

    // Toggled only to force a block update so clients re-render the tube.
    public static final BooleanProperty RENDER_PULSE = BooleanProperty.create("render_pulse");

    /**
     * Shapes use pixel units of a 16-unit block; the hub is the central 8x8x8 cube, which is 0.25
     * to 0.75 on each axis once box converts it to block units.
     */
    static final VoxelShape HUB_SHAPE = box(4, 4, 4, 12, 12, 12);
    /**
     * Per-side arrays are indexed by Direction.ordinal() and filled in the static block below; the
     * ring is the 10x10 collar, 2 deep, at the block face, and the glass is the 8x8 section
     * between the ring and the hub.
     */
    static final VoxelShape[] ARM_RING_SHAPES = new VoxelShape[6];
    static final VoxelShape[] ARM_GLASS_SHAPES = new VoxelShape[6];

    /**
     * Ring plus glass for each side. pickTargetedArm tests against bounds(), so for DOWN the box
     * spans 3 to 13 in x and z and 0 to 4 in y.
     */
    static final VoxelShape[] ARM_SHAPES = new VoxelShape[6];

    /**
     * Each straight shape equals the hub plus both arms of one axis. For east-west the glass runs
     * from x 2 to 14, with rings at 0 to 2 and 14 to 16, so a tube connected on only one side
     * still shows both end rings.
     */
    static final VoxelShape EW_STRAIGHT_SHAPE = Shapes.or(
            box(0, 3, 3, 2, 13, 13),
            Shapes.or(
                    box(2, 4, 4, 14, 12, 12),
                    box(14, 3, 3, 16, 13, 13)
            )
    );

    static final VoxelShape NS_STRAIGHT_SHAPE = Shapes.or(
            box(3, 3, 0, 13, 13, 2),
            Shapes.or(
                    box(4, 4, 2, 12, 12, 14),
                    box(3, 3, 14, 13, 13, 16)
            )
    );

    static final VoxelShape UD_STRAIGHT_SHAPE = Shapes.or(
            box(3, 0, 3, 13, 2, 13),
            Shapes.or(
                    box(4, 2, 4, 12, 14, 12),
                    box(3, 14, 3, 13, 16, 13)
            )
    );

    static {
        ARM_RING_SHAPES[Direction.DOWN.ordinal()] = box(3, 0, 3, 13, 2, 13);
        ARM_RING_SHAPES[Direction.UP.ordinal()] = box(3, 14, 3, 13, 16, 13);
        ARM_RING_SHAPES[Direction.NORTH.ordinal()] = box(3, 3, 0, 13, 13, 2);
        ARM_RING_SHAPES[Direction.SOUTH.ordinal()] = box(3, 3, 14, 13, 13, 16);
        ARM_RING_SHAPES[Direction.WEST.ordinal()] = box(0, 3, 3, 2, 13, 13);
        ARM_RING_SHAPES[Direction.EAST.ordinal()] = box(14, 3, 3, 16, 13, 13);

        ARM_GLASS_SHAPES[Direction.DOWN.ordinal()] = box(4, 2, 4, 12, 4, 12);
        ARM_GLASS_SHAPES[Direction.UP.ordinal()] = box(4, 12, 4, 12, 14, 12);
        ARM_GLASS_SHAPES[Direction.NORTH.ordinal()] = box(4, 4, 2, 12, 12, 4);
        ARM_GLASS_SHAPES[Direction.SOUTH.ordinal()] = box(4, 4, 12, 12, 12, 14);
        ARM_GLASS_SHAPES[Direction.WEST.ordinal()] = box(2, 4, 4, 4, 12, 12);
        ARM_GLASS_SHAPES[Direction.EAST.ordinal()] = box(12, 4, 4, 14, 12, 12);

        // Runs after both arrays are filled above; if it ran earlier, Shapes.or would receive null
        // entries.
        for (Direction side : Direction.values()) {
            int index = side.ordinal();
            ARM_SHAPES[index] = Shapes.or(ARM_RING_SHAPES[index], ARM_GLASS_SHAPES[index]);
        }
    }

    /**
     * Face plates 12 pixels square and 2 deep, one per side, indexed by Direction.ordinal().
     */
    static final VoxelShape[] FLANGE_SHAPES = new VoxelShape[6];

    static {
        FLANGE_SHAPES[Direction.DOWN.ordinal()] = box(2, 0, 2, 14, 2, 14);
        FLANGE_SHAPES[Direction.UP.ordinal()] = box(2, 14, 2, 14, 16, 14);
        FLANGE_SHAPES[Direction.NORTH.ordinal()] = box(2, 2, 0, 14, 14, 2);
        FLANGE_SHAPES[Direction.SOUTH.ordinal()] = box(2, 2, 14, 14, 14, 16);
        FLANGE_SHAPES[Direction.WEST.ordinal()] = box(0, 2, 2, 2, 14, 14);
        FLANGE_SHAPES[Direction.EAST.ordinal()] = box(14, 2, 2, 16, 14, 14);
    }

    /**
     * Every property starts false, so the default state is an unconnected, uncapped hub;
     * getStateForPlacement then fills in the side flags.
     */
    public GlassTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.NORTH, false)
                .setValue(BlockStateProperties.SOUTH, false)
                .setValue(BlockStateProperties.EAST, false)
                .setValue(BlockStateProperties.WEST, false)
                .setValue(BlockStateProperties.UP, false)
                .setValue(BlockStateProperties.DOWN, false)
                .setValue(NS_STRAIGHT, false)
                .setValue(EW_STRAIGHT, false)
                .setValue(UD_STRAIGHT, false)
                .setValue(CAPPED, false)
                .setValue(RENDER_PULSE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Each property passed to setValue anywhere in this class must be added here, because setting
     * an unregistered property throws IllegalArgumentException.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(
                BlockStateProperties.NORTH,
                BlockStateProperties.SOUTH,
                BlockStateProperties.EAST,
                BlockStateProperties.WEST,
                BlockStateProperties.UP,
                BlockStateProperties.DOWN,
                NS_STRAIGHT,
                EW_STRAIGHT,
                UD_STRAIGHT,
                CAPPED,
                RENDER_PULSE
        );
    }

    /**
     * Helper for callers that hold only a position. It changes nothing if the block there is no
     * longer a tube, so a call made after the tube is broken has no effect.
     */
    static void pulseRenderRefresh(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof GlassTubeBlock)) {
            return;
        }

        // Cycling the flag triggers a block update so clients redraw the tube.
        level.setBlock(pos, state.cycle(RENDER_PULSE), Block.UPDATE_ALL);
    }

    /**
     * Derives the straight flags from the side flags and CAPPED. An axis counts when either of its
     * two sides is connected. Example: north alone, or north and south, gives axesWithAny 1 and
     * sets NS_STRAIGHT; north plus up gives 2, so all three flags are false and the tube shows as
     * hub and arms. No connections gives 0 and leaves all three false.
     */
    protected static BlockState withStraightFlags(BlockState state) {
        boolean north = state.getValue(BlockStateProperties.NORTH);
        boolean south = state.getValue(BlockStateProperties.SOUTH);
        boolean east = state.getValue(BlockStateProperties.EAST);
        boolean west = state.getValue(BlockStateProperties.WEST);
        boolean up = state.getValue(BlockStateProperties.UP);
        boolean down = state.getValue(BlockStateProperties.DOWN);

        boolean nsHasAny = north || south;
        boolean ewHasAny = east || west;
        boolean udHasAny = up || down;

        int axesWithAny = 0;
        if (nsHasAny) {
            axesWithAny++;
        }
        if (ewHasAny) {
            axesWithAny++;
        }
        if (udHasAny) {
            axesWithAny++;
        }

        // A capped tube never counts as straight, so it falls back to the hub-and-arms shape.
        boolean capped = state.getValue(CAPPED);

        return state
                .setValue(NS_STRAIGHT, !capped && nsHasAny && axesWithAny == 1)
                .setValue(EW_STRAIGHT, !capped && ewHasAny && axesWithAny == 1)
                .setValue(UD_STRAIGHT, !capped && udHasAny && axesWithAny == 1);
    }

    /**
     * Returning false keeps fluids from replacing the tube.
     */
    @Override
    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        return false;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * withStraightFlags keeps the straight flags mutually exclusive, so the order of these three
     * tests does not change the result.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(EW_STRAIGHT)) {
            return EW_STRAIGHT_SHAPE;
        }

        if (state.getValue(NS_STRAIGHT)) {
            return NS_STRAIGHT_SHAPE;
        }

        if (state.getValue(UD_STRAIGHT)) {
            return UD_STRAIGHT_SHAPE;
        }

        // If no tube entity is found, only the side flags decide which arms appear, so
        // disconnected arms get no hitbox; with an entity, hasArmHitbox also counts them.
        GlassTubeBlockEntity tube = level.getBlockEntity(pos) instanceof GlassTubeBlockEntity found ? found : null;
        VoxelShape shape = HUB_SHAPE;

        for (Direction side : Direction.values()) {
            boolean hasArm = tube != null ? hasArmHitbox(state, tube, side) : state.getValue(propertyFor(side));
            if (hasArm) {
                shape = Shapes.or(shape, ARM_SHAPES[side.ordinal()]);
            }
        }

        return shape;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();

        for (Direction side : Direction.values()) {
            state = state.setValue(propertyFor(side), canConnectDirection(level, pos, side));
        }

        return withStraightFlags(state);
    }

    /**
     * Runs when the neighbor in direction changes; only that one side flag is recomputed, and the
     * other five keep their values.
     */
    @Override
    protected BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        boolean connected = canConnectDirection(level, pos, direction);
        BlockState updated = state.setValue(propertyFor(direction), connected);

        // If a connectable neighbor appears on the capped end, the cap is dropped in both the
        // entity and the state so that arm can link. This needs a real Level, because the block
        // entity must be reached.
        if (connected
                && state.getValue(CAPPED)
                && level instanceof Level realLevel
                && realLevel.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube
                && tube.getCappedDirection() == direction) {
            tube.setCappedDirection(null, realLevel, pos);
            updated = updated.setValue(CAPPED, false);
        }

        // The straight flags are derived after the cap change, because clearing CAPPED can turn a
        // straight flag back on.
        return withStraightFlags(updated);
    }

    /**
     * A side connects only when level is a full Level, the block at pos.relative(direction) offers
     * an item handler on its face toward this tube, and this tube has not marked the side
     * DISCONNECTED. Any other LevelAccessor yields false.
     */
    protected static boolean canConnect(LevelAccessor level, BlockPos pos, Direction direction) {
        if (!(level instanceof Level realLevel)) {
            return false;
        }

        IItemHandler neighbor = GlassTubeBlockEntity
                .getNeighborItemHandler(realLevel, pos.relative(direction), direction.getOpposite());
        if (neighbor == null) {
            return false;
        }

        if (realLevel.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube
                && tube.getConnectionRole(direction)
                == GlassTubeBlockEntity.ConnectionRole.DISCONNECTED) {
            return false;
        }

        return true;
    }

    /**
     * Instance hook over canConnect; placement, shape updates and refreshConnection all go through
     * it, so a subclass can change the connection rules in one place.
     */
    protected boolean canConnectDirection(LevelAccessor level, BlockPos pos, Direction direction) {
        return canConnect(level, pos, direction);
    }

    /**
     * Maps each direction to the standard side property; the switch covers all six constants, so
     * it needs no default.
     */
    static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case DOWN -> BlockStateProperties.DOWN;
            case UP -> BlockStateProperties.UP;
            case NORTH -> BlockStateProperties.NORTH;
            case SOUTH -> BlockStateProperties.SOUTH;
            case WEST -> BlockStateProperties.WEST;
            case EAST -> BlockStateProperties.EAST;
        };
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GlassTubeBlockEntity(pos, state);
    }

    /**
     * An arm has a hitbox when its side is connected, or when the side is marked DISCONNECTED and
     * is not the capped end. This keeps disconnected arms clickable so they can be reconnected or
     * capped.
     */
    private static boolean hasArmHitbox(BlockState state, GlassTubeBlockEntity tube, Direction side) {
        if (state.getValue(propertyFor(side))) {
            return true;
        }

        boolean cappedSide = state.getValue(CAPPED)
                && tube.getCappedDirection() == side;
        return !cappedSide
                && tube.getConnectionRole(side)
                == GlassTubeBlockEntity.ConnectionRole.DISCONNECTED;
    }

    /**
     * The hit point is made relative to the block corner and tested against each arm's bounds in
     * Direction.values() order (down, up, north, south, west, east), and the first match wins. If
     * no arm box contains the point, the face that was hit is returned instead.
     */
    protected static Direction pickTargetedArm(BlockState state, BlockPos pos,
                                               BlockHitResult hitResult,
                                               GlassTubeBlockEntity tube) {
        Vec3 p = hitResult.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        for (Direction side : Direction.values()) {
            if (hasArmHitbox(state, tube, side)
                    && containsInclusive(ARM_SHAPES[side.ordinal()].bounds(), p)) {
                return side;
            }
        }
        return hitResult.getDirection();
    }

    /**
     * Includes the box surface, with a 1.0e-4 margin, because a hit location lies exactly on the
     * struck face and rounding could otherwise place it just outside.
     */
    protected static boolean containsInclusive(AABB bounds, Vec3 point) {
        double e = 1.0e-4;
        return point.x >= bounds.minX - e && point.x <= bounds.maxX + e
                && point.y >= bounds.minY - e && point.y <= bounds.maxY + e
                && point.z >= bounds.minZ - e && point.z <= bounds.maxZ + e;
    }

    /**
     * True when the hit lies in or on the hub cube, 0.25 to 0.75 on each axis in block units.
     */
    private static boolean isHubClick(BlockPos pos, BlockHitResult hitResult) {
        Vec3 p = hitResult.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        return containsInclusive(HUB_SHAPE.bounds(), p);
    }

    /**
     * Tests only the ring collar of the given side, so a hit on that arm's glass returns false.
     */
    private static boolean isRingClick(BlockPos pos, BlockHitResult hitResult, Direction facing) {
        Vec3 p = hitResult.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        return containsInclusive(ARM_RING_SHAPES[facing.ordinal()].bounds(), p);
    }

    /**
     * Returns face when the tube runs straight along that face's axis and face has no connection.
     * Example: with NS_STRAIGHT and only north connected, a click on the south face returns SOUTH,
     * while the north face returns null because it is connected.
     */
    @Nullable
    private static Direction openStraightEndFacing(BlockState state, Direction face) {
        boolean onStraightAxis = switch (face) {
            case UP, DOWN -> state.getValue(UD_STRAIGHT);
            case NORTH, SOUTH -> state.getValue(NS_STRAIGHT);
            case EAST, WEST -> state.getValue(EW_STRAIGHT);
        };
        if (!onStraightAxis) {
            return null;
        }
        if (state.getValue(propertyFor(face))) {
            return null;
        }
        return face;
    }

    /**
     * Three or more connected sides make a junction; a corner or a straight run of two sides does
     * not.
     */
    private static boolean isGenuineJunction(BlockState state) {
        int connected = 0;
        for (Direction side : Direction.values()) {
            if (state.getValue(propertyFor(side))) {
                connected++;
            }
        }
        return connected >= 3;
    }

    /**
     * ARGB ring colors. Each junction arm takes the color of its own direction, and the west slot
     * reuses INPUT_COLOR.
     */
    public static final int OUTPUT_COLOR = 0xFF608E58;
    public static final int INPUT_COLOR = 0xFFA9C7ED;
    public static final int DEFAULT_RING_COLOR = 0xFFF3B33B;
    public static final int[] JUNCTION_DIRECTION_COLORS = new int[6];
    static {
        JUNCTION_DIRECTION_COLORS[Direction.DOWN.ordinal()] = 0xFFF2B6B6;
        JUNCTION_DIRECTION_COLORS[Direction.UP.ordinal()] = 0xFFF2CBA6;
        JUNCTION_DIRECTION_COLORS[Direction.NORTH.ordinal()] = 0xFFEDE4A6;
        JUNCTION_DIRECTION_COLORS[Direction.SOUTH.ordinal()] = 0xFFA6E0D6;
        JUNCTION_DIRECTION_COLORS[Direction.WEST.ordinal()] = INPUT_COLOR;
        JUNCTION_DIRECTION_COLORS[Direction.EAST.ordinal()] = 0xFFC9B3E8;
    }

    /**
     * Precedence: no tube entity gives the default, then an OUTPUT arm always wins, then any arm
     * on a junction takes its direction's color, then INPUT, then the default. Example: an INPUT
     * arm on a three-way junction gets the junction color for its side, not INPUT_COLOR.
     */
    public static int roleColorFor(BlockState state, BlockGetter level,
                                   BlockPos pos, Direction facing) {
        if (!(level.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube)) {
            return DEFAULT_RING_COLOR;
        }

        GlassTubeBlockEntity.ConnectionRole role = tube.getConnectionRole(facing);
        if (role == GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
            return OUTPUT_COLOR;
        }
        if (isGenuineJunction(state)) {
            return JUNCTION_DIRECTION_COLORS[facing.ordinal()];
        }
        if (role == GlassTubeBlockEntity.ConnectionRole.INPUT) {
            return INPUT_COLOR;
        }
        return DEFAULT_RING_COLOR;
    }

    // Output arms, junction arms and input arms get a role-colored ring;
    // every other arm keeps the bronze ring.
    public boolean needsBronzeRing(BlockState state, BlockGetter level,
                                   BlockPos pos, Direction facing) {
        // Uses the same branch order as roleColorFor, so it is true exactly when that method falls
        // to DEFAULT_RING_COLOR; change the two together.
        if (!(level.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube)) {
            return true;
        }

        GlassTubeBlockEntity.ConnectionRole role = tube.getConnectionRole(facing);
        if (role == GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
            return false;
        }
        if (isGenuineJunction(state)) {
            return false;
        }
        return role != GlassTubeBlockEntity.ConnectionRole.INPUT;
    }

    /**
     * Recomputes one side flag, derives the straight flags again and writes with UPDATE_ALL so
     * neighbors and clients see the change. It starts from oldState, so callers must pass the
     * state that is still in the world.
     */
    private void refreshConnection(Level level, BlockPos pos,
                                   BlockState oldState,
                                   Direction connectionFace) {
        BlockState refreshed =
                oldState.setValue(propertyFor(connectionFace),
                        canConnectDirection(level, pos, connectionFace));
        level.setBlock(pos, withStraightFlags(refreshed), Block.UPDATE_ALL);
    }

    /**
     * Serves both use paths, and the client returns SUCCESS before any change. A shift-click
     * disconnects an arm. A plain click tries, in order: cap an open straight end, uncap the
     * capped arm, reconnect or cap a disconnected arm, open the arm role menu, open the junction
     * menu.
     */
    private InteractionResult handleInteraction(
            ItemStack heldStack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult
    ) {
        if (player.isShiftKeyDown()) {
            // A sneaking player holding a block gets PASS, so the block can be placed against the
            // tube.
            if (heldStack.getItem() instanceof BlockItem) {
                return InteractionResult.PASS;
            }

            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }

            if (level.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube) {
                // Only a connected side is disconnected, and only if the entity accepts the role
                // change; refreshConnection then finds canConnect false because of the new
                // DISCONNECTED role.
                Direction armSide = pickTargetedArm(state, pos, hitResult, tube);
                if (state.getValue(propertyFor(armSide))
                        && tube.setConnectionRole(
                                armSide,
                                GlassTubeBlockEntity.ConnectionRole.DISCONNECTED,
                                level, pos
                        )) {
                    refreshConnection(level, pos, state, armSide);
                    player.displayClientMessage(
                            Component.literal("Arm disconnected"), true
                    );
                    return InteractionResult.CONSUME;
                }
            }

            return InteractionResult.PASS;
        }

        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        if (level.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube) {
            // Capping an open end is checked before arm picking and uses the raw face that was
            // hit.
            Direction facing = hitResult.getDirection();
            Direction openEnd = openStraightEndFacing(state, facing);
            if (openEnd != null) {
                tube.setCappedDirection(openEnd, level, pos);
                // Setting CAPPED makes withStraightFlags clear the straight flag, so the shape
                // changes from a straight run to hub and arms.
                level.setBlock(
                        pos,
                        withStraightFlags(state.setValue(CAPPED, true)),
                        Block.UPDATE_ALL
                );
                player.displayClientMessage(
                        Component.literal("Pipe end capped"),
                        true
                );
                return InteractionResult.CONSUME;
            }

            Direction clickedArm = pickTargetedArm(state, pos, hitResult, tube);

            // The cap record is cleared before the INPUT role is offered. If the role is accepted,
            // the side flag is recomputed and CAPPED cleared in one write; otherwise only CAPPED
            // is cleared.
            if (state.getValue(CAPPED)
                    && clickedArm == tube.getCappedDirection()) {
                tube.setCappedDirection(null, level, pos);

                if (tube.setConnectionRole(
                        clickedArm,
                        GlassTubeBlockEntity.ConnectionRole.INPUT,
                        level, pos
                )) {
                    level.setBlock(
                            pos,
                            withStraightFlags(
                                    state.setValue(
                                            propertyFor(clickedArm),
                                            canConnect(level, pos, clickedArm)
                                    ).setValue(CAPPED, false)
                            ),
                            Block.UPDATE_ALL
                    );
                    player.displayClientMessage(
                            Component.literal("Arm reconnected (Input)"),
                            true
                    );
                } else {
                    level.setBlock(
                            pos,
                            withStraightFlags(state.setValue(CAPPED, false)),
                            Block.UPDATE_ALL
                    );
                    player.displayClientMessage(
                            Component.literal("Pipe end uncapped"),
                            true
                    );
                }

                return InteractionResult.CONSUME;
            }

            // A disconnected arm facing another tube is reconnected by clearing its role with
            // null; facing anything else, the click caps that end. Both outcomes consume the
            // click, even when the role change is refused.
            if (tube.getConnectionRole(clickedArm)
                    == GlassTubeBlockEntity.ConnectionRole.DISCONNECTED) {
                boolean neighborTube = level.getBlockEntity(
                        pos.relative(clickedArm)
                ) instanceof GlassTubeBlockEntity;

                if (neighborTube) {
                    if (tube.setConnectionRole(clickedArm, null, level, pos)) {
                        refreshConnection(level, pos, state, clickedArm);
                        player.displayClientMessage(
                                Component.literal("Arm reconnected"), true
                        );
                    }
                } else {
                    tube.setCappedDirection(clickedArm, level, pos);
                    level.setBlock(
                            pos,
                            withStraightFlags(
                                    state.setValue(CAPPED, true)
                            ),
                            Block.UPDATE_ALL
                    );
                    player.displayClientMessage(
                            Component.literal("Pipe end capped"), true
                    );
                }
                return InteractionResult.CONSUME;
            }

            // On a junction, a click on an arm's glass rather than its ring counts as a hub click,
            // so only the ring opens the arm menu there.
            boolean glassClickOnJunction = isGenuineJunction(state)
                    && !isRingClick(pos, hitResult, clickedArm);
            GlassTubeBlockEntity.ConnectionRole connectionRole =
                    tube.getConnectionRole(clickedArm);
            boolean input = connectionRole
                    == GlassTubeBlockEntity.ConnectionRole.INPUT;
            boolean output = connectionRole
                    == GlassTubeBlockEntity.ConnectionRole.OUTPUT;

            if (!glassClickOnJunction && (input || output)) {
                // The extra data is the position followed by the arm direction, and the receiving
                // side must read them in that same order.
                player.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.literal("Tube Arm Role");
                    }

                    @Nullable
                    @Override
                    public AbstractContainerMenu createMenu(
                            int containerId,
                            Inventory inventory,
                            Player playerEntity
                    ) {
                        return new TubeArmMenu(
                                containerId, inventory, tube, clickedArm
                        );
                    }
                }, buffer -> {
                    buffer.writeBlockPos(pos);
                    buffer.writeEnum(clickedArm);
                });
                return InteractionResult.CONSUME;
            }

            // A hub click on a tube with fewer than three connections passes; only a junction
            // opens the tube's own menu, with its position sent as extra data.
            if (isHubClick(pos, hitResult) || glassClickOnJunction) {
                if (!isGenuineJunction(state)) {
                    return InteractionResult.PASS;
                }

                player.openMenu(tube, pos);
                return InteractionResult.CONSUME;
            }

            // An arm with no INPUT or OUTPUT role, clicked away from the hub, does nothing.
            return InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult
    ) {
        // With an empty stack the BlockItem check cannot match, so a sneaking bare-hand click
        // reaches the disconnect logic.
        return handleInteraction(ItemStack.EMPTY, state, level, pos, player, hitResult);
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult
    ) {
        // A result that consumed the action becomes a sided success; anything else lets the game
        // continue with its default block interaction.
        InteractionResult result = handleInteraction(stack, state, level, pos, player, hitResult);
        return result.consumesAction()
                ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Spill the carried item / queued secondary item (sans transport tags) when
     * the tube is replaced by a different block.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos,
                         BlockState newState, boolean movedByPiston) {
        // The block test skips changes that only alter the state, such as cycling RENDER_PULSE or
        // updating side flags, which also pass through onRemove; without it, items would spill on
        // every such write.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof GlassTubeBlockEntity tube) {
            // The carried stack and the queued stack each drop at the block position with their
            // transport tags removed; empty stacks are skipped.
            ItemStack carried = tube.getHeldItem();
            if (!carried.isEmpty()) {
                Containers.dropItemStack(
                        level, pos.getX(), pos.getY(), pos.getZ(),
                        GlassTubeBlockEntity.withoutTransportTags(carried));
            }
            ItemStack queued = tube.getQueuedSecondaryItem();
            if (!queued.isEmpty()) {
                Containers.dropItemStack(
                        level, pos.getX(), pos.getY(), pos.getZ(),
                        GlassTubeBlockEntity.withoutTransportTags(queued));
            }
        }
        // The tube entity is read before this call, because the inherited handling removes the
        // block entity when the block changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // Clients get no ticker, so tube logic runs only on the server; createTickerHelper returns
        // a ticker only when type matches Beeline.GLASS_TUBE_BLOCK_ENTITY.
        return level.isClientSide
                ? null
                : createTickerHelper(
                        type,
                        Beeline.GLASS_TUBE_BLOCK_ENTITY.get(),
                        (tickLevel, pos, tickState, blockEntity) -> {
                            GlassTubeBlockEntity.serverTick(
                                    tickLevel,
                                    pos,
                                    tickState,
                                    blockEntity
                            );
                        }
                );
    }
}
