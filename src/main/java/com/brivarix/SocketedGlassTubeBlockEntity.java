package com.brivarix;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.IIndividualLiving;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Socketed variant of {@link GlassTubeBlockEntity}. The tube has a
 * "socket" face that is excluded from automation queries. {@code slot 0}
 * holds the active drone; {@code slots 1-3} buffer drones of the same
 * species, moved into the active slot one at a time when it is empty.
 */
public class SocketedGlassTubeBlockEntity extends GlassTubeBlockEntity {
    /** Ticks between aging steps of the socketed bee (~27.5 seconds). */
    private static final int WORK_THROTTLE = 550;

    // Socket buffer: slot 0 is the active bee sitting in the socket;
    // slots 1-3 hold a shared stack of the same species to consume one
    // at a time every time the active bee dies. See class Javadoc.
    public static final int ACTIVE_SLOT = 0;
    public static final int BUFFER_SLOT_1 = 1;
    public static final int BUFFER_SLOT_2 = 2;
    public static final int BUFFER_SLOT_3 = 3;
    /**
     * This order is used for filling, refilling and extracting.
     */
    private static final int[] BUFFER_SLOTS = {BUFFER_SLOT_1, BUFFER_SLOT_2, BUFFER_SLOT_3};

    /**
     * Forwarding setChanged marks the tube for saving whenever a socket slot changes.
     */
    private final SimpleContainer socket = new SimpleContainer(4) {
        @Override
        public void setChanged() {
            super.setChanged();
            SocketedGlassTubeBlockEntity.this.setChanged();
        }
    };
    /** Counts ticks toward the next aging step (see {@link #WORK_THROTTLE}). */
    private int workThrottleCounter = 0;

    /**
     * The two key slots whose combination forms this tube's
     * {@link EnderBeeFrequencies.Key}. Two tubes are paired
     * ({@link #pairedTarget}) when their key combinations match in
     * {@link EnderBeeFrequencies}.
     */
    private final SimpleContainer linkKeys = new SimpleContainer(2) {
        // Key slot changes mark the tube for saving in the same way.
        @Override
        public void setChanged() {
            super.setChanged();
            SocketedGlassTubeBlockEntity.this.setChanged();
        }
    };

    /**
     * The key this tube was last registered under in
     * {@link EnderBeeFrequencies}, so the registry's entry can be found
     * again after {@link #linkKeys} have changed.
     */
    @Nullable
    private EnderBeeFrequencies.Key lastRegisteredKey;

    /**
     * Preference order for the socket face, used by
     * {@link #relocateSocket} and {@link #peekNextSocketDirection}: up
     * first, then the horizontal faces, then down.
     */
    private static final Direction[] SOCKET_PRIORITY_ORDER = {
            Direction.UP,
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST,
            Direction.DOWN
    };

    /** Preference order when the tube is an east-west straight segment: only faces across the run. */
    private static final Direction[] SOCKET_PRIORITY_ORDER_EW_STRAIGHT = {
            Direction.UP,
            Direction.SOUTH,
            Direction.DOWN,
            Direction.NORTH
    };

    /** Same idea as {@link #SOCKET_PRIORITY_ORDER_EW_STRAIGHT}, for a north-south segment instead. */
    private static final Direction[] SOCKET_PRIORITY_ORDER_NS_STRAIGHT = {
            Direction.UP,
            Direction.EAST,
            Direction.DOWN,
            Direction.WEST
    };

