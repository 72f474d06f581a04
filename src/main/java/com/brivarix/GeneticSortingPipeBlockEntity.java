/*
 * Pulls single items from neighbouring inventories on INPUT sides, holds each in a per-side buffer
 * slot, picks an output side with Forestry filter rules, and hands the item on after timed delays.
 * serverTick runs three steps in order: assign connection roles, advance departures, then pull new
 * items. Six parallel arrays indexed by Direction ordinal track each buffer slot's arrival time,
 * chosen exit, decision time and retry state. Arrival and decision times are synced to clients,
 * which animate items from them. Each pull costs energy and is rate-limited by one timer shared by
 * all sides, and failed hand-offs are retried a few times before the exit is dropped and chosen
 * again.
 */
package com.brivarix;

import forestry.api.core.ILocationProvider;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.api.core.genetics.filter.FilterData;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.content.sorting.FilterLogic;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

public class GeneticSortingPipeBlockEntity extends GlassTubeBlockEntity implements ILocationProvider {
    /**
     * Minimum ticks between pulls; a single lastPullGameTime covers all sides, so this limits the
     * whole pipe, not each side.
     */
    private static final int TRANSFER_INTERVAL = 20;
    /**
     * Ticks an item waits after arriving before an exit is chosen; the renderer reads it as the
     * wall-to-center animation length.
     */
    private static final int APPROACH_TICKS = 10;
    private static final int DEPART_TICKS = 10;
    /**
     * After a failed hand-off the next attempt is 2 ticks later; once the retry count reaches
     * MAX_DEPARTURE_RETRIES the exit is cleared. Example: exit chosen at t, attempts at t+10,
     * t+12, t+14, t+16, t+18 and t+20, and if all six fail the exit is dropped.
     */
    private static final int DEPARTURE_RETRY_DELAY_TICKS = 2;
    private static final int MAX_DEPARTURE_RETRIES = 5;
    private static final int ENERGY_PER_ITEM = 20;
    /**
     * Capacity equals one item's cost, so the storage never holds more than one pull's worth.
     */
    private static final int ENERGY_CAPACITY = ENERGY_PER_ITEM;
    /**
     * Halved so that gameTime - lastPullGameTime cannot overflow a long; with this start value the
     * pull gate is open on the first tick.
     */
    private static final long NEVER_PULLED = Long.MIN_VALUE / 2;
    /**
     * Six sides; every per-side array and buffer slot is indexed by Direction ordinal.
     */
    private static final int DIRECTIONS = Direction.values().length;

    /**
     * The lambda passed to FilterLogic does nothing.
     */
    private final FilterLogic logic = new FilterLogic(this, (l, level, player) -> {});

    /**
     * One slot per side, indexed by ordinal; any content change marks the block entity for saving.
     */
    private final ItemStackHandler inputBuffer = new ItemStackHandler(DIRECTIONS) {
        @Override
        protected void onContentsChanged(int slot) {
            GeneticSortingPipeBlockEntity.this.setChanged();
        }
    };

    /**
     * Max receive and max extract equal capacity. With a max extract of 0 the pull could never pay its
     * cost, since extractEnergy then takes nothing.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(ENERGY_CAPACITY, ENERGY_CAPACITY, ENERGY_CAPACITY) {
        // Only a real, non-simulated receive of at least one unit marks the block entity changed.
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int received = super.receiveEnergy(toReceive, simulate);
            if (received > 0 && !simulate) {
                GeneticSortingPipeBlockEntity.this.setChanged();
            }
            return received;
        }
    };

    /**
     * Game time the item entered this slot; starts both the approach delay and the client's
     * approach animation.
     */
    private final long[] arrivalGameTime = new long[DIRECTIONS];
    /**
     * Exit chosen for the item in this slot; null while it is still approaching or no side accepts
     * it.
     */
    private final Direction[] pendingExitDirection = new Direction[DIRECTIONS];
    /**
     * Game time the exit was chosen; the renderer starts the departure animation from it.
     */
    private final long[] departureDecidedGameTime = new long[DIRECTIONS];
    private final int[] departureRetryCount = new int[DIRECTIONS];
    /**
     * Game time of the next hand-off attempt for this slot.
     */
    private final long[] nextDepartureRetryGameTime = new long[DIRECTIONS];
    private DistributionMode myDistributionMode = DistributionMode.FILL_FIRST;

