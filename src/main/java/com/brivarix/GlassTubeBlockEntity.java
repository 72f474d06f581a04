/*
 * Holds the server-side state and per-tick logic for a one-slot item tube that moves stacks of up
 * to 16 items hop by hop between neighbouring tubes and inventories. Each tick, serverTick first
 * refreshes per-side roles. It then either teleports the held stack, when a teleport target
 * exists, or times the current hop: the stack waits half its transfer interval, picks an exit at
 * that midpoint, and is pushed after the other half, while a second batch may queue behind it.
 * Afterwards the same tick may pull a new stack from a neighbouring inventory, gated by stored
 * energy, an adjacent engine's piston stroke or a subclass stroke. Speed state rides on the stack
 * as three custom-data integers that each arrival reads and rewrites. State changes are pushed
 * with syncToClients, which sends the full saved tag.
 */
package com.brivarix;

import forestry.core.content.energy.tiles.EngineBlockEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/**
 * Also serves as the menu provider for the junction priority screen; createMenu hands this
 * instance to the menu.
 */
public class GlassTubeBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Per-side role of a neighbouring inventory. Pulls take items only from OUTPUT sides, and
     * inventory pushes skip OUTPUT and DISCONNECTED sides. A side with no role is stored as null
     * rather than as any constant.
     */
    public enum ConnectionRole {
        OUTPUT,
        INPUT,
        DISCONNECTED
    };

    /**
     * Chooses among several valid exits in pickByDistributionMode: FILL_FIRST always takes the
     * highest in priorityOrder, while ROUND_ROBIN cycles through them in that order.
     */
    public enum DistributionMode { FILL_FIRST, ROUND_ROBIN }

    /**
     * Snapshot of a second stack waiting behind a departing one. It holds the speed state computed
     * when the stack was queued, so promotion into the main slot restores those numbers without
     * decrementing the hop counters a second time.
     */
    private static final class QueuedBatch {

        final ItemStack stack;

        /**
         * Side the batch came from, or null for a teleport arrival; on promotion it becomes
         * lastPulledFrom.
         */
        final Direction enteredFrom;

        /**
         * Game time the batch was queued; on promotion it becomes the hop start, so a batch that
         * waited long enough is already past its approach half.
         */
        final long arrivalGameTime;

        final boolean arrivedViaTeleport;

        final int boostTier;

        final int baseHopsRemaining;

        /**
         * Tier whose effects fire at this batch's midpoint after promotion; it is non-zero only
         * when the tube's own boost applied.
         */
        final int pendingBoostEffectTier;

        QueuedBatch(ItemStack stack, Direction enteredFrom, long arrivalGameTime, boolean arrivedViaTeleport,
            int boostTier, int baseHopsRemaining, int pendingBoostEffectTier) {
            this.stack = stack;
            this.enteredFrom = enteredFrom;
            this.arrivalGameTime = arrivalGameTime;
            this.arrivedViaTeleport = arrivedViaTeleport;
            this.boostTier = boostTier;
            this.baseHopsRemaining = baseHopsRemaining;
            this.pendingBoostEffectTier = pendingBoostEffectTier;
        }
    }

    /**
     * Indexed by Direction.ordinal(). A null entry means no role, which ensureRoleAssignments
     * turns into INPUT once the side has an eligible inventory.
     */
    private final ConnectionRole[] connectionRoles = new ConnectionRole[6];

    /**
     * Per-side cap on items taken per pull, clamped to 1..16 by setPullQuantity. Engine mode asks
     * for exactly this many; energy mode asks for at most this many.
     */
    private final int[] pullQuantity = { 1, 1, 1, 1, 1, 1 };

    /**
     * Per-side value kept between 2 and 15 by adjustCustomPullQuantity, then saved and synced with
     * the rest of the state.
     */
    private final int[] customPullQuantity = { 8, 8, 8, 8, 8, 8 };

    private static final int ENERGY_PER_ITEM = 20;

    private static final int MAX_PULL_QUANTITY = 16;

    /**
     * Capacity equals the per-item cost, so the buffer never funds more than one item per pull.
     */
    private static final int ENERGY_CAPACITY = 20;

    /**
     * Package-visible per-call receive limit, also reported through getMaxEnergyReceive.
     */
    static final int ENERGY_MAX_RECEIVE = 20;

    /**
     * Piston speeds below this count as stalled, which also keeps 1/speed in engineStrokeTicks
     * from growing without bound.
     */
    private static final float MIN_USABLE_PISTON_SPEED = 0.001f;

    /**
     * Half of Long.MIN_VALUE, so gameTime minus it stays positive without overflowing and the
     * first stroke-timed pull passes the gate at once.
     */
    private static final long NEVER_PULLED = Long.MIN_VALUE / 2;

    /**
     * Game time of the last stroke-timed pull; energy-mode pulls leave it untouched.
     */
    private long lastEnginePullGameTime = NEVER_PULLED;

    /**
     * The single slot holding the stack in transit. setStackInSlot fires onContentsChanged, so
     * every slot write marks the block for saving.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Buffer charged by external sources and by getSelfPullEnergyPerTick. Max extract equals
     * capacity, so one extract call can empty it.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(ENERGY_CAPACITY, ENERGY_MAX_RECEIVE, ENERGY_CAPACITY) {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int received = super.receiveEnergy(toReceive, simulate);
            // Marks the block changed only when energy actually arrived and the call was not a
            // simulation, and sends the new amount to clients, whose menus show it.
            if (received > 0 && !simulate) {
                setChanged();
                if (level != null) syncToClients(level, worldPosition);
            }
            return received;
        }
    };

    /**
     * Side the current stack entered from. It is excluded as an exit and as an inventory push
     * target, and it is the entry side used to aim ejection. It is null after a teleport arrival
     * and once the slot empties.
     */
    @Nullable
    private Direction lastPulledFrom = null;

    /**
     * When non-null, pickEjectDirection refuses every side, so the tube never ejects items into
     * the world.
     */
    @Nullable
    private Direction cappedDirection = null;

    /**
     * Game time the current stack entered; the approach half and midpoint effects are measured
     * from it.
     */
    private long arrivalGameTime = 0;

    /**
     * Set once the midpoint effects have run for the current stack, so they fire only once per
     * stay.
     */
    private boolean hubEffectFired = false;

    /**
     * Boost tier whose sound and particles play at the midpoint; it is cleared after they play.
     */
    private int pendingBoostEffectTier = 0;

    /**
     * Package-visible because the sending tube sets it. While it is true the teleport branch is
     * skipped, so the stack routes onward instead of bouncing back.
     */
    boolean arrivedViaTeleport = false;

    /**
     * Client-visible flag, set while the teleport target's dimension or chunk is not loaded; its
     * setter syncs only when the value changes.
     */
    private boolean teleportTargetUnreachable = false;

    /**
     * Exit chosen at the midpoint. While it is set, no new exit is chosen, incoming pushes go into
     * queuedSecondary, and topping up the held stack stops.
     */
    @Nullable
    private Direction pendingExitDirection = null;

    /**
     * Game time the exit was chosen; it is saved and synced together with the exit.
     */
    private long departureDecidedGameTime = 0;

    private static final int DEPARTURE_RETRY_DELAY_TICKS = 2;

    /**
     * With 5 retries spaced 2 ticks apart, a blocked exit is abandoned 10 ticks after the first
     * failed push, after six attempts in all.
     */
    private static final int MAX_DEPARTURE_RETRIES = 5;

    private int departureRetryCount = 0;

    private long nextDepartureRetryGameTime = 0;

    /**
     * Boost tier applied to the current hop; together with currentHopBaseHopsRemaining it sets
     * getTransferInterval.
     */
    private int currentHopBoostTier = 0;

    /**
     * Remaining base-pace carry hops for the current hop: 5 right after a fresh pull, then one
     * fewer at each following tube.
     */
    private int currentHopBaseHopsRemaining = 0;

    /**
     * At most one batch may wait behind a departing stack; canAcceptIntoTube refuses further
     * pushes while it is set.
     */
    @Nullable
    private QueuedBatch queuedSecondary = null;

    private DistributionMode distributionMode = DistributionMode.FILL_FIRST;

    /**
     * Last exit picked in ROUND_ROBIN mode. It is reset whenever the mode, the order or the
     * blocked set changes, so the cycle restarts at the top of the order.
     */
    @Nullable
    private Direction lastRoundRobinDirection = null;

    /**
     * Starts in Direction.values() order (down, up, north, south, west, east); both distribution
     * modes rank exits by it.
     */
    private final List<Direction> priorityOrder = new ArrayList<>(List.of(Direction.values()));

    /**
     * Sides never chosen as exits; findExitDirection filters them out after testing acceptance.
     */
    private final EnumSet<Direction> blockedDirections = EnumSet.noneOf(Direction.class);

    /**
     * Boost tiers index TIER_SPEED_MULTIPLIER; LEADEN is the only tier whose multiplier is below
     * 1, so it slows items.
     */
    static final int LUBED_TIER = 1;

    static final int EXCITED_TIER = 2;

    static final int ENERGETIC_TIER = 3;

    static final int ECSTATIC_TIER = 4;

    static final int LEADEN_TIER = 5;

    /**
     * Uses the registered tube type; subclasses pass their own type through the protected
     * constructor.
     */
    public GlassTubeBlockEntity(BlockPos pos, BlockState state) {
        this(Beeline.GLASS_TUBE_BLOCK_ENTITY.get(), pos, state);
    }

    protected GlassTubeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns the same one-slot handler for every side, null included.
     */
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return inventory;
    }

    public ItemStack getHeldItem() {
        return inventory.getStackInSlot(0);
    }

    public ItemStack getQueuedSecondaryItem() {
        return queuedSecondary != null ? queuedSecondary.stack : ItemStack.EMPTY;
    }

    @Nullable
    public Direction getQueuedSecondaryEnteredFrom() {
        return queuedSecondary != null ? queuedSecondary.enteredFrom : null;
    }

    public long getQueuedSecondaryArrivalGameTime() {
        return queuedSecondary != null ? queuedSecondary.arrivalGameTime : 0L;
    }

    /**
     * Interval the queued batch will use once promoted, derived from its stored tier and carry
     * hops; it is 20 ticks when nothing is queued.
     */
    public int getQueuedSecondaryTransferInterval() {
        return queuedSecondary != null
            ? computeTransferInterval(queuedSecondary.boostTier, queuedSecondary.baseHopsRemaining)
            : NORMAL_TRANSFER_INTERVAL;
    }

    @Nullable
    public Direction getLastPulledFrom() {
        return lastPulledFrom;
    }

    @Nullable
    public Direction getCappedDirection() {
        return cappedDirection;
    }

    /**
     * Syncs at once, since the value controls ejection and is saved with the tube.
     */
    public void setCappedDirection(@Nullable Direction direction, Level level, BlockPos pos) {
        this.cappedDirection = direction;
        syncToClients(level, pos);
    }

    public long getArrivalGameTime() {
        return arrivalGameTime;
    }

    public boolean isTeleportTargetUnreachable() {
        return teleportTargetUnreachable;
    }

    /**
     * Skips the block update when the value is unchanged, because tickTeleport calls this on every
     * attempt.
     */
    private void setTeleportTargetUnreachable(boolean value, Level level, BlockPos pos) {
        if (value == teleportTargetUnreachable) return;
        teleportTargetUnreachable = value;
        syncToClients(level, pos);
    }

    @Nullable
    public Direction getPendingExitDirection() {
        return pendingExitDirection;
    }

    public long getDepartureDecidedGameTime() {
        return departureDecidedGameTime;
    }

    /**
     * Returns null for a side with no role.
     */
    @Nullable
    public ConnectionRole getConnectionRole(Direction direction) {
        return connectionRoles[direction.ordinal()];
    }

    public int getPullQuantity(Direction direction) {
        return pullQuantity[direction.ordinal()];
    }

    /**
     * Clamps to 1..16, so 0 becomes 1 and 40 becomes 16.
     */
    public void setPullQuantity(Direction direction, int quantity, Level level, BlockPos pos) {
        pullQuantity[direction.ordinal()] = Math.max(1, Math.min(MAX_PULL_QUANTITY, quantity));
        syncToClients(level, pos);
    }

    public int getCustomPullQuantity(Direction direction) {
        return customPullQuantity[direction.ordinal()];
    }

    /**
     * Clamps the result to 2..15: with the value at 8, a delta of +10 gives 15 and a delta of -10
     * gives 2.
     */
    public void adjustCustomPullQuantity(Direction direction, int delta, Level level, BlockPos pos) {
        int slot = direction.ordinal();
        customPullQuantity[slot] = Math.max(2, Math.min(MAX_PULL_QUANTITY - 1, customPullQuantity[slot] + delta));
        syncToClients(level, pos);
    }

    public DistributionMode getDistributionMode() {
        return distributionMode;
    }

    /**
     * Resets the round-robin cursor, so the new mode starts from the top of priorityOrder.
     */
    public void setDistributionMode(DistributionMode mode, Level level, BlockPos pos) {
        this.distributionMode = mode;
        this.lastRoundRobinDirection = null;
        syncToClients(level, pos);
    }

    /**
     * Returns an unmodifiable copy, so callers cannot reorder the live list.
     */
    public List<Direction> getOrder() {
        return List.copyOf(priorityOrder);
    }

    public boolean isBlocked(Direction direction) {
        return blockedDirections.contains(direction);
    }

    /**
     * EnumSet.remove returns false when the side was not blocked, and in that case the side is
     * added. Either way the round-robin cursor restarts.
     */
    public void toggleBlocked(Direction direction, Level level, BlockPos pos) {
        if (!blockedDirections.remove(direction)) blockedDirections.add(direction);
        lastRoundRobinDirection = null;
        syncToClients(level, pos);
    }

    /**
     * Swaps the side at index with its neighbour below or above. It returns false and changes
     * nothing when either index is out of range or either side has the OUTPUT role. Example: with
     * order [down, up, north], index 1 and down=true swap up and north.
     */
    public boolean moveOrder(int index, boolean down, Level level, BlockPos pos) {
        int swapWith = down ? index + 1 : index - 1;

        if (index < 0 || index >= priorityOrder.size() || swapWith < 0 || swapWith >= priorityOrder.size())
            return false;

        if (connectionRoles[priorityOrder.get(index).ordinal()] == ConnectionRole.OUTPUT
            || connectionRoles[priorityOrder.get(swapWith).ordinal()] == ConnectionRole.OUTPUT)
            return false;

        Direction moved = priorityOrder.set(index, priorityOrder.get(swapWith));
        priorityOrder.set(swapWith, moved);

        lastRoundRobinDirection = null;
        syncToClients(level, pos);

        return true;
    }

    /**
     * Title shown on the menu opened for this tube.
     */
    @Override
    public Component getDisplayName() {
        return Component.literal("Junction Priority");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new JunctionPriorityMenu(containerId, inventory, this);
    }

    /**
     * A side may take INPUT or OUTPUT only when its neighbour is not another tube and exposes an
     * item handler on the facing side; tube-to-tube links stay roleless.
     */
    private static boolean isRoleEligible(Level level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);

        if (level.getBlockEntity(neighborPos) instanceof GlassTubeBlockEntity)
            return false;

        return getNeighborItemHandler(level, neighborPos, direction.getOpposite()) != null;
    }

    /**
     * Null and DISCONNECTED are always accepted, while INPUT or OUTPUT on an ineligible side
     * returns false and changes nothing. An OUTPUT side is moved to the end of priorityOrder, and
     * moveOrder refuses to swap it.
     */
    public boolean setConnectionRole(Direction direction, @Nullable ConnectionRole role, Level level, BlockPos pos) {
        if (role != null && role != ConnectionRole.DISCONNECTED && !isRoleEligible(level, pos, direction))
            return false;

        connectionRoles[direction.ordinal()] = role;

        if (role == ConnectionRole.OUTPUT) moveToEnd(priorityOrder, direction);

        syncToClients(level, pos);
        GlassTubeBlock.pulseRenderRefresh(level, pos);
        return true;
    }

    private static void moveToEnd(List<Direction> order, Direction direction) {
        order.remove(direction);
        order.add(direction);
    }

    /**
     * Runs at the start of every server tick. A side whose neighbour no longer offers an item
     * handler loses its role, whatever it was, and a roleless eligible side becomes INPUT. Each
     * change syncs, and the render refresh fires once if anything changed.
     */
    private void ensureRoleAssignments(Level level, BlockPos pos) {
        boolean changed = false;

        for (Direction direction : Direction.values()) {
            int index = direction.ordinal();
            boolean stillConnected = getNeighborItemHandler(level, pos.relative(direction), direction.getOpposite())
                != null;

            if (!stillConnected) {
                if (connectionRoles[index] != null) {
                    connectionRoles[index] = null;
                    syncToClients(level, pos);
                    changed = true;
                }
                continue;
            }

            if (connectionRoles[index] == null && isRoleEligible(level, pos, direction)) {
                connectionRoles[index] = ConnectionRole.INPUT;
                syncToClients(level, pos);
                changed = true;
            }
        }

        if (changed) GlassTubeBlock.pulseRenderRefresh(level, pos);
    }

    /**
     * Returns the facing-side item handler of the block at pos. It tries the item capability
     * first, then a WorldlyContainer wrapped per side, then a plain Container wrapper, and returns
     * null when none applies.
     */
    @Nullable
    public static IItemHandler getNeighborItemHandler(
        Level level,
        BlockPos pos,
        Direction side
    ) {
        BlockEntity neighbor = level.getBlockEntity(pos);

        // Non-tube blocks that can supply energy on this side are not treated as inventories
        if (!(neighbor instanceof GlassTubeBlockEntity)) {
            IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
            if (energy != null && energy.canExtract()) return null;
        }

        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);

        if (handler != null) return handler;

        // SidedInvWrapper limits access to the slots the container exposes on that side.
        if (neighbor instanceof WorldlyContainer worldly) return new SidedInvWrapper(worldly, side);

        if (neighbor instanceof Container container) return new InvWrapper(container);

        return null;
    }

    @Nullable
    private static EngineBlockEntity findAttachedEngine(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(pos.relative(direction)) instanceof EngineBlockEntity engine) return engine;
        }

        return null;
    }

    /**
     * Returns -1 when the engine is off or below the minimum speed, which serverTick treats as
     * stalled.
     */
    private static int engineStrokeTicks(EngineBlockEntity engine) {
        float speed = engine.pistonSpeedServer;

        if (!engine.isActive() || speed < MIN_USABLE_PISTON_SPEED) return -1;

        // The stroke is 1/speed rounded up and never less than 1: speed 0.25 gives 4 ticks, and
        // speed 0.3 gives ceil(3.33) = 4.
        return Math.max(1, (int) Math.ceil(1.0 / speed));
    }

    /**
     * An open end has no item handler and no collision shape, as with air, so an ejected item has
     * room to fly out.
     */
    private static boolean isOpenEnd(Level level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);

        return getNeighborItemHandler(level, neighborPos, direction.getOpposite()) == null
            && level.getBlockState(neighborPos).getCollisionShape(level, neighborPos).isEmpty();
    }

    /**
     * Returns null outright when a side is capped. Otherwise it prefers straight through, opposite
     * the entry side, then takes the first open side in Direction.values() order other than the
     * entry side. A null entry, as after a teleport, has no straight-through preference and
     * excludes no side.
     */
    @Nullable
    private static Direction pickEjectDirection(
        Level level,
        BlockPos pos,
        @Nullable Direction entryDirection,
        @Nullable Direction cappedDirection
    ) {
        if (cappedDirection != null) return null;

        Direction preferred = entryDirection != null ? entryDirection.getOpposite() : null;

        if (preferred != null && isOpenEnd(level, pos, preferred)) return preferred;

        for (Direction direction : Direction.values())
            if (direction != entryDirection && isOpenEnd(level, pos, direction))
                return direction;

        return null;
    }

    /**
     * Spawns the stack 0.6 blocks from the centre, which is 0.1 past the face, moving outward at
     * 0.15 per tick with a 10-tick pickup delay. The transport tags are stripped so dropped items
     * stack with ordinary ones, and copy() covers the case where no tags were present and the
     * original stack came back.
     */
    private static void ejectItem(Level level, BlockPos pos, Direction direction, ItemStack stack) {
        double x = pos.getX() + 0.5 + direction.getStepX() * 0.6;
        double y = pos.getY() + 0.5 + direction.getStepY() * 0.6;
        double z = pos.getZ() + 0.5 + direction.getStepZ() * 0.6;

        ItemEntity itemEntity = new ItemEntity(level, x, y, z, withoutTransportTags(stack).copy());

        itemEntity.setDeltaMovement(
            direction.getStepX() * 0.15,
            direction.getStepY() * 0.15,
            direction.getStepZ() * 0.15
        );
        itemEntity.setPickUpDelay(10);

        level.addFreshEntity(itemEntity);
        level.playSound(
            null,
            pos,
            SoundEvents.ITEM_PICKUP,
            SoundSource.BLOCKS,
            0.2F,
            0.8F + level.random.nextFloat() * 0.4F
        );
    }

    /**
     * Every side shares one buffer.
     */
    public IEnergyStorage getEnergyHandler(@Nullable Direction side) {
        return energyStorage;
    }

    public int getMaxEnergyReceive() {
        return ENERGY_MAX_RECEIVE;
    }

    /**
     * Per-item energy cost of an energy-mode pull.
     */
    public int getEnergyPerPull() {
        return ENERGY_PER_ITEM;
    }

    // Speed multiplier per boost tier; index 0 is never used.
    private static final double[] TIER_SPEED_MULTIPLIER = { -1, 1.5, 2.0, 3.0, 4.0, 0.25};

    /**
     * A tube whose getOwnBoostHops returns N keeps its tier on the stack for N further tubes. With
     * N = 3, the next three tubes read 3, 2 and 1 and keep the tier, and the fourth reads 0 and
     * drops to tier 0.
     */
    static final int BOOST_HOPS_AFTER_LUBED = 3;

    static final int BOOST_HOPS_AFTER_REDSTONE = 6;

    static final int BOOST_HOPS_AFTER_LEADEN = 6;

    /**
     * Keys in the stack's custom data that carry speed state between tubes; withoutTransportTags
     * removes all three before stacks are compared or handed out.
     */
    private static final String BOOST_TIER_TAG = "BeelineBoostTier";

    private static final String BOOST_HOPS_TAG = "BeelineBoostHops";

    // Number of hops a freshly pulled item keeps a faster base pace for.
    private static final int BASE_SPEED_CARRY_HOPS = 5;

    private static final String BASE_HOPS_TAG = "BeelineBaseHops";

    /**
     * Base pace, in ticks per hop, at a full five carry hops; NORMAL_TRANSFER_INTERVAL is the pace
     * once they run out.
     */
    private static final int EXTRACTION_BURST_INTERVAL = 12;


    private static final int NORMAL_TRANSFER_INTERVAL = 20;

    /**
     * Subclass hooks, inert in this class. A positive own tier replaces whatever tier the stack
     * carries and starts its hop count at getOwnBoostHops.
     */
    protected int getOwnBoostTier() { return 0; }
    protected int getOwnBoostHops() { return 0; }

    /**
     * Interval of the current hop: half is spent approaching the midpoint and half departing.
     */
    protected int getTransferInterval() {
        return computeTransferInterval(currentHopBoostTier, currentHopBaseHopsRemaining);
    }

    /**
     * When true, each stack is deleted at its midpoint with burn effects.
     */
    protected boolean destroysIncomingItems() { return false; }

    /**
     * Energy added to the buffer each tick before pulling.
     */
    protected int getSelfPullEnergyPerTick() { return 0; }

    /**
     * A positive value makes pulls stroke-timed, one item per stroke, when no engine is attached.
     */
    protected int getSelfStrokeTicks() { return -1; }

    private static void playDestroyEffects(Level level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.GENERIC_BURN, SoundSource.BLOCKS,
            0.4f, 1.0f + level.random.nextFloat() * 0.4f);
        if (level instanceof ServerLevel serverLevel) {
            double x = pos.getX() + 0.5;
            double y = pos.getY() + 0.5;
            double z = pos.getZ() + 0.5;
            serverLevel.sendParticles(ParticleTypes.FLAME, x, y, z, 6, 0.15, 0.15, 0.15, 0.02);
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 3, 0.1, 0.1, 0.1, 0.01);
        }
    }

    /**
     * When true, a stack under 16 never departs or ejects. It keeps merging matching items until
     * it is full or a differing stack pushes it out through bumpAndReceive.
     */
    protected boolean holdsUntilBumped() { return false; }

    /**
     * A present target sends held stacks through tickTeleport instead of normal exits, except
     * stacks that themselves arrived by teleport.
     */
    protected Optional<GlobalPos> getTeleportTarget() { return Optional.empty(); }

    /**
     * When true and the stack did not arrive by teleport, the normal routing branch is skipped, so
     * without a target the stack stays where it is.
     */
    protected boolean holdsWhenUnpaired() { return false; }

    /**
     * Sets the current hop's speed from the stack, which computeArrivalSpeed also rewrites; an
     * empty stack resets all three fields to 0.
     */
    private void updateTransferSpeedForArrival(ItemStack stack, boolean isFreshPull) {
        if (stack.isEmpty()) {
            currentHopBoostTier = 0;
            currentHopBaseHopsRemaining = 0;
            pendingBoostEffectTier = 0;
            return;
        }

        ArrivalSpeed speed = computeArrivalSpeed(stack, isFreshPull);
        currentHopBoostTier = speed.tier;
        currentHopBaseHopsRemaining = speed.baseHopsRemaining;
        pendingBoostEffectTier = speed.freshBoostSourceTier;
    }

    private record ArrivalSpeed(int tier, int baseHopsRemaining, int freshBoostSourceTier) {
    }

    /**
     * Reads the carried tier, tier hops and base hops, works out the values for this tube, writes
     * them back onto stack (mutating the caller's stack) and returns them. Absent keys read as 0.
     * Example: a stack fresh from an inventory gets base hops 5, and the tubes after it read 4, 3,
     * 2, 1 and then 0.
     */
    private ArrivalSpeed computeArrivalSpeed(ItemStack stack, boolean isFreshPull) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int carriedTier = tag.getInt(BOOST_TIER_TAG);
        int carriedHopsRemaining = tag.getInt(BOOST_HOPS_TAG);
        int carriedBaseHopsRemaining = tag.getInt(BASE_HOPS_TAG);

        int ownTier = getOwnBoostTier();
        int newTier;
        int newHopsRemaining;
        int freshBoostSourceTier = 0;
        if (ownTier > 0) {
            newTier = ownTier;
            newHopsRemaining = getOwnBoostHops();
            freshBoostSourceTier = ownTier;
        } else if (carriedHopsRemaining > 0) {
            newTier = carriedTier;
            newHopsRemaining = carriedHopsRemaining - 1;
        } else {
            newTier = 0;
            newHopsRemaining = 0;
        }

        int newBaseHopsRemaining;
        if (isFreshPull) {
            newBaseHopsRemaining = BASE_SPEED_CARRY_HOPS;
        } else if (carriedBaseHopsRemaining > 0) {
            newBaseHopsRemaining = carriedBaseHopsRemaining - 1;
        } else {
            newBaseHopsRemaining = 0;
        }

        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            t.putInt(BOOST_TIER_TAG, newTier);
            t.putInt(BOOST_HOPS_TAG, newHopsRemaining);
            t.putInt(BASE_HOPS_TAG, newBaseHopsRemaining);
        });

        return new ArrivalSpeed(newTier, newBaseHopsRemaining, freshBoostSourceTier);
    }

    // Base pace runs 20t down to 12t when fully primed; a boost tier then divides that pace by its multiplier.
    private static int computeTransferInterval(int boostTier, int baseHopsRemaining) {
        // Uses integer maths: base hops 5 gives 20 - 8*5/5 = 12, 3 gives 20 - 24/5 = 16, and 1
        // gives 20 - 8/5 = 19. A tier then divides that pace: tier 3 (x3.0) on 12 gives 4, and
        // tier 5 (x0.25) on 20 gives 80. The result never drops below 1.
        int base = baseHopsRemaining > 0
            ? NORMAL_TRANSFER_INTERVAL - (NORMAL_TRANSFER_INTERVAL - EXTRACTION_BURST_INTERVAL) * baseHopsRemaining / BASE_SPEED_CARRY_HOPS
            : NORMAL_TRANSFER_INTERVAL;
        if (boostTier <= 0) return base;
        return Math.max(1, (int) Math.round(base / TIER_SPEED_MULTIPLIER[boostTier]));
    }

    /**
     * Returns the multiplier for tiers 1..5 and 1.0 for any tier outside the table, including 0.
     */
    static double boostSpeedMultiplier(int boostTier) {
        return (boostTier > 0 && boostTier < TIER_SPEED_MULTIPLIER.length)
            ? TIER_SPEED_MULTIPLIER[boostTier] : 1.0;
    }

    /**
     * Runs when a departure is abandoned. Both the current hop and the stack's tags lose their hop
     * counts, so the retried hop runs at the 20-tick normal pace. The tier tag stays, but with
     * zero hops the next tube reads tier 0.
     */
    private void dropSpeedBoost() {
        currentHopBoostTier = 0;
        currentHopBaseHopsRemaining = 0;
        ItemStack held = inventory.getStackInSlot(0);
        if (!held.isEmpty()) {
            CustomData.update(DataComponents.CUSTOM_DATA, held, t -> {
                t.putInt(BOOST_HOPS_TAG, 0);
                t.putInt(BASE_HOPS_TAG, 0);
            });
        }
    }

    /**
     * Plays midpoint effects for a boost: nothing for LUBED, an anvil sound with ash for LEADEN,
     * and otherwise a chime whose pitch rises with the tier. The other tiers also get 2 + (tier -
     * 2) * 2 redstone dust particles, which is 2 for tier 2 and 6 for tier 4.
     */
    private void spawnBoostParticles(int tier) {
        if (tier == LUBED_TIER) return;
        Level level = getLevel();
        if (level == null) return;
        BlockPos pos = getBlockPos();

        if (tier == LEADEN_TIER) {
            level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS,
                0.25F, 1.0F + level.random.nextFloat() * 0.1F);
        } else {
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS,
                0.4F, 0.8F + tier * 0.1F);
        }
        if (level instanceof ServerLevel serverLevel) {
            double x = pos.getX() + 0.5;
            double y = pos.getY() + 0.5;
            double z = pos.getZ() + 0.5;
            if (tier == LEADEN_TIER) {
                serverLevel.sendParticles(ParticleTypes.ASH, x, y, z, 4, 0.2, 0.2, 0.2, 0.01);
                return;
            }
            int count = 2 + (tier - 2) * 2;
            serverLevel.sendParticles(DustParticleOptions.REDSTONE, x, y, z, count, 0.2, 0.2, 0.2, 0.03);
        }
    }

    /**
     * Compares stacks while ignoring transport tags, so stacks with different speed state still
     * merge; the merged stack keeps the held stack's tags.
     */
    private static boolean isSameMergeableItem(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(withoutTransportTags(a), withoutTransportTags(b));
    }

    /**
     * Returns stack itself when it has no custom data, and otherwise a copy without the three
     * keys. The component is dropped when nothing else was in it, so the copy equals an untagged
     * stack.
     */
    static ItemStack withoutTransportTags(ItemStack stack) {
        if (!stack.has(DataComponents.CUSTOM_DATA)) return stack;
        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA).copyTag();
        tag.remove(BOOST_TIER_TAG);
        tag.remove(BOOST_HOPS_TAG);
        tag.remove(BASE_HOPS_TAG);
        ItemStack copy = stack.copy();
        if (tag.isEmpty()) copy.remove(DataComponents.CUSTOM_DATA);
        else copy.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return copy;
    }

    /**
     * Reports whether neighborTube will take at least part of a push. An empty tube always does.
     * An idle tube does when its stack has room and matches, or when it holds until bumped. A
     * departing tube takes a push only into an empty secondary queue, and never when it holds
     * until bumped.
     */
    private static boolean canAcceptIntoTube(GlassTubeBlockEntity neighborTube, ItemStack toPush) {
        ItemStack existing = neighborTube.inventory.getStackInSlot(0);
        if (existing.isEmpty()) return true;
        if (neighborTube.pendingExitDirection == null) {
            if (existing.getCount() < MAX_PULL_QUANTITY && isSameMergeableItem(existing, toPush)) return true;
            return neighborTube.holdsUntilBumped();
        }
        return !neighborTube.holdsUntilBumped() && neighborTube.queuedSecondary == null;
    }

    /**
     * Delivers held out through direction and returns what stayed. A tube neighbour takes the
     * stack through receivePush when canAcceptIntoTube agrees. An inventory gets a tag-free copy,
     * unless its side is the source side or has the OUTPUT or DISCONNECTED role, and any leftover
     * is rebuilt from held so it keeps its speed tags.
     */
    private ItemStack pushOnward(Level level, BlockPos pos, Direction direction, ItemStack held) {
        BlockPos neighborPos = pos.relative(direction);
        BlockEntity neighborEntity = level.getBlockEntity(neighborPos);
        if (neighborEntity instanceof GlassTubeBlockEntity neighborTube) {
            return canAcceptIntoTube(neighborTube, held) ? neighborTube.receivePush(held, direction.getOpposite(), level, neighborPos) : held;
        }

        IItemHandler neighbor = getPushTarget(level, pos, direction);
        if (neighbor == null) return held;

        ItemStack remainder = ItemHandlerHelper.insertItemStacked(neighbor, withoutTransportTags(held).copy(), false);
        if (remainder.isEmpty()) return ItemStack.EMPTY;

        ItemStack leftover = held.copy();
        leftover.setCount(remainder.getCount());
        return leftover;
    }

    /**
     * Handles three cases: an empty slot takes up to 16; a pending departure queues the stack as
     * the secondary batch; otherwise the stack merges, or bumps the held stack in a
     * hold-until-bumped tube. fromDirection is null for teleport arrivals, so no side is excluded
     * as the source and a queued batch is marked as teleported. The returned remainder is what did
     * not fit.
     */
    ItemStack receivePush(ItemStack incoming, Direction fromDirection, Level level, BlockPos myPos) {
        ItemStack existing = inventory.getStackInSlot(0);
        if (existing.isEmpty()) {
            // An arrival never exceeds 16 items; the rest goes back to the sender as remainder.
            int moveCount = Math.min(MAX_PULL_QUANTITY, incoming.getCount());
            ItemStack placed = incoming.copy();
            placed.setCount(moveCount);
            updateTransferSpeedForArrival(placed, false);
            inventory.setStackInSlot(0, placed);
            lastPulledFrom = fromDirection;
            arrivalGameTime = level.getGameTime();
            // Cleared even for teleport arrivals; tickTeleport sets it after this returns when the
            // stack took the main slot.
            arrivedViaTeleport = false;
            hubEffectFired = false;
            syncToClients(level, myPos);

            ItemStack remainder = incoming.copy();
            remainder.shrink(moveCount);
            return remainder;
        }

        if (pendingExitDirection != null) {
            int moveCount = Math.min(MAX_PULL_QUANTITY, incoming.getCount());
            ItemStack placed = incoming.copy();
            placed.setCount(moveCount);
            ArrivalSpeed speed = computeArrivalSpeed(placed, false);
            // Computes the speed state now, so the queued stack already carries its updated tags
            // and promotion restores the numbers unchanged.
            queuedSecondary = new QueuedBatch(placed, fromDirection, level.getGameTime(), fromDirection == null,
                speed.tier(), speed.baseHopsRemaining(), speed.freshBoostSourceTier());
            syncToClients(level, myPos);

            ItemStack remainder = incoming.copy();
            remainder.shrink(moveCount);
            return remainder;
        }

        if (holdsUntilBumped() && !isSameMergeableItem(existing, incoming)) {
            return bumpAndReceive(incoming, existing, fromDirection, level, myPos);
        }

        // Fills up to 16: holding 10, an incoming 12 moves 6 and returns 6, and a full slot moves
        // 0 and returns everything. The added items take on the held stack's speed tags and
        // timing.
        int moveCount = Math.min(MAX_PULL_QUANTITY - existing.getCount(), incoming.getCount());
        ItemStack merged = existing.copy();
        merged.grow(moveCount);
        inventory.setStackInSlot(0, merged);
        if (holdsUntilBumped() && moveCount > 0) playStickyCatchEffects(level, myPos);

        syncToClients(level, myPos);

        ItemStack remainder = incoming.copy();
        remainder.shrink(moveCount);
        return remainder;
    }

    /**
     * Makes room for a differing stack. It first tries to push the held stack to a chosen exit; if
     * any of it stays, the slot keeps the leftover and the whole incoming stack is refused.
     * Without an exit it ejects the held stack through an open end, and refuses when there is
     * none. Only then does incoming take the slot as a new arrival.
     */
    private ItemStack bumpAndReceive(ItemStack incoming, ItemStack heldToDisplace, Direction fromDirection,
                                     Level level, BlockPos myPos) {
        Direction exit = findExitDirection(level, myPos, heldToDisplace);
        if (exit != null) {
            ItemStack leftoverHeld = pushOnward(level, myPos, exit, heldToDisplace);
            if (!leftoverHeld.isEmpty()) {
                inventory.setStackInSlot(0, leftoverHeld);
                return incoming;
            }
        } else {
            Direction ejectDirection = pickEjectDirection(level, myPos, lastPulledFrom, cappedDirection);
            if (ejectDirection == null) return incoming;
            ejectItem(level, myPos, ejectDirection, heldToDisplace);
        }

        ItemStack placed = incoming.copy();
        int moveCount = Math.min(MAX_PULL_QUANTITY, incoming.getCount());
        placed.setCount(moveCount);
        updateTransferSpeedForArrival(placed, false);
        inventory.setStackInSlot(0, placed);
        lastPulledFrom = fromDirection;
        arrivalGameTime = level.getGameTime();
        arrivedViaTeleport = false;
        hubEffectFired = false;
        syncToClients(level, myPos);

        ItemStack remainder = incoming.copy();
        remainder.shrink(moveCount);
        return remainder;
    }

    private static void playStickyCatchEffects(Level level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS,
            0.3f, 1.2f + level.random.nextFloat() * 0.3f);
        if (level instanceof ServerLevel serverLevel) {
            double x = pos.getX() + 0.5;
            double y = pos.getY() + 0.5;
            double z = pos.getZ() + 0.5;
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SLIME_BLOCK.defaultBlockState()),
                x, y, z, 6, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private static void playElectrifiedPulseEffects(Level level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.COPPER_BULB_TURN_ON, SoundSource.BLOCKS,
            0.7f, 1.0f + level.random.nextFloat() * 0.2f);
        if (level instanceof ServerLevel serverLevel) {
            double x = pos.getX() + 0.5;
            double y = pos.getY() + 0.5;
            double z = pos.getZ() + 0.5;
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 6, 0.2, 0.2, 0.2, 0.02);
        }
    }

    /**
     * Holds the stack for the approach half, then on a server level pushes it with a null entry
     * side into the target tube, which must be a different SocketedGlassTubeBlockEntity. An
     * unloaded target dimension or chunk sets the unreachable flag and keeps the stack. A missing
     * or refusing target tube keeps it without setting the flag, and whatever the target did not
     * take stays here.
     */
    private void tickTeleport(Level level, BlockPos pos, GlobalPos target) {
        ItemStack held = inventory.getStackInSlot(0);
        if (held.isEmpty()) {
            setTeleportTargetUnreachable(false, level, pos);
            return;
        }

        // Teleporting waits only the approach half of the interval before sending.
        int approachTicks = getTransferInterval() / 2;
        if (level.getGameTime() - arrivalGameTime < approachTicks) return;

        if (level instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            ServerLevel targetLevel = server.getLevel(target.dimension());
            // isLoaded checks the target chunk, so an unloaded destination marks the tube
            // unreachable on each attempt until it loads.
            if (targetLevel == null || !targetLevel.isLoaded(target.pos())) {
                setTeleportTargetUnreachable(true, level, pos);
                return;
            }

            setTeleportTargetUnreachable(false, level, pos);

            if (!(targetLevel.getBlockEntity(target.pos()) instanceof SocketedGlassTubeBlockEntity targetTube)
                || targetTube == this)
                return;

            if (!canAcceptIntoTube(targetTube, held)) return;

            ItemStack remainder = targetTube.receivePush(held, null, targetLevel, target.pos());
            if (remainder.getCount() != held.getCount()) {
                // The flag is set so the receiving tube routes the stack normally and does not
                // teleport it back. A stack queued behind a pending exit got its own flag in
                // receivePush, and the departing main stack keeps its own.
                if (targetTube.getPendingExitDirection() == null) targetTube.arrivedViaTeleport = true;
                playTeleportEffects(serverLevel, pos);
                playTeleportEffects(targetLevel, target.pos());
            }

            // Runs whether or not anything moved; on a full move the slot empties and the entry
            // side is forgotten.
            inventory.setStackInSlot(0, remainder);
            if (remainder.isEmpty()) lastPulledFrom = null;

            syncToClients(level, pos);
        }
    }

    private static void playTeleportEffects(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.PLAYER_TELEPORT, SoundSource.BLOCKS,
            0.5f, 1.0f + level.random.nextFloat() * 0.2f);
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 16, 0.3, 0.3, 0.3, 0.3);
    }

    /**
     * Returns the inventory push target for direction, or null for the source side or an OUTPUT or
     * DISCONNECTED side; sides with no role are allowed.
     */
    @Nullable
    private IItemHandler getPushTarget(Level level, BlockPos pos, Direction direction) {
        if (direction == lastPulledFrom) return null;

        ConnectionRole role = connectionRoles[direction.ordinal()];
        if (role == ConnectionRole.OUTPUT || role == ConnectionRole.DISCONNECTED) return null;

        return getNeighborItemHandler(level, pos.relative(direction), direction.getOpposite());
    }

    /**
     * Collects every side that would take at least one item, testing tubes with canAcceptIntoTube
     * and inventories with a simulated insert. The source side and DISCONNECTED sides are skipped,
     * and blocked sides are dropped afterwards. Inventories win over tubes whenever both exist,
     * and the result is null when nothing accepts.
     */
    @Nullable
    private Direction findExitDirection(Level level, BlockPos pos, ItemStack held) {
        List<Direction> inventoryCandidates = new ArrayList<>();
        List<Direction> tubeCandidates = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            if (direction == lastPulledFrom) continue;

            if (connectionRoles[direction.ordinal()] == ConnectionRole.DISCONNECTED) continue;

            BlockEntity neighborEntity = level.getBlockEntity(pos.relative(direction));
            if (neighborEntity instanceof GlassTubeBlockEntity neighborTube) {
                if (canAcceptIntoTube(neighborTube, held)) tubeCandidates.add(direction);
            } else {
                IItemHandler neighbor = getPushTarget(level, pos, direction);
                if (neighbor == null) continue;
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(neighbor, held.copy(), true);
                if (remainder.getCount() != held.getCount()) inventoryCandidates.add(direction);
            }
        }
        inventoryCandidates.removeIf(blockedDirections::contains);
        tubeCandidates.removeIf(blockedDirections::contains);
        if (!inventoryCandidates.isEmpty()) return pickByDistributionMode(inventoryCandidates);
        if (!tubeCandidates.isEmpty()) return pickByDistributionMode(tubeCandidates);
        return null;
    }

    /**
     * FILL_FIRST takes the first candidate in priorityOrder. ROUND_ROBIN ranks candidates by
     * priorityOrder and takes the one after the last pick, wrapping around: with ranked [north,
     * east, down], a last pick of east gives down and then north. A lone candidate is returned
     * without moving the round-robin cursor.
     */
    private Direction pickByDistributionMode(List<Direction> candidates) {
        if (candidates.size() == 1) return candidates.get(0);

        if (distributionMode == DistributionMode.FILL_FIRST) {
            for (Direction preferred : priorityOrder)
                if (candidates.contains(preferred)) return preferred;

            // Fallback when no candidate appears in priorityOrder.
            return candidates.get(0);
        }

        List<Direction> ranked = new ArrayList<>();
        for (Direction direction : priorityOrder)
            if (candidates.contains(direction)) ranked.add(direction);

        int startIndex = 0;
        if (lastRoundRobinDirection != null) {
            int lastIndex = ranked.indexOf(lastRoundRobinDirection);
            // A last pick that is no longer among the candidates restarts the cycle at index 0.
            if (lastIndex >= 0) startIndex = (lastIndex + 1) % ranked.size();
        }

        Direction chosen = ranked.get(startIndex);
        lastRoundRobinDirection = chosen;
        return chosen;
    }

    /**
     * Returns true when some side other than the source, and not DISCONNECTED, has an item
     * handler. Tube neighbours count whatever their role, but inventories count only when their
     * role is not OUTPUT. When this is false, serverTick tries to eject the held stack.
     */
    private boolean hasAnyForwardConnection(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (direction == lastPulledFrom) continue;

            ConnectionRole role = connectionRoles[direction.ordinal()];

            if (role == ConnectionRole.DISCONNECTED) continue;

            BlockEntity neighborEntity = level.getBlockEntity(pos.relative(direction));

            if (neighborEntity instanceof GlassTubeBlockEntity || role != ConnectionRole.OUTPUT)
                if (getNeighborItemHandler(level, pos.relative(direction), direction.getOpposite()) != null)
                    return true;
        }

        return false;
    }

    /**
     * Each tick handles roles, then routing of the held stack, then at most one pull. Routing
     * returns early only when a destroying tube deletes its stack, which also skips pulling for
     * that tick.
     */
    public static void serverTick(
        Level level,
        BlockPos pos,
        BlockState state,
        GlassTubeBlockEntity blockEntity
    ) {
        // Runs first so routing and pulling see current roles.
        blockEntity.ensureRoleAssignments(level, pos);

        ItemStack held = blockEntity.inventory.getStackInSlot(0);

        // Teleporting takes precedence over normal routing unless the stack just arrived by
        // teleport.
        if (!held.isEmpty() && !blockEntity.arrivedViaTeleport && blockEntity.getTeleportTarget().isPresent()) {
            blockEntity.tickTeleport(level, pos, blockEntity.getTeleportTarget().get());
        } else if (!held.isEmpty() && (blockEntity.arrivedViaTeleport || !blockEntity.holdsWhenUnpaired())) {
            // An interval of 20 splits into 10 approach and 10 depart ticks; an odd interval such
            // as 15 gives 7 and 8.
            int approachTicks = blockEntity.getTransferInterval() / 2;
            int departTicks = blockEntity.getTransferInterval() - approachTicks;

            boolean pastApproach = level.getGameTime() - blockEntity.arrivalGameTime >= approachTicks;
            // A holding tube keeps a short stack in place until it reaches 16 or is bumped.
            boolean stickingHeld = blockEntity.holdsUntilBumped() && held.getCount() < MAX_PULL_QUANTITY;

            if (pastApproach && !blockEntity.hubEffectFired) {
                blockEntity.hubEffectFired = true;
                // A destroying tube deletes the stack here and returns, which skips boost effects,
                // exit choice and pulling for this tick.
                if (blockEntity.destroysIncomingItems()) {
                    playDestroyEffects(level, pos);
                    blockEntity.inventory.setStackInSlot(0, ItemStack.EMPTY);
                    blockEntity.lastPulledFrom = null;
                    blockEntity.syncToClients(level, pos);
                    return;
                }
                if (blockEntity.holdsUntilBumped()) playStickyCatchEffects(level, pos);
                if (blockEntity.pendingBoostEffectTier > 0) {
                    blockEntity.spawnBoostParticles(blockEntity.pendingBoostEffectTier);
                    blockEntity.pendingBoostEffectTier = 0;
                }
            }

            // The exit is fixed at the midpoint and the push waits departTicks more. From then on,
            // pushes into this tube queue as a secondary batch.
            if (pastApproach && !stickingHeld && blockEntity.pendingExitDirection == null) {
                Direction exit = blockEntity.findExitDirection(level, pos, held);

                if (exit != null) {
                    blockEntity.pendingExitDirection = exit;
                    blockEntity.departureDecidedGameTime = level.getGameTime();
                    blockEntity.departureRetryCount = 0;
                    blockEntity.nextDepartureRetryGameTime = level.getGameTime() + departTicks;
                    blockEntity.syncToClients(level, pos);
                }
            }

            // Any success, full or partial, clears the exit, so a partial leftover picks a fresh
            // exit on the next tick. A push that moves nothing retries every 2 ticks, and when the
            // fifth retry also fails the exit is dropped together with the speed boost.
            if (blockEntity.pendingExitDirection != null && level.getGameTime() >= blockEntity.nextDepartureRetryGameTime) {
                Direction direction = blockEntity.pendingExitDirection;
                ItemStack remainder = blockEntity.pushOnward(level, pos, direction, held);

                if (remainder.getCount() != held.getCount()) {
                    blockEntity.inventory.setStackInSlot(0, remainder);

                    if (remainder.isEmpty()) {
                        blockEntity.lastPulledFrom = null;

                        // The queued batch is promoted only once the main stack has fully left.
                        QueuedBatch promoted = blockEntity.queuedSecondary;
                        if (promoted != null) {
                            // Move the queued batch into the main slot together with its own speed state.
                            blockEntity.queuedSecondary = null;
                            blockEntity.inventory.setStackInSlot(0, promoted.stack);
                            blockEntity.lastPulledFrom = promoted.enteredFrom;
                            blockEntity.arrivalGameTime = promoted.arrivalGameTime;
                            blockEntity.arrivedViaTeleport = promoted.arrivedViaTeleport;
                            blockEntity.currentHopBoostTier = promoted.boostTier;
                            blockEntity.currentHopBaseHopsRemaining = promoted.baseHopsRemaining;
                            blockEntity.hubEffectFired = false;
                            blockEntity.pendingBoostEffectTier = promoted.pendingBoostEffectTier;
                        }
                    }
                    blockEntity.pendingExitDirection = null;
                    blockEntity.departureRetryCount = 0;
                } else {
                    if (blockEntity.departureRetryCount < MAX_DEPARTURE_RETRIES) {
                        blockEntity.departureRetryCount++;
                        blockEntity.nextDepartureRetryGameTime = level.getGameTime() + DEPARTURE_RETRY_DELAY_TICKS;
                    } else {
                        blockEntity.pendingExitDirection = null;
                        blockEntity.departureRetryCount = 0;
                        blockEntity.dropSpeedBoost();
                    }
                }

                blockEntity.syncToClients(level, pos);
            }

            // Re-read, since the push or a promotion may have replaced the slot.
            held = blockEntity.inventory.getStackInSlot(0);

            // A stack with nowhere forward to go is ejected through an open end; a capped tube, or
            // one without an open end, keeps it.
            if (!held.isEmpty() && pastApproach && !stickingHeld && blockEntity.pendingExitDirection == null
                && !blockEntity.hasAnyForwardConnection(level, pos)) {
                Direction ejectDirection = pickEjectDirection(level, pos, blockEntity.lastPulledFrom, blockEntity.cappedDirection);

                if (ejectDirection != null) {
                    ejectItem(level, pos, ejectDirection, held);
                    blockEntity.inventory.setStackInSlot(0, ItemStack.EMPTY);
                    blockEntity.lastPulledFrom = null;
                    blockEntity.syncToClients(level, pos);
                }
            }
        }

        // Subclass energy is added before the pull checks, so it can fund this tick's pull.
        int selfPullEnergy = blockEntity.getSelfPullEnergyPerTick();
        if (selfPullEnergy > 0) blockEntity.energyStorage.receiveEnergy(selfPullEnergy, false);

        EngineBlockEntity attachedEngine = findAttachedEngine(level, pos);

        // An adjacent engine empties the buffer every tick, so pulls next to an engine are paced
        // by its stroke alone.
        if (attachedEngine != null) blockEntity.energyStorage.extractEnergy(Integer.MAX_VALUE, false);

        int engineStroke = attachedEngine != null ? engineStrokeTicks(attachedEngine) : -1;
        boolean useEngineTiming = engineStroke > 0;
        // An adjacent engine that is off or too slow blocks pulling outright.
        boolean engineStalled = attachedEngine != null && !useEngineTiming;
        // Subclass stroke timing applies only when no engine is attached.
        int selfStroke = attachedEngine == null ? blockEntity.getSelfStrokeTicks() : -1;
        boolean useSelfStroke = selfStroke > 0;
        boolean useStrokeTiming = useEngineTiming || useSelfStroke;
        int stroke = useEngineTiming ? engineStroke : selfStroke;
        // Stroke timing opens once stroke ticks have passed since the last stroke-timed pull: with
        // stroke 4 and a last pull at 100, it opens at 104. In energy mode the gate is open, and
        // energy limits the pull through room instead.
        boolean pullGateOpen = !engineStalled
            && (!useStrokeTiming || level.getGameTime() - blockEntity.lastEnginePullGameTime >= stroke);

        ItemStack currentlyHeld = blockEntity.inventory.getStackInSlot(0);
        // Topping up is allowed only before an exit is chosen.
        boolean canTopUp = !currentlyHeld.isEmpty() && blockEntity.pendingExitDirection == null
            && currentlyHeld.getCount() < MAX_PULL_QUANTITY;

        // While the tube is departing, a pull fills the secondary queue instead, unless the tube
        // holds until bumped.
        boolean canFillSecondary = !currentlyHeld.isEmpty() && blockEntity.pendingExitDirection != null
            && blockEntity.queuedSecondary == null && !blockEntity.holdsUntilBumped();

        if ((currentlyHeld.isEmpty() || canTopUp || canFillSecondary) && pullGateOpen) {
            // Sides are tried in Direction.values() order; tube neighbours and INPUT or
            // DISCONNECTED sides are never pulled from.
            for (Direction direction : Direction.values()) {
                BlockEntity neighborEntity = level.getBlockEntity(pos.relative(direction));

                if (neighborEntity instanceof GlassTubeBlockEntity) continue;

                ConnectionRole role = blockEntity.connectionRoles[direction.ordinal()];
                if (role == ConnectionRole.INPUT || role == ConnectionRole.DISCONNECTED) continue;

                IItemHandler neighbor = getNeighborItemHandler(level, pos.relative(direction), direction.getOpposite());
                if (neighbor == null) continue;

                int room;
                if (useEngineTiming) {
                    room = blockEntity.pullQuantity[direction.ordinal()];
                } else if (useSelfStroke) {
                    room = 1;
                } else {
                    // Energy mode pays ENERGY_PER_ITEM per item. With ENERGY_CAPACITY 20, at most
                    // 20/20 = 1 item moves per pull.
                    room = Math.min(blockEntity.pullQuantity[direction.ordinal()],
                        blockEntity.energyStorage.getEnergyStored() / ENERGY_PER_ITEM);
                }
                // Caps room to the space left: holding 12 leaves 4, while the secondary queue can
                // take a full 16.
                room = Math.min(room, canFillSecondary ? MAX_PULL_QUANTITY : MAX_PULL_QUANTITY - currentlyHeld.getCount());
                if (room <= 0) continue;

                for (int slot = 0; slot < neighbor.getSlots(); slot++) {
                    // Simulates first, so a stack that cannot merge with the held one is skipped
                    // without removing anything.
                    ItemStack peek = neighbor.extractItem(slot, room, true);
                    if (peek.isEmpty()) continue;
                    if (!canFillSecondary && !currentlyHeld.isEmpty()
                        && !isSameMergeableItem(currentlyHeld, peek)) continue;

                    // Only the first slot that yields items is used; the method returns right
                    // after, so at most one extraction happens per tick.
                    ItemStack extracted = neighbor.extractItem(slot, room, false);
                    if (extracted.isEmpty()) continue;

                    if (useSelfStroke) playElectrifiedPulseEffects(level, pos);

                    // A queued pull counts as fresh, which gives it 5 base carry hops like a pull
                    // into an empty slot.
                    if (canFillSecondary) {
                        ArrivalSpeed speed = blockEntity.computeArrivalSpeed(extracted, true);
                        blockEntity.queuedSecondary = new QueuedBatch(extracted, direction, level.getGameTime(), false,
                            speed.tier(), speed.baseHopsRemaining(), speed.freshBoostSourceTier());
                    } else if (currentlyHeld.isEmpty()) {
                        blockEntity.updateTransferSpeedForArrival(extracted, true);
                        blockEntity.inventory.setStackInSlot(0, extracted);
                        blockEntity.lastPulledFrom = direction;
                        blockEntity.arrivalGameTime = level.getGameTime();
                        blockEntity.arrivedViaTeleport = false;
                        blockEntity.hubEffectFired = false;
                    } else {
                        // Top-up merges into the held stack, which keeps its own speed tags and
                        // timing.
                        ItemStack merged = currentlyHeld.copy();
                        merged.grow(extracted.getCount());
                        blockEntity.inventory.setStackInSlot(0, merged);
                        if (blockEntity.holdsUntilBumped()) playStickyCatchEffects(level, pos);
                    }
                    // Stroke timing records the pull time and costs no energy; energy mode pays 20
                    // per item.
                    if (useStrokeTiming) {
                        blockEntity.lastEnginePullGameTime = level.getGameTime();
                    } else {
                        blockEntity.energyStorage.extractEnergy(extracted.getCount() * ENERGY_PER_ITEM, false);
                    }
                    blockEntity.syncToClients(level, pos);
                    return;
                }
            }
        }
    }

    /**
     * Marks the block for saving and, on the server only, sends a block update with UPDATE_ALL so
     * clients receive the packet built from getUpdateTag.
     */
    protected void syncToClients(Level level, BlockPos pos) {
        setChanged();
        if (!level.isClientSide) {
            BlockState state = level.getBlockState(pos);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * Sends the full saved state, including inventory, queue and settings, so the client copy
     * loads through loadAdditional with everything the server saves.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return super.saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Joins direction names with commas, so [down, north] gives "down,north".
     */
    private static String encodeDirections(Collection<Direction> directions) {

        StringBuilder builder = new StringBuilder();

        for (Direction direction : directions)
            builder.append(builder.isEmpty() ? "" : ",").append(direction.getName());

        return builder.toString();

    }

    /**
     * An empty string leaves target unchanged instead of clearing it.
     */
    private static void decodeDirectionsInto(Collection<Direction> target, String encoded) {

        if (encoded.isEmpty()) return;

        // Replaces the whole content, so the loaded order or set matches the saved one.
        target.clear();

        for (String name : encoded.split(",")) target.add(Direction.byName(name));

    }

    /**
     * Saves hop timing, exit choice, speed state and the queued batch along with the settings.
     * Null directions and roles are left out, and loadAdditional reads a missing key as null.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.put("Energy", energyStorage.serializeNBT(registries));
        if (lastPulledFrom != null) tag.putString("LastPulledFrom", lastPulledFrom.getName());
        tag.putLong("ArrivalGameTime", arrivalGameTime);
        tag.putBoolean("HubEffectFired", hubEffectFired);
        tag.putInt("PendingBoostEffectTier", pendingBoostEffectTier);
        tag.putBoolean("ArrivedViaTeleport", arrivedViaTeleport);
        tag.putBoolean("TeleportTargetUnreachable", teleportTargetUnreachable);
        if (pendingExitDirection != null) tag.putString("PendingExitDirection", pendingExitDirection.getName());
        if (cappedDirection != null) tag.putString("CappedDirection", cappedDirection.getName());
        tag.putLong("DepartureDecidedGameTime", departureDecidedGameTime);
        tag.putInt("CurrentHopBoostTier", currentHopBoostTier);
        tag.putInt("CurrentHopBaseHopsRemaining", currentHopBaseHopsRemaining);
        tag.putString("DistributionMode", distributionMode.name());
        if (lastRoundRobinDirection != null) tag.putString("LastRoundRobinDirection", lastRoundRobinDirection.getName());
        tag.putString("PriorityOrder", encodeDirections(priorityOrder));
        tag.putString("BlockedDirections", encodeDirections(blockedDirections));
        if (queuedSecondary != null) {
            // The queued stack is saved with the transport tags written when it was queued.
            tag.put("QueuedSecondaryStack", queuedSecondary.stack.save(registries));
            if (queuedSecondary.enteredFrom != null) tag.putString("QueuedSecondaryEnteredFrom", queuedSecondary.enteredFrom.getName());
            tag.putLong("QueuedSecondaryArrivalGameTime", queuedSecondary.arrivalGameTime);
            tag.putBoolean("QueuedSecondaryArrivedViaTeleport", queuedSecondary.arrivedViaTeleport);
            tag.putInt("QueuedSecondaryBoostTier", queuedSecondary.boostTier);
            tag.putInt("QueuedSecondaryBaseHopsRemaining", queuedSecondary.baseHopsRemaining);
            tag.putInt("QueuedSecondaryPendingBoostEffectTier", queuedSecondary.pendingBoostEffectTier);
        }

        // Per-side keys join a prefix with the direction name, as in Rolenorth and PullQtynorth.
        for (Direction direction : Direction.values()) {
            ConnectionRole role = connectionRoles[direction.ordinal()];
            if (role != null) tag.putString("Role" + direction.getName(), role.name());
            tag.putInt("PullQty" + direction.getName(), pullQuantity[direction.ordinal()]);
            tag.putInt("CustomPullQty" + direction.getName(), customPullQuantity[direction.ordinal()]);
        }
    }

    /**
     * Fields missing from the tag fall back to zero, false or null, while pull quantities and the
     * inventory and energy keep their current values when their key is absent.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("Energy")) energyStorage.deserializeNBT(registries, tag.get("Energy"));
        lastPulledFrom = tag.contains("LastPulledFrom")
            ? Direction.byName(tag.getString("LastPulledFrom")) : null;
        arrivalGameTime = tag.getLong("ArrivalGameTime");
        hubEffectFired = tag.getBoolean("HubEffectFired");
        pendingBoostEffectTier = tag.getInt("PendingBoostEffectTier");
        arrivedViaTeleport = tag.getBoolean("ArrivedViaTeleport");
        teleportTargetUnreachable = tag.getBoolean("TeleportTargetUnreachable");
        pendingExitDirection = tag.contains("PendingExitDirection")
            ? Direction.byName(tag.getString("PendingExitDirection")) : null;
        cappedDirection = tag.contains("CappedDirection")
            ? Direction.byName(tag.getString("CappedDirection")) : null;
        departureDecidedGameTime = tag.getLong("DepartureDecidedGameTime");
        currentHopBoostTier = tag.getInt("CurrentHopBoostTier");
        currentHopBaseHopsRemaining = tag.getInt("CurrentHopBaseHopsRemaining");
        DistributionMode loadedMode;
        // An unrecognised mode name falls back to FILL_FIRST instead of failing the load.
        try {
            loadedMode = tag.contains("DistributionMode")
                ? DistributionMode.valueOf(tag.getString("DistributionMode"))
                : DistributionMode.FILL_FIRST;
        } catch (IllegalArgumentException e) {
            loadedMode = DistributionMode.FILL_FIRST;
        }
        distributionMode = loadedMode;
        lastRoundRobinDirection = tag.contains("LastRoundRobinDirection")
            ? Direction.byName(tag.getString("LastRoundRobinDirection")) : null;
        decodeDirectionsInto(priorityOrder, tag.getString("PriorityOrder"));
        // Cleared first, so a saved empty blocked set also unblocks a loaded copy, such as the client's.
        blockedDirections.clear();
        decodeDirectionsInto(blockedDirections, tag.getString("BlockedDirections"));
        if (tag.contains("QueuedSecondaryStack")) {
            ItemStack queuedStack = ItemStack.parse(registries, tag.getCompound("QueuedSecondaryStack"))
                .orElse(ItemStack.EMPTY);
            Direction queuedFrom = Direction.byName(tag.getString("QueuedSecondaryEnteredFrom"));
            // A queued batch with an empty stack is dropped; one that came by teleport has no side (null).
            if (!queuedStack.isEmpty()) {
                queuedSecondary = new QueuedBatch(queuedStack, queuedFrom,
                    tag.getLong("QueuedSecondaryArrivalGameTime"),
                    tag.getBoolean("QueuedSecondaryArrivedViaTeleport"),
                    tag.getInt("QueuedSecondaryBoostTier"),
                    tag.getInt("QueuedSecondaryBaseHopsRemaining"),
                    tag.getInt("QueuedSecondaryPendingBoostEffectTier"));
            } else {
                queuedSecondary = null;
            }
        } else {
            queuedSecondary = null;
        }
        // Sides without a saved role load as null, matching saveAdditional, which skips null
        // roles.
        for (Direction direction : Direction.values()) {
            String key = "Role" + direction.getName();
            connectionRoles[direction.ordinal()] = tag.contains(key)
                ? ConnectionRole.valueOf(tag.getString(key)) : null;
            String quantityKey = "PullQty" + direction.getName();
            if (tag.contains(quantityKey)) pullQuantity[direction.ordinal()] = tag.getInt(quantityKey);
            String customQuantityKey = "CustomPullQty" + direction.getName();
            if (tag.contains(customQuantityKey)) customPullQuantity[direction.ordinal()] = tag.getInt(customQuantityKey);
        }
        // Requests fresh model data so getModelData recomputes the bronze flag after a load or a
        // client update.
        requestModelDataUpdate();
    }

    /**
     * Returns empty model data before the tube has a level; otherwise it carries the NEEDS_BRONZE
     * value computed by TintOrBronzeGeometry for this state and position.
     */
    @Override
    public ModelData getModelData() {
        Level level = getLevel();
        if (level == null) return ModelData.EMPTY;
        return ModelData.builder()
            .with(TintOrBronzeGeometry.NEEDS_BRONZE,
                TintOrBronzeGeometry.computeNeedsBronze(getBlockState(), level, getBlockPos()))
            .build();
    }

}