    /** Same idea as {@link #SOCKET_PRIORITY_ORDER_EW_STRAIGHT}, for a vertical segment instead. */
    private static final Direction[] SOCKET_PRIORITY_ORDER_UD_STRAIGHT = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };

    private static Direction[] priorityOrderFor(BlockState state) {
        // EW is tested before NS and UD, so if several straight flags are set, the EW order wins.
        // Each straight order leaves out the two faces along the run.
        if (state.hasProperty(GlassTubeBlock.EW_STRAIGHT) && state.getValue(GlassTubeBlock.EW_STRAIGHT)) {
            return SOCKET_PRIORITY_ORDER_EW_STRAIGHT;
        }
        if (state.hasProperty(GlassTubeBlock.NS_STRAIGHT) && state.getValue(GlassTubeBlock.NS_STRAIGHT)) {
            return SOCKET_PRIORITY_ORDER_NS_STRAIGHT;
        }
        if (state.hasProperty(GlassTubeBlock.UD_STRAIGHT) && state.getValue(GlassTubeBlock.UD_STRAIGHT)) {
            return SOCKET_PRIORITY_ORDER_UD_STRAIGHT;
        }
        return SOCKET_PRIORITY_ORDER;
    }

    /**
     * Facing used to show the socketed bee, taken from the player's
     * facing when a drone is placed into the empty active slot.
     */
    private Direction billboardFacing = Direction.NORTH;

    // Socket face. Item and energy handler queries for this face return
    // null, so automation cannot interact with it.
    private Direction socketDirection;

    public SocketedGlassTubeBlockEntity(BlockPos pos, BlockState state) {
        super(Beeline.SOCKETED_GLASS_TUBE_BLOCK_ENTITY.get(), pos, state);
        // The socket face comes from the block state, defaulting to UP when the state has no such
        // property. Saved NBT overrides it on load.
        this.socketDirection = state.hasProperty(SocketedGlassTubeBlock.SOCKET_DIRECTION)
                ? state.getValue(SocketedGlassTubeBlock.SOCKET_DIRECTION)
                : Direction.UP;
    }

    public Direction getSocketDirection() {
        return socketDirection;
    }

    public Direction getBillboardFacing() {
        return billboardFacing;
    }

    @Override
    public IItemHandler getItemHandler(@Nullable Direction side) {
        // A null side does not equal the socket face, so side-less queries reach the normal
        // handlers.
        if (side == socketDirection) {
            return null;
        }
        return super.getItemHandler(side);
    }

    @Override
    public IEnergyStorage getEnergyHandler(@Nullable Direction side) {
        if (side == socketDirection) {
            return null;
        }
        return super.getEnergyHandler(side);
    }

    /**
     * Moves the socket to the first face in priority order, other than the
     * current one, that has no connection and is a valid socket candidate.
     *
     * @return the new socket direction, or {@code null} if no face is
     *         eligible
     */
    @Nullable
    public Direction relocateSocket(Level level, BlockPos pos) {
        // Unlike peekNextSocketDirection, this always searches from the start of the order, so it
        // picks the most preferred free face rather than the next one.
        for (Direction candidate : priorityOrderFor(level.getBlockState(pos))) {
            if (candidate == socketDirection) {
                continue;
            }
            // A face is eligible only if nothing can connect there and the block accepts it as a
            // socket.
            if (!GlassTubeBlock.canConnect(level, pos, candidate)
                    && SocketedGlassTubeBlock.isValidSocketCandidate(level, pos, candidate)) {
                socketDirection = candidate;
                setChanged();
                return candidate;
            }
        }
        return null;
    }

    /**
     * The next eligible face after the current socket face in priority
     * order (wrapping around), without moving the socket. {@code null} if
     * no other face is currently eligible.
     */
    @Nullable
    public Direction peekNextSocketDirection(Level level, BlockPos pos) {
        Direction[] order = priorityOrderFor(level.getBlockState(pos));
        // This falls back to index 0 when the current face is not in this order, e.g. UP under the
        // vertical-straight order.
        int startIndex = 0;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == socketDirection) {
                startIndex = i;
                break;
            }
        }
        // Offsets run from 1 to length - 1, so the current face itself is never returned. For
        // example, with six faces and NORTH (index 1) current, the search checks EAST, SOUTH,
        // WEST, DOWN, then UP.
        for (int offset = 1; offset < order.length; offset++) {
            Direction candidate = order[(startIndex + offset) % order.length];
            if (!GlassTubeBlock.canConnect(level, pos, candidate)
                    && SocketedGlassTubeBlock.isValidSocketCandidate(level, pos, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Manually relocates the socket to the next candidate face without
     * touching the inventory. Returns {@code false} if no other face is
     * currently eligible, same as {@link #peekNextSocketDirection}
     * returning null.
     */
    public boolean manualRelocateSocket(Level level, BlockPos pos) {
        Direction candidate = peekNextSocketDirection(level, pos);
        // With no eligible face, the socket and the block state stay unchanged and nothing is
        // synced.
        if (candidate == null) {
            return false;
        }
        Direction previous = socketDirection;
        socketDirection = candidate;
        setChanged();
        BlockState state = level.getBlockState(pos);
        // For any other block only the block entity field moves; the block state is left as is.
        if (state.getBlock() instanceof SocketedGlassTubeBlock
                && state.hasProperty(SocketedGlassTubeBlock.SOCKET_DIRECTION)) {
            // The old socket face reconnects if a neighbour can connect
            // there; the new socket face is closed off.
            state = state.setValue(SocketedGlassTubeBlock.SOCKET_DIRECTION, candidate);
            // The previous face is reopened only if a neighbour can connect there. The new socket
            // face is always closed.
            state = state.setValue(GlassTubeBlock.propertyFor(previous),
                    GlassTubeBlock.canConnect(level, pos, previous));
            BlockState updated = state.setValue(GlassTubeBlock.propertyFor(candidate), false);
            // The straight flags are recomputed because the connections just changed. UPDATE_ALL
            // notifies neighbours and sends the change to clients.
            level.setBlock(pos, GlassTubeBlock.withStraightFlags(updated), Block.UPDATE_ALL);
        }
        syncToClients(level, pos);
        return true;
    }

    public SimpleContainer getSocketContainer() {
        return socket;
    }

    /** The drone in the active socket slot, or empty. */
    public ItemStack getSocketedBee() {
        return socket.getItem(ACTIVE_SLOT);
    }

    // Species that change the speed of items passing through the tube.
    private static final ResourceLocation EXCITED_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "excited");
    private static final ResourceLocation ENERGETIC_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "energetic");
    private static final ResourceLocation ECSTATIC_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "ecstatic");
    // Leaden slows items down instead.
    private static final ResourceLocation LEADEN_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "lead");

    /**
     * 0 = not a boosting species; 2 excited, 3 energetic, 4 ecstatic,
     * 5 Leaden.
     */
    @Override
    protected int getOwnBoostTier() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return 0;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return 0;
        }
        ISpecies<?> species = individual.getSpecies();
        if (species == null) {
            return 0;
        }
        ResourceLocation id = species.id();
        // Leaden returns LEADEN_TIER even though it slows items. Callers test for LEADEN_TIER
        // before treating a tier as a speed-up.
        if (ECSTATIC_ID.equals(id)) return ECSTATIC_TIER;
        if (ENERGETIC_ID.equals(id)) return ENERGETIC_TIER;
        if (EXCITED_ID.equals(id)) return EXCITED_TIER;
        if (LEADEN_ID.equals(id)) return LEADEN_TIER;
        return 0;
    }

    /**
     * Number of hops the boost carries over: six for Leaden and for every
     * other boosting species, none otherwise.
     */
    @Override
    protected int getOwnBoostHops() {
        int tier = getOwnBoostTier();
        // Every tier from 1 to 5 carries over 6 hops; tier 0 carries none.
        if (tier == LEADEN_TIER) {
            return BOOST_HOPS_AFTER_LEADEN;
        }
        return tier > 0 ? BOOST_HOPS_AFTER_REDSTONE : 0;
    }

    // Electrified: powers the tube's own pulls without an engine.
    private static final ResourceLocation ELECTRIFIED_ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "electrified");
    private static final int ELECTRIFIED_STROKE_TICKS = 20;

    private boolean isElectrifiedBeeSocketed() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return false;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return false;
        }
        ISpecies<?> species = individual.getSpecies();
        return species != null && ELECTRIFIED_ID.equals(species.id());
    }

    @Override
    protected int getSelfPullEnergyPerTick() {
        return isElectrifiedBeeSocketed() ? 20 : 0;
    }

    @Override
    protected int getSelfStrokeTicks() {
        // -1 is returned whenever no Electrified drone is socketed. With one socketed, a stroke
        // lasts 20 ticks, one second.
        return isElectrifiedBeeSocketed() ? ELECTRIFIED_STROKE_TICKS : -1;
    }

    // Sticky: items entering this tube are held until a full stack has
    // built up or another item bumps them onward.
    private static final ResourceLocation STICKY_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "sticky");

    @Override
    protected boolean holdsUntilBumped() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return false;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return false;
        }
        ISpecies<?> species = individual.getSpecies();
        return species != null && STICKY_ID.equals(species.id());
    }

    // Chunk loading: "Unusual" keeps a single chunk loaded, "Spatial" a
    // 3x3 area, "Quantum" a 5x5 area.
    private static final ResourceLocation UNUSUAL_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "unusual");
    private static final ResourceLocation SPATIAL_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "spatial");
    private static final ResourceLocation QUANTUM_ID = ResourceLocation.fromNamespaceAndPath("extrabees", "quantum");
    /**
     * Tickets are ordered by the chunk position's packed long. The last argument is the ticket's
     * timeout in ticks.
     */
    private static final TicketType<ChunkPos> CHUNK_LOADER_TICKET =
            TicketType.create("beeline_chunk_loader", Comparator.comparingLong(ChunkPos::toLong), 100);

    // Whether the tube's chunk is currently forced through the NeoForge
    // chunk-loading controller, alongside the region ticket.
    private boolean chunkForcedViaNeoForge = false;
    // Added to the loading radius for the region ticket's distance.
    private static final int ENTITY_TICKING_HEADROOM = 2;

    /** The loading radius the socketed bee provides, or {@code -1} when it has no chunk-loading ability. */
    private static int chunkLoadRadius(ItemStack bee) {
        if (bee.isEmpty()) {
            return -1;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return -1;
        }
        ISpecies<?> species = individual.getSpecies();
        if (species == null) {
            return -1;
        }
        ResourceLocation id = species.id();
        // The covered area is (2r + 1) squared chunks: radius 0 is 1x1, 1 is 3x3 and 2 is 5x5.
        if (QUANTUM_ID.equals(id)) {
            return 2;
        }
        if (SPATIAL_ID.equals(id)) {
            return 1;
        }
        if (UNUSUAL_ID.equals(id)) {
            return 0;
        }
        return -1;
    }

    /**
     * Re-adds the loading ticket for the socketed bee's radius and forces
     * the chunk; releases the force when the bee has no chunk-loading
     * ability.
     */
    private void maintainChunkLoading(Level level, ItemStack bee) {
        int radius = chunkLoadRadius(bee);
        // Only a server level loads chunks. Any other case releases a force held from before.
        if (radius >= 0 && level instanceof ServerLevel serverLevel) {
            ChunkPos pos = new ChunkPos(getBlockPos());
            // The ticket distance is the radius plus the headroom. For example, Quantum (radius 2)
            // gives a distance of 4. The ticket is re-added every server tick, so its 100-tick
            // timeout only runs out once the bee is gone or the tube stops ticking.
            serverLevel.getChunkSource().addRegionTicket(CHUNK_LOADER_TICKET, pos, radius + ENTITY_TICKING_HEADROOM, pos, true);
            // The NeoForge force covers only the tube's own chunk and is requested once per flag
            // change. The flag is not saved, so after a reload the force is requested again.
            if (!chunkForcedViaNeoForge) {
                Beeline.SOCKET_CHUNK_LOADER_CONTROLLER.forceChunk(serverLevel, getBlockPos(), pos.x, pos.z, true, true);
                chunkForcedViaNeoForge = true;
            }
            return;
        }
        releaseNeoForgeChunkForce(level);
    }

    /** Releases the NeoForge chunk force, if this tube holds one. */
    private void releaseNeoForgeChunkForce(Level level) {
        if (!chunkForcedViaNeoForge) {
            return;
        }
        // The flag is cleared even when the level is not a ServerLevel, so the tube never keeps
        // believing it holds a force.
        chunkForcedViaNeoForge = false;
        if (level instanceof ServerLevel serverLevel) {
            ChunkPos pos = new ChunkPos(getBlockPos());
            Beeline.SOCKET_CHUNK_LOADER_CONTROLLER.forceChunk(serverLevel, getBlockPos(), pos.x, pos.z, false, true);
        }
    }

    // Species whose drones burn items passing through this tube.
    private static final Set<ResourceLocation> SIMMERING_COMB_SPECIES = Set.of(
            ResourceLocation.fromNamespaceAndPath("extrabees", "tempered"),
            ResourceLocation.fromNamespaceAndPath("extrabees", "volcanic"),
            ResourceLocation.fromNamespaceAndPath("forestry", "warped"),
            ResourceLocation.fromNamespaceAndPath("forestry", "zombified"),
            ResourceLocation.fromNamespaceAndPath("forestry", "spiteful"),
            ResourceLocation.fromNamespaceAndPath("forestry", "seething"),
            ResourceLocation.fromNamespaceAndPath("forestry", "sinister"),
            ResourceLocation.fromNamespaceAndPath("forestry", "fiendish"),
            ResourceLocation.fromNamespaceAndPath("forestry", "embittered"),
            ResourceLocation.fromNamespaceAndPath("forestry", "demonic"));

    @Override
    protected boolean destroysIncomingItems() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return false;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return false;
        }
        ISpecies<?> species = individual.getSpecies();
        return species != null && SIMMERING_COMB_SPECIES.contains(species.id());
    }

    // Ender linking: only "Ended" drones teleport items to the paired tube.
    private static final ResourceLocation ENDED_ID = ResourceLocation.fromNamespaceAndPath("forestry", "ended");

    /** The tube this one is currently paired with; {@code null} means unlinked. */
    @Nullable
    private GlobalPos pairedTarget;

    /**
     * Whether this tube is unpaired while its current key combination is
     * already active in {@link EnderBeeFrequencies}, i.e. the combination
     * is in use elsewhere.
     */
    private boolean comboBlocked = false;

    @Nullable
    public GlobalPos getPairedTarget() {
        return pairedTarget;
    }

    /** Sets or clears the paired target and syncs the change to clients. */
    public void setPairedTarget(@Nullable GlobalPos target, Level level, BlockPos pos) {
        this.pairedTarget = target;
        updateComboBlocked(level);
        syncToClients(level, pos);
    }

    /**
     * Recomputes {@link #comboBlocked} from the current key combination
     * and {@link EnderBeeFrequencies#isActive}, syncing to clients only
     * when it changed. Called on key changes and on every server tick.
     */
    private void updateComboBlocked(Level level) {
        // A tube is blocked only while unpaired and only when its combination is active through
        // some other pair.
        boolean blocked = pairedTarget == null
                && EnderBeeFrequencies.isActive(EnderBeeFrequencies.Key.of(linkKeys.getItem(0), linkKeys.getItem(1)));
        if (blocked == comboBlocked) {
            return;
        }
        comboBlocked = blocked;
        syncToClients(level, getBlockPos());
    }

    public boolean isEnderBeeSocketed() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return false;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return false;
        }
        ISpecies<?> species = individual.getSpecies();
        return species != null && ENDED_ID.equals(species.id());
    }

    /** The socketed bee's species display name, if a species is present and resolvable. */
    @Nullable
    private Component getSocketedSpeciesName() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return null;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        if (individual == null) {
            return null;
        }
        ISpecies<?> species = individual.getSpecies();
        return species != null ? species.getDisplayName() : null;
    }

    private static Component droneHeader(Component speciesName) {
        // Starting from an empty literal keeps the species name's own style from applying to the
        // appended " drone" text.
        return Component.literal("").append(speciesName).append(" drone");
    }

    private static Component droneBody(Component speciesName, String rest) {
        return Component.literal("The ").append(speciesName).append(" drone").append(rest);
    }

    /**
     * The effect panel's header. A socketed bee whose species has no
     * special effect here shows "No Effect".
     */
    public Component getEffectHeader() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return Component.literal("No Bee");
        }
        Component speciesName = getSocketedSpeciesName();
        if (speciesName == null) {
            return Component.literal("No Effect");
        }
        return hasRecognizedEffect(bee) ? droneHeader(speciesName) : Component.literal("No Effect");
    }

    /** True if the socketed bee matches a handled species effect. Shared by {@link #getEffectHeader} and {@link #getEffectBody} so the two stay in sync. */
    private boolean hasRecognizedEffect(ItemStack bee) {
        // This must cover every branch that getEffectBody describes; otherwise the header would
        // show "No Effect" above an effect description.
        return getOwnBoostTier() > 0
                || holdsUntilBumped()
                || destroysIncomingItems()
                || isEnderBeeSocketed()
                || getSelfPullEnergyPerTick() > 0
                || chunkLoadRadius(bee) >= 0;
    }

    /** The effect panel's body text, varying per species. */
    public Component getEffectBody() {
        ItemStack bee = getSocketedBee();
        if (bee.isEmpty()) {
            return Component.literal("Place a drone inside the socket to apply a special species related effect to items passing through the tube.");
        }
        Component speciesName = getSocketedSpeciesName();
        if (speciesName == null) {
            return Component.literal("This drone has no special socket effect yet.");
        }
        int boostTier = getOwnBoostTier();
        // LEADEN_TIER is checked before the general boost branch so Leaden gets the slowing text.
        if (boostTier == LEADEN_TIER) {
            return droneBody(speciesName, " excretes a heavy coating onto passing items, slowing them to a quarter speed for several blocks.");
        }
        if (boostTier > 0) {
            return droneBody(speciesName, " is an extremely fast worker. It seems to have a " + formatMultiplier(boostSpeedMultiplier(boostTier)) + "x effect on the passing items' current speed.");
        }
        if (holdsUntilBumped()) {
            return droneBody(speciesName, "'s slime holds an item until a full stack builds up and breaks free, or another item bumps it onward.");
        }
        if (destroysIncomingItems()) {
            return droneBody(speciesName, " is extremely aggressive and will burn any passing items.");
        }
        if (isEnderBeeSocketed()) {
            return droneBody(speciesName, " has an innate ability to teleport passing items to a linked socketed tube.");
        }
        if (getSelfPullEnergyPerTick() > 0) {
            return droneBody(speciesName, " generates electricity via photosynthesis, powering an Output tube's pulls without an engine.");
        }
        int chunkRadius = chunkLoadRadius(bee);
        if (chunkRadius == 0) {
            return droneBody(speciesName, " has a small effect on the space around it, keeping a single chunk loaded while players are away.");
        }
        if (chunkRadius == 1) {
            return droneBody(speciesName, " has a stronger effect on the space around it, keeping a 3x3 area of chunks loaded while players are away.");
        }
        if (chunkRadius == 2) {
            return droneBody(speciesName, " has a potent effect on the space around it, keeping a 5x5 area of chunks loaded while players are away.");
        }
        return Component.literal("This drone has no special socket effect yet.");
    }

    private static String formatMultiplier(double multiplier) {
        // Whole values print without a decimal point: 2.0 becomes "2", while 0.25 stays "0.25".
        return multiplier == Math.floor(multiplier)
                ? String.valueOf((int) multiplier)
                : String.valueOf(multiplier);
    }

    public SimpleContainer getLinkKeysContainer() {
        return linkKeys;
    }

    /**
     * Stores {@code newKey} in slot {@code index} and (server-side only)
     * unpairs any previous pair, then tries to link with the new key
     * combination. The result is a completed match, a waiting entry, or a
     * block (see {@link #comboBlocked}) if the combination is already
     * active.
     */
    public void setLinkKey(int index, ItemStack newKey, Level level, BlockPos pos) {
        // The slot is set and synced on both sides; registry work happens only on the server.
        linkKeys.setItem(index, newKey);
        syncToClients(level, pos);
        if (level.isClientSide) {
            return;
        }
        // Unpairing first marks the old combination inactive, so re-entering the same keys does
        // not find its own former pair active and can match again.
        unpair(level, pos);
        EnderBeeFrequencies.Key newComboKey = EnderBeeFrequencies.Key.of(linkKeys.getItem(0), linkKeys.getItem(1));
        GlobalPos self = GlobalPos.of(level.dimension(), pos);
        if (EnderBeeFrequencies.isActive(newComboKey)) {
            // This combination is already used by an active pair:
            // register as blocked instead of waiting for a match.
            EnderBeeFrequencies.unregister(self, lastRegisteredKey);
            EnderBeeFrequencies.registerBlocked(self, newComboKey);
            lastRegisteredKey = newComboKey;
            updateComboBlocked(level);
            return;
        }
        GlobalPos match = EnderBeeFrequencies.tryMatch(self, lastRegisteredKey, newComboKey);
        // An empty combination is not remembered, so lastRegisteredKey stays null until a
        // non-empty one is set.
        lastRegisteredKey = newComboKey.isEmpty() ? null : newComboKey;
        // The ServerLevel pattern only narrows the type, since this point is reached on the server
        // only.
        if (match != null && level instanceof ServerLevel serverLevel) {
            completeLinkWith(serverLevel, pos, match);
        } else {
            updateComboBlocked(level);
        }
    }

    /** Whether the tube's current key combination is blocked (see {@link #comboBlocked}). */
    public boolean isCurrentComboBlocked() {
        return comboBlocked;
    }

    /**
     * Severs any existing pair: marks the registered key inactive, clears
     * this tube's {@link #pairedTarget} and, if the partner is loaded and
     * still points back here, clears it too and lets it re-register its
     * key.
     */
    private void unpair(Level level, BlockPos pos) {
        if (pairedTarget == null) {
            return;
        }
        GlobalPos partner = pairedTarget;
        // The key is marked inactive before pairedTarget is cleared, because setPairedTarget
        // re-runs updateComboBlocked, which would otherwise still see this tube's own pair as
        // active and flag the tube as blocked.
        EnderBeeFrequencies.markInactive(lastRegisteredKey);
        setPairedTarget(null, level, pos);
        if (level instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            ServerLevel partnerLevel = server.getLevel(partner.dimension());
            // An unloaded partner keeps its own pairedTarget; only this side is cleared here.
            if (partnerLevel == null || !partnerLevel.isLoaded(partner.pos())) {
                return;
            }
            if (partnerLevel.getBlockEntity(partner.pos()) instanceof SocketedGlassTubeBlockEntity partnerTube) {
                GlobalPos self = GlobalPos.of(level.dimension(), pos);
                // The partner is cleared only while it still points back here, so a partner
                // already paired elsewhere is left alone.
                if (self.equals(partnerTube.getPairedTarget())) {
                    partnerTube.setPairedTarget(null, partnerLevel, partner.pos());
                    // Once freed, the partner may match another tube waiting on its combination,
                    // or become blocked.
                    partnerTube.reregisterCurrentKey(partnerLevel, partner.pos());
                }
            }
        }
    }

    /**
     * Re-registers this tube's current key combination with
     * {@link EnderBeeFrequencies} after its pair was severed: either as
     * blocked, paired with a waiting match, or as a waiting entry.
     */
    private void reregisterCurrentKey(ServerLevel level, BlockPos pos) {
        EnderBeeFrequencies.Key currentKey = EnderBeeFrequencies.Key.of(linkKeys.getItem(0), linkKeys.getItem(1));
        GlobalPos self = GlobalPos.of(level.dimension(), pos);
        if (EnderBeeFrequencies.isActive(currentKey)) {
            EnderBeeFrequencies.unregister(self, lastRegisteredKey);
            EnderBeeFrequencies.registerBlocked(self, currentKey);
            lastRegisteredKey = currentKey;
            updateComboBlocked(level);
            return;
        }
        GlobalPos match = EnderBeeFrequencies.tryMatch(self, lastRegisteredKey, currentKey);
        lastRegisteredKey = currentKey.isEmpty() ? null : currentKey;
        if (match != null) {
            completeLinkWith(level, pos, match);
        } else {
            updateComboBlocked(level);
        }
    }

    /**
     * If the partner is loaded and still a socketed tube, points both
     * tubes at each other and marks the key combination active.
     */
    private void completeLinkWith(ServerLevel level, BlockPos pos, GlobalPos partner) {
        MinecraftServer server = level.getServer();
        ServerLevel partnerLevel = server.getLevel(partner.dimension());
        if (partnerLevel == null || !partnerLevel.isLoaded(partner.pos())) {
            return;
        }
        if (partnerLevel.getBlockEntity(partner.pos()) instanceof SocketedGlassTubeBlockEntity partnerTube) {
            GlobalPos self = GlobalPos.of(level.dimension(), pos);
            setPairedTarget(partner, level, pos);
            partnerTube.setPairedTarget(self, partnerLevel, partner.pos());
            // The key is read from this tube's slots; the partner matched the same combination.
            EnderBeeFrequencies.markActive(EnderBeeFrequencies.Key.of(linkKeys.getItem(0), linkKeys.getItem(1)));
        }
    }

    @Override
    protected Optional<GlobalPos> getTeleportTarget() {
        // Teleporting needs both a pair and a socketed Ended drone. A paired tube without one
        // passes items on normally.
        if (pairedTarget != null && isEnderBeeSocketed()) {
            return Optional.of(pairedTarget);
        }
        return Optional.empty();
    }

    /** Only a socketed Ended drone holds items while the tube is unpaired. */
    @Override
    protected boolean holdsWhenUnpaired() {
        return isEnderBeeSocketed();
    }

    /**
     * Inserts a held drone: one drone into the active slot if it is
     * empty, otherwise as many as fit into a buffer slot, preferring a
     * buffer stack of the same species with room. Only drones of the
     * active bee's species go into the buffer. Returns {@code true} if
     * anything was taken from {@code heldStack}.
     */
    public boolean tryAutoInsert(Player player, ItemStack heldStack) {
        if (heldStack.isEmpty() || IIndividualHandlerItem.getLifeStage(heldStack) != BeeLifeStage.DRONE) {
            return false;
        }
        ItemStack active = socket.getItem(ACTIVE_SLOT);
        if (active.isEmpty()) {
            // split takes one drone out of the player's held stack. The billboard facing is set
            // only when a drone fills the empty active slot.
            socket.setItem(ACTIVE_SLOT, heldStack.split(1));
            billboardFacing = player.getDirection();
            syncToClients();
            return true;
        }
        // A drone of another species is refused even if buffer slots are free.
        if (!sameSpecies(heldStack, active)) {
            return false;
        }
        int targetSlot = -1;
        for (int slot : BUFFER_SLOTS) {
            ItemStack buffered = socket.getItem(slot);
            // Buffer stacks are capped at 64 here, whatever the item's own max stack size.
            if (!buffered.isEmpty() && buffered.getCount() < 64 && sameSpecies(buffered, active)) {
                targetSlot = slot;
                break;
            }
        }
        if (targetSlot == -1) {
            // No matching stack with room: use the first empty buffer slot.
            for (int slot : BUFFER_SLOTS) {
                if (socket.getItem(slot).isEmpty()) {
                    targetSlot = slot;
                    break;
                }
            }
        }
        if (targetSlot == -1) {
            return false;
        }
        ItemStack buffer = socket.getItem(targetSlot);
        // For example, a buffer of 60 and a held stack of 10 moves 4 and leaves 6 in the hand. An
        // empty buffer slot takes up to 64.
        int moveCount = Math.min(64 - buffer.getCount(), heldStack.getCount());
        ItemStack toBuffer = heldStack.split(moveCount);
        if (buffer.isEmpty()) {
            socket.setItem(targetSlot, toBuffer);
        } else {
            buffer.grow(moveCount);
        }
        syncToClients();
        return true;
    }

    /**
     * The stack used as the "what species is in here" reference for any
     * extraction query: the active bee if present, otherwise the first
     * buffer slot holding anything at all.
     */
    private ItemStack referenceStack() {
        // With the active slot empty, the first occupied buffer slot decides the species, so
        // buffered drones can still be taken out.
        ItemStack active = socket.getItem(ACTIVE_SLOT);
        if (!active.isEmpty()) {
            return active;
        }
        for (int slot : BUFFER_SLOTS) {
            ItemStack buffered = socket.getItem(slot);
            if (!buffered.isEmpty()) {
                return buffered;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Whether {@code heldStack} allows pulling this socket's contents. An
     * empty hand only pulls the active bee and never touches the buffer
     * slots. A held stack matching the socket's species allows pulling
     * every occupied slot of that species.
     */
    public boolean wouldExtract(ItemStack heldStack) {
        ItemStack reference = referenceStack();
        if (reference.isEmpty()) {
            return false;
        }
        if (heldStack.isEmpty()) {
            // An empty hand takes only the active drone, never the buffer.
            return !socket.getItem(ACTIVE_SLOT).isEmpty();
        }
        return sameSpecies(heldStack, reference);
    }

    /**
     * Extracts the socket's contents according to the rules in
     * {@link #wouldExtract}. Empty hand pulls the active bee only; a
     * matching held stack pulls every occupied slot of that species.
     */
    public List<ItemStack> tryExtract(ItemStack heldStack) {
        if (!wouldExtract(heldStack)) {
            return List.of();
        }
        ItemStack active = socket.getItem(ACTIVE_SLOT);
        if (heldStack.isEmpty()) {
            socket.setItem(ACTIVE_SLOT, ItemStack.EMPTY);
            syncToClients();
            return List.of(active);
        }
        ItemStack reference = referenceStack();
        List<ItemStack> extracted = new ArrayList<>();
        // The removed stacks themselves are returned and their slots are emptied. The held stack
        // is only compared, never consumed.
        if (!active.isEmpty() && sameSpecies(active, reference)) {
            extracted.add(active);
            socket.setItem(ACTIVE_SLOT, ItemStack.EMPTY);
        }
        for (int slot : BUFFER_SLOTS) {
            ItemStack buffered = socket.getItem(slot);
            if (!buffered.isEmpty() && sameSpecies(buffered, reference)) {
                extracted.add(buffered);
                socket.setItem(slot, ItemStack.EMPTY);
            }
        }
        syncToClients();
        return extracted;
    }

    private static boolean sameSpecies(ItemStack a, ItemStack b) {
        IIndividual aIndividual = IIndividualHandlerItem.getIndividual(a);
        IIndividual bIndividual = IIndividualHandlerItem.getIndividual(b);
        if (aIndividual == null || bIndividual == null) {
            return false;
        }
        ISpecies<?> aSpecies = aIndividual.getSpecies();
        // Species are compared by identity. Stacks without an individual or species never match.
        return aSpecies != null && aSpecies == bIndividual.getSpecies();
    }

    /** Syncs this block entity to clients if it has a level. */
    private void syncToClients() {
        Level level = getLevel();
        if (level != null) {
            syncToClients(level, getBlockPos());
        }
    }

    /** Server ticker: runs the plain tube tick, then the socketed bee's. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SocketedGlassTubeBlockEntity blockEntity) {
        // The plain tube tick runs first, then the socketed bee's logic.
        GlassTubeBlockEntity.serverTick(level, pos, state, blockEntity);
        blockEntity.tickSocketedBee(level);
    }

    private void tickSocketedBee(Level level) {
        // This is recomputed every tick because other tubes can activate or free this combination
        // at any time.
        updateComboBlocked(level);
        ItemStack bee = socket.getItem(ACTIVE_SLOT);
        // Chunk loading is handled before the empty check, so an emptied socket releases its
        // force.
        maintainChunkLoading(level, bee);
        if (bee.isEmpty()) {
            if (refillFromBuffer()) {
                syncToClients(level, getBlockPos());
            }
            workThrottleCounter = 0;
            return;
        }
        IIndividual individual = IIndividualHandlerItem.getIndividual(bee);
        // An individual that is not an IIndividualLiving never ages, and the counter does not
        // advance.
        if (!(individual instanceof IIndividualLiving living)) {
            return;
        }
        // The check runs before aging as well, so a drone that is already dead is cleared without
        // waiting a full cycle.
        if (removeIfDead(level, living)) {
            return;
        }
        workThrottleCounter++;
        // 550 ticks is about 27.5 seconds at 20 ticks per second.
        if (workThrottleCounter < WORK_THROTTLE) {
            return;
        }
        workThrottleCounter = 0;
        // One aging step per throttle cycle.
        living.age(level, 1f);
        // A drone that died during this step is removed and never written back to its stack.
        if (removeIfDead(level, living)) {
            return;
        }
        living.saveToStack(bee);
        setChanged();
    }

    /**
     * Removes the active socketed bee if its owning individual has died,
     * pulling the next one from the buffer if available (see {@link
     * #refillFromBuffer}.)
     */
    private boolean removeIfDead(Level level, IIndividualLiving living) {
        if (living.isAlive()) {
            return false;
        }
        // Removing the dead drone first leaves the active slot empty, so refillFromBuffer can move
        // the next one in, and its count starts again from zero.
        socket.setItem(ACTIVE_SLOT, ItemStack.EMPTY);
        refillFromBuffer();
        syncToClients(level, getBlockPos());
        workThrottleCounter = 0;
        return true;
    }

    /**
     * Pulls one bee, if any, from the buffer slots (in order) into the
     * empty active socket slot. Returns {@code true} if a bee was moved
     * in.
     */
    private boolean refillFromBuffer() {
        for (int slot : BUFFER_SLOTS) {
            ItemStack buffered = socket.getItem(slot);
            if (!buffered.isEmpty()) {
                // One drone is taken from the first occupied buffer slot in BUFFER_SLOTS order. A
                // slot emptied by the split is left holding an empty stack.
                socket.setItem(ACTIVE_SLOT, buffered.split(1));
                return true;
            }
        }
        return false;
    }

    /**
     * Empty slots are not written. Keys are the prefix plus the slot index, e.g. "Socket0" to
     * "Socket3" and "LinkKey0" to "LinkKey1".
     */
    private static void saveSlotsByIndex(CompoundTag tag, String prefix, Container container, HolderLookup.Provider registries) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                tag.put(prefix + i, stack.save(registries));
            }
        }
    }

    private static void loadSlotsByIndex(CompoundTag tag, String prefix, Container container, HolderLookup.Provider registries) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            String key = prefix + i;
            ItemStack stack = tag.contains(key)
                    ? ItemStack.parse(registries, tag.getCompound(key)).orElse(ItemStack.EMPTY)
                    : ItemStack.EMPTY;
            // Every slot is set, so a slot with no saved key, or an entry that cannot be parsed,
            // ends up empty.
            container.setItem(i, stack);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        saveSlotsByIndex(tag, "Socket", socket, registries);
        tag.putString("SocketDirection", socketDirection.getName());
        tag.putString("BillboardFacing", billboardFacing.getName());
        // The counter is saved so aging progress survives a reload. lastRegisteredKey is not saved:
        // loading takes it from the link keys.
        tag.putInt("WorkThrottle", workThrottleCounter);
        saveSlotsByIndex(tag, "LinkKey", linkKeys, registries);
        // The target is stored as a dimension plus three coordinates. When unpaired nothing is
        // written, and loading then clears the target.
        if (pairedTarget != null) {
            tag.putString("PairedDimension", pairedTarget.dimension().location().toString());
            tag.putInt("PairedX", pairedTarget.pos().getX());
            tag.putInt("PairedY", pairedTarget.pos().getY());
            tag.putInt("PairedZ", pairedTarget.pos().getZ());
        }
        tag.putBoolean("ComboBlocked", comboBlocked);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadSlotsByIndex(tag, "Socket", socket, registries);
        if (tag.contains("SocketDirection")) {
            // An unknown name yields null, which keeps the direction taken from the block state.
            Direction saved = Direction.byName(tag.getString("SocketDirection"));
            if (saved != null) {
                socketDirection = saved;
            }
        }
        if (tag.contains("BillboardFacing")) {
            Direction saved = Direction.byName(tag.getString("BillboardFacing"));
            if (saved != null) {
                billboardFacing = saved;
            }
        }
        // A missing tag reads as 0 and restarts the aging cycle.
        workThrottleCounter = tag.getInt("WorkThrottle");
        loadSlotsByIndex(tag, "LinkKey", linkKeys, registries);
        EnderBeeFrequencies.Key loadedKey = EnderBeeFrequencies.Key.of(linkKeys.getItem(0), linkKeys.getItem(1));
        lastRegisteredKey = loadedKey.isEmpty() ? null : loadedKey;
        if (tag.contains("PairedDimension")) {
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(tag.getString("PairedDimension")));
            BlockPos target = new BlockPos(tag.getInt("PairedX"), tag.getInt("PairedY"), tag.getInt("PairedZ"));
            pairedTarget = GlobalPos.of(dimension, target);
        } else {
            pairedTarget = null;
        }
        // This is only the saved value; the next server tick recomputes it.
        comboBlocked = tag.getBoolean("ComboBlocked");
    }
    /**
     * Server-side cleanup when the tube is destroyed: unlinks its partner,
     * drops its registry entry and releases the chunk force.
     */
    void cleanUpOnDestroy(Level level, BlockPos pos) {
        if (level.isClientSide) {
            return;
        }
        // Unpairing has to run before unregistering, since it uses lastRegisteredKey to mark the
        // combination inactive.
        unpair(level, pos);
        EnderBeeFrequencies.unregister(GlobalPos.of(level.dimension(), pos), lastRegisteredKey);
        // Without this the chunk would stay forced after the tube is gone.
        releaseNeoForgeChunkForce(level);
    }

}
