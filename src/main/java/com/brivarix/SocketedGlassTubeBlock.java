package com.brivarix;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Socketed Glass Tube: a {@link GlassTubeBlock} with a socket on one face that
 * is not used by a tube connection.
 *
 * <p>Placement priority (see {@link #placementPriorityOrder}) is: UP first,
 * then the horizontal face toward the player, then the other three horizontal
 * faces, then DOWN. When neighbours change ({@link #updateShape}) and the
 * current socket face is no longer valid, the socket is relocated if possible.
 */
public class SocketedGlassTubeBlock extends GlassTubeBlock {
    /**
     * Codec for the plain block; every setting it needs comes from the shared block properties.
     */
    public static final MapCodec<SocketedGlassTubeBlock> CODEC = simpleCodec(SocketedGlassTubeBlock::new);

    /** Which face the socket arm points out of. */
    public static final EnumProperty<Direction> SOCKET_DIRECTION = EnumProperty.create("socket_direction", Direction.class);

    /** Socket hitboxes, indexed by socket direction ordinal. */
    private static final VoxelShape[] SOCKET_HITBOX_SHAPES = new VoxelShape[6];

    static {
        // Coordinates are in sixteenths of a block. Each socket is a 6x6 pad, 2 thick, centred on
        // its face. For UP it spans y 11 to 13, just outside the 5..11 core the other boxes
        // surround.
        SOCKET_HITBOX_SHAPES[Direction.UP.ordinal()] = box(5, 11, 5, 11, 13, 11);
        SOCKET_HITBOX_SHAPES[Direction.DOWN.ordinal()] = box(5, 3, 5, 11, 5, 11);
        SOCKET_HITBOX_SHAPES[Direction.EAST.ordinal()] = box(11, 5, 5, 13, 11, 11);
        SOCKET_HITBOX_SHAPES[Direction.WEST.ordinal()] = box(3, 5, 5, 5, 11, 11);
        SOCKET_HITBOX_SHAPES[Direction.SOUTH.ordinal()] = box(5, 5, 11, 11, 11, 13);
        SOCKET_HITBOX_SHAPES[Direction.NORTH.ordinal()] = box(5, 5, 3, 11, 11, 5);
    }

    public SocketedGlassTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // UP is the default so a fresh state matches the placement fallback.
        registerDefaultState(defaultBlockState().setValue(SOCKET_DIRECTION, Direction.UP));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape base = super.getShape(state, level, pos, context);
        Direction socketDirection = state.getValue(SOCKET_DIRECTION);
        // The tube's own shape plus the socket hitbox on the socket face.
        return Shapes.or(base, SOCKET_HITBOX_SHAPES[socketDirection.ordinal()]);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SOCKET_DIRECTION);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SocketedGlassTubeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server; the client gets no ticker.
        return level.isClientSide ? null : createTickerHelper(type, Beeline.SOCKETED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> SocketedGlassTubeBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only when the block itself changes. A change to this block's own state, such as a new
        // SOCKET_DIRECTION or connection value, must not spill the socket's items.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof SocketedGlassTubeBlockEntity socketed) {
            // Runs before super.onRemove, so the block entity is still there to read.
            Containers.dropContents(level, pos, socketed.getSocketContainer());
            socketed.cleanUpOnDestroy(level, pos);
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    /**
     * A direction is a valid socket candidate for {@code pos} unless the
     * connections on the other faces use exactly one axis and the candidate
     * lies on that same axis.
     */
    static boolean isValidSocketCandidate(LevelAccessor level, BlockPos pos, Direction candidate) {
        // The candidate face is left out of the count, so a connection on the candidate itself
        // never marks its axis as used. With a tube running only north to south and candidate
        // EAST, only Z counts, so EAST is valid. With only SOUTH connecting, NORTH fails, because
        // SOUTH puts Z in use.
        boolean nsUsed = (candidate != Direction.NORTH && canConnect(level, pos, Direction.NORTH))
                || (candidate != Direction.SOUTH && canConnect(level, pos, Direction.SOUTH));
        boolean ewUsed = (candidate != Direction.EAST && canConnect(level, pos, Direction.EAST))
                || (candidate != Direction.WEST && canConnect(level, pos, Direction.WEST));
        boolean udUsed = (candidate != Direction.UP && canConnect(level, pos, Direction.UP))
                || (candidate != Direction.DOWN && canConnect(level, pos, Direction.DOWN));
        int axesUsed = (nsUsed ? 1 : 0) + (ewUsed ? 1 : 0) + (udUsed ? 1 : 0);

        // A bend or junction uses two or more axes, so any face is accepted.
        if (axesUsed >= 2) return true;

        // Exactly one axis in use: the candidate must not lie on it.
        if (axesUsed == 1) {
            // Exactly one flag is true here, so the chain picks its axis.
            Direction.Axis collapsedAxis = nsUsed ? Direction.Axis.Z : (ewUsed ? Direction.Axis.X : Direction.Axis.Y);
            return candidate.getAxis() != collapsedAxis;
        }
        // No connections on any other face: every face is accepted.
        return true;
    }

    /**
     * Placement order for the socket face: UP, then the horizontal face toward
     * the player, then the remaining horizontal faces, then DOWN.
     */
    private static Direction[] placementPriorityOrder(BlockPlaceContext context) {
        // Faces back toward the player. A player looking north gives SOUTH, and the order becomes
        // UP, SOUTH, NORTH, EAST, WEST, DOWN.
        Direction facingPlayer = context.getHorizontalDirection().getOpposite();
        List<Direction> order = new ArrayList<>();
        order.add(Direction.UP);
        order.add(facingPlayer);
        // Skipping facingPlayer keeps the result at six distinct faces.
        for (Direction horizontal : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            if (horizontal != facingPlayer) order.add(horizontal);
        }
        order.add(Direction.DOWN);
        return order.toArray(new Direction[0]);
    }

    @Override
    protected boolean canConnectDirection(LevelAccessor level, BlockPos pos, Direction direction) {
        // The current socket face never takes a tube connection.
        if (level instanceof Level realLevel && realLevel.getBlockEntity(pos) instanceof SocketedGlassTubeBlockEntity socketed
                && direction == socketed.getSocketDirection()) {
            return false;
        }
        return super.canConnectDirection(level, pos, direction);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();

        Direction socketDirection = null;
        for (Direction candidate : placementPriorityOrder(context)) {
            // The null check keeps the first face in priority order. A face qualifies only if
            // nothing connects there and it passes the axis rule.
            if (socketDirection == null && !canConnect(level, pos, candidate) && isValidSocketCandidate(level, pos, candidate)) {
                socketDirection = candidate;
            }
        }
        // No valid face found: fall back to UP.
        if (socketDirection == null) {
            // UP is used even if a neighbour could connect there; the loop below forces that
            // connection off.
            socketDirection = Direction.UP;
        }

        for (Direction direction : Direction.values()) {
            // The socket face is always written as unconnected, whatever canConnect says.
            boolean connects = direction != socketDirection && canConnect(level, pos, direction);
            state = state.setValue(propertyFor(direction), connects);
        }
        state = state.setValue(SOCKET_DIRECTION, socketDirection);
        // Called last, so it sees the final connection and socket values.
        return withStraightFlags(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        // Other accessors get only the tube's own update, with no socket relocation.
        if (!(level instanceof Level realLevel)) return updated;

        if (!(realLevel.getBlockEntity(pos) instanceof SocketedGlassTubeBlockEntity socketed)) return updated;

        Direction currentSocketDirection = socketed.getSocketDirection();
        // Same test as placement: the face must stay unconnected and pass the axis rule.
        boolean stillValid = !canConnect(level, pos, currentSocketDirection)
                && isValidSocketCandidate(level, pos, currentSocketDirection);
        if (stillValid) return updated;

        Direction newDirection = socketed.relocateSocket(realLevel, pos);
        // Both the block entity's socket direction and this state's SOCKET_DIRECTION are read: the
        // first by canConnectDirection and this check, the second by the hitbox and isSocketClick.
        // They need to name the same face.
        if (newDirection == null) return updated; // no other face available; the socket stays where it is

        updated = updated.setValue(SOCKET_DIRECTION, newDirection);
        // The old socket face connects again if it can; the new socket face does not.
        updated = updated.setValue(propertyFor(currentSocketDirection), canConnect(level, pos, currentSocketDirection));
        updated = updated.setValue(propertyFor(newDirection), false);
        return withStraightFlags(updated);
    }

    /** True when {@code hitResult} landed on the socket hitbox. */
    static boolean isSocketClick(BlockState state, BlockPos pos, BlockHitResult hitResult) {
        Direction socketDirection = state.getValue(SOCKET_DIRECTION);
        // Converts the world hit point to block-local units, 0..1 on each axis. The UP socket
        // bounds span y 0.6875 to 0.8125 (11/16 to 13/16).
        Vec3 local = hitResult.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        // Inclusive, because a hit on the pad's outer face lies exactly on the box boundary.
        return containsInclusive(SOCKET_HITBOX_SHAPES[socketDirection.ordinal()].bounds(), local);
    }

    /**
     * Socket click handler shared by both click entry points. Tries to
     * auto-insert the held stack on the server, otherwise opens the socket menu.
     */
    private InteractionResult handleSocketClick(Level level, BlockPos pos, Player player, ItemStack heldStack) {
        // The client only reports success; inserting and opening the menu happen on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof SocketedGlassTubeBlockEntity socketed) {
            if (socketed.tryAutoInsert(player, heldStack)) {
                // A successful auto-insert uses up the click and opens no menu.
                return InteractionResult.CONSUME;
            }
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("gui.beeline.socketed_glass_tube.title");
                }

                @Nullable
                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    return new SocketedGlassTubeMenu(containerId, inventory, socketed);
                }
            }, pos);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Sneaking skips the socket and falls through to the tube's own handling.
        if (!player.isShiftKeyDown() && isSocketClick(state, pos, hitResult)) {
            // No item is offered when the hand is empty.
            return handleSocketClick(level, pos, player, ItemStack.EMPTY);
        }
        return super.useWithoutItem(state, level, pos, player, hitResult);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!player.isShiftKeyDown() && isSocketClick(state, pos, hitResult)) {
            InteractionResult result = handleSocketClick(level, pos, player, stack);
            // An action that was used up counts as handled. PASS falls through to useWithoutItem
            // with an empty hand.
            return result.consumesAction()
                    ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                    : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }
}