    /**
     * Ordinal at which the next ROUND_ROBIN search starts; it is not written to NBT, so it starts
     * at 0 after a load.
     */
    private int roundRobinCursor = 0;
    /**
     * Also not saved, so after a load the pull gate is open at once.
     */
    private long lastPullGameTime = NEVER_PULLED;

    /**
     * Every side starts with the ANYTHING rule; loadAdditional replaces these when the tag has
     * saved logic.
     */
    public GeneticSortingPipeBlockEntity(BlockPos pos, BlockState state) {
        super(Beeline.GENETIC_SORTING_PIPE_BLOCK_ENTITY.get(), pos, state);
        for (Direction direction : Direction.values()) {
            logic.setRule(direction, DefaultFilterRuleType.ANYTHING);
        }
    }

    public FilterLogic getLogic() {
        return logic;
    }

    @Override
    public DistributionMode getDistributionMode() {
        return myDistributionMode;
    }

    /**
     * Besides marking the entity dirty, this sends a block update so clients see the new mode.
     */
    public void setDistributionMode(DistributionMode mode) {
        this.myDistributionMode = mode;
        markDirtyAndSync();
    }

    public ItemStack getBufferedItem(Direction side) {
        return inputBuffer.getStackInSlot(side.ordinal());
    }

    public @Nullable Direction getPendingExitDirection(Direction side) {
        return pendingExitDirection[side.ordinal()];
    }

    public long getArrivalGameTime(Direction side) {
        return arrivalGameTime[side.ordinal()];
    }

    public long getDepartureDecidedGameTime(Direction side) {
        return departureDecidedGameTime[side.ordinal()];
    }

    public static int getApproachTicks() {
        return APPROACH_TICKS;
    }

    public static int getDepartTicks() {
        return DEPART_TICKS;
    }

    // CAPABILITY HANDLERS

    @Override
    public @Nullable IItemHandler getItemHandler(@Nullable Direction side) {
        if (side == null) {
            return null;
        }

        // Each call builds a new one-slot view onto this side's buffer slot; the slot index
        // argument is ignored.
        int slot = side.ordinal();
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return 1;
            }

