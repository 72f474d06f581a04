package com.brivarix;

import forestry.api.IForestryApi;
import forestry.api.core.genetics.IBreedingTracker;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.api.core.genetics.filter.IFilterRuleType;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.content.sorting.FilterLogic;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Container for the Genetic Sorting Pipe configuration screen. Holds no item
 * slots except the player inventory; button clicks via
 * {@link #clickMenuButton(Player, int)} carry all configuration changes.
 *
 * <p>Button IDs are encoded as:
 *
 * <pre>
 *   [0 .. RULE_SELECT_COUNT) = face-select rule (id / MAX_RULES is face, id % MAX_RULES is rule index)
 *   + DIRECTION_COUNT         = reset face to closed (id - RULE_RESET_BASE is face ordinal)
 *   + DIRECTION_COUNT * 6     = allele-set ((face_ordinal * 3 + slot) * 2 + (active ? 0 : 1))
 *   + DIRECTION_COUNT * 6     = allele-clear ((face_ordinal * 3 + slot) * 2 + (active ? 0 : 1))
 *   + DIRECTION_COUNT * 6 * MAX_SPECIES = allele-species-set, where the remaining offset encodes
 *                                          a packed (face, slot, branch) triple followed by a
 *                                          species index in [0, {@link #MAX_SPECIES}).
 * </pre>
 */
public class GeneticSortingPipeMenu extends AbstractContainerMenu {

	static final int DIRECTION_COUNT = Direction.values().length;
	static final int ALLELE_SLOTS = 3;
	/** Maximum number of filter rules addressable by button IDs. Unknown rule indices are rejected. */
	static final int MAX_RULES = 48;
	/** Maximum number of species addressable by button IDs. */
	static final int MAX_SPECIES = 2048;

	/**
	 * Flat list of every species of every registered species type. Indices into this list encode species
	 * in button IDs.
	 */
	private static final List<ISpecies<?>> ALL_SPECIES = buildAllSpecies();

	private static List<ISpecies<?>> buildAllSpecies() {
		List<ISpecies<?>> all = new ArrayList<>();
		for (ISpeciesType<?, ?> type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
			for (ISpecies<?> species : type.getAllSpecies()) {
				all.add(species);
			}
		}
		return List.copyOf(all);
	}

	/** Species index into {@link #ALL_SPECIES}, or -1 if unknown. Used for compact button encoding. */
	static int speciesIndex(ISpecies<?> species) {
		return ALL_SPECIES.indexOf(species);
	}

	/** Species for index, or null if out of range. Used by the server to resolve click payloads. */
	@Nullable
	private static ISpecies<?> speciesByIndex(int index) {
		return index >= 0 && index < ALL_SPECIES.size() ? ALL_SPECIES.get(index) : null;
	}

	/**
	 * With six faces and MAX_RULES 48, the ranges are: rule select 0..287, reset 288..293, allele
	 * set 294..329, allele clear 330..365, and species picks from 366 up. Client and server must
	 * compute the same bases.
	 */
	private static final int RULE_SELECT_BASE = 0;
	private static final int RULE_SELECT_COUNT = DIRECTION_COUNT * MAX_RULES;
	private static final int RULE_RESET_BASE = RULE_SELECT_BASE + RULE_SELECT_COUNT;
	private static final int ALLELE_SET_BASE = RULE_RESET_BASE + DIRECTION_COUNT;
	private static final int ALLELE_PAIR_COUNT = DIRECTION_COUNT * ALLELE_SLOTS * 2;
	private static final int ALLELE_CLEAR_BASE = ALLELE_SET_BASE + ALLELE_PAIR_COUNT;
	/** Species pick: packed (face * 6 + slot * 2 + branch) times MAX_SPECIES, plus the species index. */
	private static final int ALLELE_SPECIES_BASE = ALLELE_CLEAR_BASE + ALLELE_PAIR_COUNT;
	private static final int ALLELE_SPECIES_COUNT = ALLELE_PAIR_COUNT * MAX_SPECIES;

	private final ContainerLevelAccess access;
	private final GeneticSortingPipeBlockEntity blockEntity;

	/** Player-inventory slots, tracked so {@code setInventorySlotsEnabled} can toggle them with a single loop. */
	private final List<ToggleableSlot> inventorySlots = new ArrayList<>();

	/** The face the screen was opened for. */
	private final Direction initialDirection;

	public GeneticSortingPipeMenu(int windowId, Inventory playerInventory, GeneticSortingPipeBlockEntity blockEntity) {
		this(windowId, playerInventory, blockEntity, Direction.NORTH);
	}

	public GeneticSortingPipeMenu(int windowId, Inventory playerInventory, GeneticSortingPipeBlockEntity blockEntity, Direction initialDirection) {
		super(Beeline.GENETIC_SORTING_PIPE_MENU.get(), windowId);
		this.blockEntity = blockEntity;
		this.initialDirection = initialDirection;
		this.access = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity.getBlockPos());

		// Main grid rows sit at y 42, 60 and 78, and the hotbar sits at y 100, a 4-pixel gap below
		// the last row. Menu slots 0..26 map to the main grid and 27..35 to the hotbar.
		int inventoryLeft = 15;
		int inventoryTop = 42;
		// Inventory rows: slot indices 9..35 (main 3x9 grid), hotbar: 0..8.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				addInventorySlot(playerInventory, column + row * 9 + 9, inventoryLeft + column * 18, inventoryTop + row * 18);
			}
		}
		for (int column = 0; column < 9; column++) {
			addInventorySlot(playerInventory, column, inventoryLeft + column * 18, 100);
		}
	}

	/** Adds a toggleable player-inventory slot and registers it for the enable/disable toggle. */
	private void addInventorySlot(Inventory playerInventory, int index, int x, int y) {
		ToggleableSlot slot = new ToggleableSlot(playerInventory, index, x, y);
		this.inventorySlots.add(slot);
		this.addSlot(slot);
	}

	/** Enables or disables all player-inventory slots of this menu. */
	public void setInventorySlotsEnabled(boolean enabled) {
		for (ToggleableSlot slot : this.inventorySlots) {
			slot.enabled = enabled;
		}
	}

	/** Player-inventory slot that is only active while enabled. */
	private static class ToggleableSlot extends Slot {
		boolean enabled = true;

		ToggleableSlot(Container container, int index, int x, int y) {
			super(container, index, x, y);
		}

		@Override
		public boolean isActive() {
			return this.enabled;
		}
	}

	public static GeneticSortingPipeMenu fromNetwork(int windowId, Inventory inv, RegistryFriendlyByteBuf data) {
		// The position and then the face must be read in the order the opener wrote them.
		BlockPos pos = data.readBlockPos();
		Direction clickedFace = data.readEnum(Direction.class);
		BlockEntity be = inv.player.level().getBlockEntity(pos);
		// The menu cannot be built without the pipe, so opening fails outright.
		if (!(be instanceof GeneticSortingPipeBlockEntity pipe)) {
			throw new IllegalStateException("No Genetic Sorting Pipe at " + pos);
		}
		return new GeneticSortingPipeMenu(windowId, inv, pipe, clickedFace);
	}

	public FilterLogic getLogic() {
		return blockEntity.getLogic();
	}

	public Direction getInitialDirection() {
		return initialDirection;
	}

	/** Whether the tube connects to a neighbour on this face. */
	public boolean isConnected(Direction direction) {
		Level level = blockEntity.getLevel();
		// The level can still be unset, so the face is reported as unconnected.
		if (level == null) {
			return false;
		}
		return level.getBlockState(blockEntity.getBlockPos()).getValue(GlassTubeBlock.propertyFor(direction));
	}

	@Override
	public boolean stillValid(Player player) {
		return stillValid(access, player, Beeline.GENETIC_SORTING_PIPE.get());
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	private static int allelePairIndex(Direction direction, int slot, boolean active) {
		return direction.ordinal() * ALLELE_SLOTS * 2 + slot * 2 + (active ? 0 : 1);
	}

	/**
	 * ruleIndex must be below MAX_RULES, otherwise the id decodes as a rule on the next face.
	 * Example: NORTH with rule 4 gives 2*48 + 4 = 100.
	 */
	static int ruleSelectId(Direction direction, int ruleIndex) {
		return RULE_SELECT_BASE + direction.ordinal() * MAX_RULES + ruleIndex;
	}

	static int ruleResetId(Direction direction) {
		return RULE_RESET_BASE + direction.ordinal();
	}

	static int alleleSetId(Direction direction, int slot, boolean active) {
		return ALLELE_SET_BASE + allelePairIndex(direction, slot, active);
	}

	static int alleleClearId(Direction direction, int slot, boolean active) {
		return ALLELE_CLEAR_BASE + allelePairIndex(direction, slot, active);
	}

	/**
	 * speciesIndex must be in [0, MAX_SPECIES) or the id lands in a neighbouring pair. Example:
	 * NORTH (ordinal 2), slot 1, inactive gives pair 2*6 + 1*2 + 1 = 15, so species 7 encodes as
	 * 366 + 15*2048 + 7 = 31093.
	 */
	static int alleleSpeciesId(Direction direction, int slot, boolean active, int speciesIndex) {
		return ALLELE_SPECIES_BASE + allelePairIndex(direction, slot, active) * MAX_SPECIES + speciesIndex;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		if (id >= RULE_SELECT_BASE && id < RULE_RESET_BASE) {
			int offset = id - RULE_SELECT_BASE;
			Direction direction = Direction.values()[offset / MAX_RULES];
			int ruleIndex = offset % MAX_RULES;
			// An index that is in range but has no registered rule is rejected here, without
			// touching the pipe.
			IFilterRuleType rule = IForestryApi.INSTANCE.getFilterManager().getRule(ruleIndex);
			if (rule == null) {
				return false;
			}
			blockEntity.getLogic().setRule(direction, rule);
			// Each change is saved and synced so that open screens and clients see the new filter.
			blockEntity.markDirtyAndSync();
			return true;
		}
		if (id >= RULE_RESET_BASE && id < ALLELE_SET_BASE) {
			Direction direction = Direction.values()[id - RULE_RESET_BASE];
			blockEntity.getLogic().setRule(direction, DefaultFilterRuleType.CLOSED);
			blockEntity.markDirtyAndSync();
			return true;
		}
		if (id >= ALLELE_SET_BASE && id < ALLELE_CLEAR_BASE) {
			return this.handleAlleleSet(id - ALLELE_SET_BASE);
		}
		if (id >= ALLELE_CLEAR_BASE && id < ALLELE_SPECIES_BASE) {
			this.handleAlleleClear(id - ALLELE_CLEAR_BASE);
			return true;
		}
		// The range checks keep every decoded face ordinal within 0..5, so the Direction.values()
		// lookups in the handlers cannot go out of bounds. The highest valid id is 366 + 73728 - 1
		// = 74093.
		if (id >= ALLELE_SPECIES_BASE && id < ALLELE_SPECIES_BASE + ALLELE_SPECIES_COUNT) {
			return this.handleAlleleSpeciesSet(id - ALLELE_SPECIES_BASE, player);
		}
		return false;
	}

	private boolean handleAlleleSpeciesSet(int offset, Player player) {
		int pairIndex = offset / MAX_SPECIES;
		int speciesIndex = offset % MAX_SPECIES;
		Direction direction = Direction.values()[pairIndex / (ALLELE_SLOTS * 2)];
		int remainder = pairIndex % (ALLELE_SLOTS * 2);
		int slot = remainder / 2;
		boolean active = (remainder % 2) == 0;
		ISpecies<?> species = speciesByIndex(speciesIndex);
		// This check runs on the server, so a forged id naming an undiscovered species is refused.
		if (species == null || !isDiscovered(species, player)) {
			// Only species the player has discovered can be picked.
			return false;
		}
		blockEntity.getLogic().setGenomeFilter(direction, slot, active, species);
		blockEntity.markDirtyAndSync();
		return true;
	}

	private static boolean isDiscovered(ISpecies<?> species, Player player) {
		ISpeciesType<?, ?> type = species.getType();
		// Discovery is tracked per player and per species type, so each species is checked against
		// its own type's tracker.
		IBreedingTracker tracker = type.getBreedingTracker(player.level(), player.getGameProfile());
		return tracker.getDiscoveredSpecies().contains(species.id());
	}

	/**
	 * Encoded as: face ordinal 0..5 * (ALLELE_SLOTS * 2) + slot * 2 + branch (0=active, 1=inactive).
	 */
	private boolean handleAlleleSet(int packed) {
		Direction direction = Direction.values()[packed / (ALLELE_SLOTS * 2)];
		int remainder = packed % (ALLELE_SLOTS * 2);
		int slot = remainder / 2;
		boolean active = (remainder % 2) == 0;
		// The source is the stack on the cursor. An empty cursor, or an item with no individual,
		// leaves the filter unchanged.
		IIndividual individual = IIndividualHandlerItem.getIndividual(this.getCarried());
		if (individual == null) {
			return false;
		}
		// The active branch copies the primary species and the inactive branch copies the inactive
		// species.
		ISpecies<?> species = active ? individual.getSpecies() : individual.getInactiveSpecies();
		blockEntity.getLogic().setGenomeFilter(direction, slot, active, species);
		blockEntity.markDirtyAndSync();
		return true;
	}

	private void handleAlleleClear(int packed) {
		Direction direction = Direction.values()[packed / (ALLELE_SLOTS * 2)];
		int remainder = packed % (ALLELE_SLOTS * 2);
		int slot = remainder / 2;
		boolean active = (remainder % 2) == 0;
		// A null species clears that slot and branch.
		blockEntity.getLogic().setGenomeFilter(direction, slot, active, null);
		blockEntity.markDirtyAndSync();
	}
}