            @Override
            public ItemStack getStackInSlot(int i) {
                return inputBuffer.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
                // Routed through insertIntoBuffer so an insert into an empty slot starts the
                // arrival timing.
                return insertIntoBuffer(side, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int i, int amount, boolean simulate) {
                // The buffer is not exposed for extraction; items only leave via routing
                return ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int i) {
                return inputBuffer.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int i, ItemStack stack) {
                return inputBuffer.isItemValid(slot, stack);
            }
        };
    }

    @Override
    public @Nullable IEnergyStorage getEnergyHandler(@Nullable Direction side) {
        // The same storage is returned for every side, including null.
        return energyStorage;
    }

    private ItemStack insertIntoBuffer(Direction side, ItemStack stack, boolean simulate) {
        int slot = side.ordinal();
        ItemStack remainder = inputBuffer.insertItem(slot, stack, simulate);

        // An arrival is fresh when a real insert accepted something and the slot now holds exactly
        // the accepted count, meaning it was empty before. Example: empty slot, 5 inserted,
        // remainder 0, slot holds 5 = 5 - 0, so fresh; slot holding 3 that accepts 2 holds 5,
        // which is not 2, so timers stay untouched.
        boolean freshArrival = !simulate
                && remainder.getCount() != stack.getCount()
                && inputBuffer.getStackInSlot(slot).getCount() == stack.getCount() - remainder.getCount();

        if (freshArrival) {
            arrivalGameTime[slot] = level != null ? level.getGameTime() : 0;
            // Clearing the exit puts the slot back into its approach phase.
            pendingExitDirection[slot] = null;
            // Clients draw the item's approach from the synced arrival time.
            if (level != null) syncToClients(level, worldPosition);
        }

        return remainder;
    }

    /**
     * Always a real insert; the returned remainder is what the pushing tube keeps.
     */
    @Override
    ItemStack receivePush(ItemStack incoming, Direction fromDirection, Level level, BlockPos myPos) {
        // Pushed items land directly in the buffer slot on the side they came from.
        return insertIntoBuffer(fromDirection, incoming, false);
    }

    // TICK LOGIC

    public static void serverTick(Level level, BlockPos pos, BlockState state, GeneticSortingPipeBlockEntity blockEntity) {
        // Roles are refreshed before pulling so pulling sees current neighbours; since departures
        // run first, a slot emptied by a hand-off can be refilled in the same tick.
        blockEntity.ensureRoleAssignments(level, pos);
        blockEntity.tickDepartures(level, pos);
        blockEntity.tickPulling(level, pos);
    }

    /**
     * Ineligible sides lose their role; eligible sides gain INPUT only when they have no role, so
     * a role already set is kept.
     */
    private void ensureRoleAssignments(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            boolean eligible = isRoleEligible(level, pos, direction);
            if (!eligible) {
                if (getConnectionRole(direction) != null) {
                    setConnectionRole(direction, null, level, pos);
                }
            } else if (getConnectionRole(direction) == null) {
                // Eligible sides without a role default to INPUT.
                setConnectionRole(direction, ConnectionRole.INPUT, level, pos);
            }
        }
    }

    private static boolean isRoleEligible(Level level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        // Neighboring tubes never become INPUT endpoints; only real item handlers do.
        if (level.getBlockEntity(neighborPos) instanceof GlassTubeBlockEntity) {
            return false;
        }
        // Eligible only when the neighbour offers an item handler on its face toward this pipe.
        return GlassTubeBlockEntity.getNeighborItemHandler(level, neighborPos, direction.getOpposite()) != null;
    }

    // Once an item has sat in a buffer slot for APPROACH_TICKS, an exit is picked
    // and the center->exit visual starts; the actual hand-off happens DEPART_TICKS later.
    private void tickDepartures(Level level, BlockPos pos) {
        for (Direction inputSide : Direction.values()) {
            int slot = inputSide.ordinal();
            ItemStack held = inputBuffer.getStackInSlot(slot);
            // Clearing the exit on an empty slot keeps a stale exit from carrying over to the next
            // item.
            if (held.isEmpty()) {
                pendingExitDirection[slot] = null;
                continue;
            }

            // Example: arrival at 100 means an exit is sought from tick 110, with the first
            // hand-off at 120; while no side matches, the search repeats every tick.
            if (level.getGameTime() - arrivalGameTime[slot] >= APPROACH_TICKS
                    && pendingExitDirection[slot] == null) {
                Direction exit = findExitDirection(level, pos, inputSide, held);
                if (exit != null) {
                    pendingExitDirection[slot] = exit;
                    departureDecidedGameTime[slot] = level.getGameTime();
                    departureRetryCount[slot] = 0;
                    nextDepartureRetryGameTime[slot] = level.getGameTime() + DEPART_TICKS;
                    syncToClients(level, pos);
                }
            }

            if (pendingExitDirection[slot] != null
                    && level.getGameTime() >= nextDepartureRetryGameTime[slot]) {
                attemptDeparture(level, pos, slot);
            }
        }
    }

    /**
     * No neighbour handler, or one that takes nothing, counts as a failed attempt and falls into
     * the retry branch.
     */
    private void attemptDeparture(Level level, BlockPos pos, int slot) {
        Direction direction = pendingExitDirection[slot];
        ItemStack held = inputBuffer.getStackInSlot(slot);
        BlockPos neighborPos = pos.relative(direction);
        IItemHandler neighbor = level.getCapability(Capabilities.ItemHandler.BLOCK, neighborPos, direction.getOpposite());

        ItemStack remainder = held;
        if (neighbor != null) {
            boolean neighborIsTube = level.getBlockEntity(neighborPos) instanceof GlassTubeBlockEntity;
            // Insertion works on a copy so the buffered stack stays unchanged; non-tube neighbours
            // get the stack passed through withoutTransportTags.
            ItemStack toInsert = neighborIsTube ? held.copy() : withoutTransportTags(held).copy();
            // Merges into partial stacks before using empty slots.
            ItemStack notInserted = ItemHandlerHelper.insertItemStacked(neighbor, toInsert, false);
            if (notInserted.isEmpty()) {
                remainder = ItemStack.EMPTY;
            } else if (notInserted.getCount() != toInsert.getCount()) {
                // The remainder is built from held, not toInsert, so what stays in the buffer
                // keeps its original data.
                remainder = held.copy();
                remainder.setCount(notInserted.getCount());
            }
        }

        if (remainder.getCount() == held.getCount()) {
            if (departureRetryCount[slot] < MAX_DEPARTURE_RETRIES) {
                departureRetryCount[slot]++;
                nextDepartureRetryGameTime[slot] = level.getGameTime() + DEPARTURE_RETRY_DELAY_TICKS;
            } else {
                pendingExitDirection[slot] = null;
                departureRetryCount[slot] = 0;
            }
        } else {
            // After a full or partial hand-off the exit is cleared; since the arrival time is
            // already old, any leftover gets a new exit on the next tick.
            inputBuffer.setStackInSlot(slot, remainder);
            pendingExitDirection[slot] = null;
            departureRetryCount[slot] = 0;
        }
        syncToClients(level, pos);
    }

    private @Nullable Direction findExitDirection(Level level, BlockPos pos, Direction inputSide, ItemStack held) {
        // Filter data exists only when the stack yields both an individual and a life stage.
        IIndividual individual = IIndividualHandlerItem.getIndividual(held);
        ILifeStage stage = IIndividualHandlerItem.getLifeStage(held);
        FilterData filterData = (individual != null && stage != null)
                ? new FilterData(individual, stage)
                : null;

        Direction[] all = Direction.values();
        // Sides are scanned in Direction order DOWN, UP, NORTH, SOUTH, WEST, EAST. FILL_FIRST
        // always starts at DOWN; ROUND_ROBIN starts at the cursor. Example: cursor 2 scans NORTH,
        // SOUTH, WEST, EAST, DOWN, UP, and choosing SOUTH (3) moves the cursor to 4.
        int startIndex = myDistributionMode == DistributionMode.ROUND_ROBIN
                ? roundRobinCursor % all.length
                : 0;

        for (int offset = 0; offset < all.length; offset++) {
            Direction outputSide = all[(startIndex + offset) % all.length];
            if (outputSide == inputSide) {
                continue;
            }
            boolean matched = matches(outputSide, held, filterData);
            // Any neighbour with an item handler on the facing side counts; the side's connection
            // role is not consulted here.
            boolean hasNeighbor = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    pos.relative(outputSide), outputSide.getOpposite()) != null;

            if (matched && hasNeighbor) {
                if (myDistributionMode == DistributionMode.ROUND_ROBIN) {
                    roundRobinCursor = (outputSide.ordinal() + 1) % all.length;
                }
                return outputSide;
            }
        }

        // No side both matches and has a neighbour; tickDepartures tries again next tick.
        return null;
    }

    private boolean matches(Direction outputSide, ItemStack held, @Nullable FilterData filterData) {
        // Non-genetic items only pass sides whose rule accepts anything.
        if (filterData == null) {
            return logic.getRule(outputSide) == DefaultFilterRuleType.ANYTHING;
        }
        // Genetic items are judged by the side's filter rule through FilterLogic.
        return logic.isValid(outputSide, held, filterData);
    }

    private void tickPulling(Level level, BlockPos pos) {
        // Skip until TRANSFER_INTERVAL ticks have passed since the last pull.
        boolean gateOpen = level.getGameTime() - lastPullGameTime >= TRANSFER_INTERVAL;
        if (!gateOpen) {
            return;
        }

        // Because capacity equals one item's cost, the first pull drains the storage, so at most
        // one side pulls per call.
        for (Direction direction : Direction.values()) {
            if (getConnectionRole(direction) != ConnectionRole.INPUT) {
                continue;
            }
            int slot = direction.ordinal();
            // A side pulls only into its own empty slot.
            if (!inputBuffer.getStackInSlot(slot).isEmpty()) {
                continue;
            }
            // Require the full per-item energy cost upfront.
            if (energyStorage.getEnergyStored() < ENERGY_PER_ITEM) {
                continue;
            }
            IItemHandler neighbor = getNeighborItemHandler(level, pos.relative(direction), direction.getOpposite());
            if (neighbor == null) {
                continue;
            }
            // Energy was checked beforehand but is charged only after an item was really taken, so
            // a failed extraction costs nothing.
            ItemStack extracted = extractOne(neighbor);
            if (extracted.isEmpty()) {
                continue;
            }
            energyStorage.extractEnergy(ENERGY_PER_ITEM, false);
            lastPullGameTime = level.getGameTime();
            inputBuffer.setStackInSlot(slot, extracted);
            // Setting the arrival to now starts the approach delay and animation for the pulled
            // item.
            arrivalGameTime[slot] = level.getGameTime();
            pendingExitDirection[slot] = null;
            syncToClients(level, pos);
        }
    }

    /**
     * Removes one item from the first slot that yields one; an empty or fully empty handler gives
     * EMPTY.
     */
    private static ItemStack extractOne(IItemHandler neighbor) {
        for (int i = 0; i < neighbor.getSlots(); i++) {
            ItemStack extracted = neighbor.extractItem(i, 1, false);
            if (!extracted.isEmpty()) {
                return extracted;
            }
        }
        return ItemStack.EMPTY;
    }

    public void markDirtyAndSync() {
        setChanged();
        // Updates are sent only on the server side.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // MENU MANAGEMENT

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.beeline.genetic_sorting_pipe");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new GeneticSortingPipeMenu(containerId, inventory, this);
    }

    // SERIALIZATION

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Per-side values use keys suffixed with the direction name; the pending exit is written
        // only when set. Retry counts, next-retry times, the cursor and the last pull time are not
        // saved, so a restored pending exit is attempted on the first tick after load.
        super.saveAdditional(tag, registries);
        tag.put("Logic", logic.write(new CompoundTag(), registries));
        tag.put("PipeInputBuffer", inputBuffer.serializeNBT(registries));
        tag.put("PipeEnergy", energyStorage.serializeNBT(registries));
        tag.putString("PipeDistributionMode", myDistributionMode.name());

        for (Direction direction : Direction.values()) {
            int index = direction.ordinal();
            tag.putLong("PipeArrivalGameTime" + direction.getName(), arrivalGameTime[index]);
            tag.putLong("PipeDepartureDecidedGameTime" + direction.getName(), departureDecidedGameTime[index]);
            if (pendingExitDirection[index] != null) {
                tag.putString("PipePendingExitDirection" + direction.getName(), pendingExitDirection[index].getName());
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves the current value in place.
        if (tag.contains("Logic")) {
            logic.read(tag.getCompound("Logic"), registries);
        }
        if (tag.contains("PipeInputBuffer")) {
            inputBuffer.deserializeNBT(registries, tag.getCompound("PipeInputBuffer"));
        }
        if (tag.contains("PipeEnergy")) {
            energyStorage.deserializeNBT(registries, tag.get("PipeEnergy"));
        }
        // Absent or unrecognised mode names fall back to FILL_FIRST.
        try {
            myDistributionMode = tag.contains("PipeDistributionMode")
                    ? DistributionMode.valueOf(tag.getString("PipeDistributionMode"))
                    : DistributionMode.FILL_FIRST;
        } catch (IllegalArgumentException ignored) {
            myDistributionMode = DistributionMode.FILL_FIRST;
        }

        for (Direction direction : Direction.values()) {
            int index = direction.ordinal();
            // Missing time keys read back as 0.
            arrivalGameTime[index] = tag.getLong("PipeArrivalGameTime" + direction.getName());
            departureDecidedGameTime[index] = tag.getLong("PipeDepartureDecidedGameTime" + direction.getName());
            String exitKey = "PipePendingExitDirection" + direction.getName();
            pendingExitDirection[index] = tag.contains(exitKey)
                    ? Direction.byName(tag.getString(exitKey))
                    : null;
        }
    }
}
