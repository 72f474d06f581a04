/*
 * Backs a screen for setting up a junction tube. It holds no item slots and reads every value live
 * from the tube's block entity and block state on each call. The getters expose the distribution
 * mode, priority order, connections, swatch colours, blocking and energy. clickMenuButton turns
 * integer button ids into changes on the tube. The ids fall in ranges built from the six
 * directions, so the screen must send ids taken from these same constants. fromNetwork rebuilds
 * the menu from a single block position read from the buffer.
 */
package com.brivarix;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JunctionPriorityMenu extends AbstractContainerMenu {
    /**
     * With six directions the button ids are: move up 0–5, move down 6–11, toggle block 12–17,
     * fill-first 18 and round-robin 19. Each directional range is indexed in Direction.values()
     * order.
     */
    private static final int DIRECTION_COUNT = Direction.values().length;
    static final int MOVE_DOWN_BASE = DIRECTION_COUNT;
    static final int TOGGLE_BLOCK_BASE = DIRECTION_COUNT * 2;
    static final int SELECT_FILL_FIRST_BUTTON = TOGGLE_BLOCK_BASE + DIRECTION_COUNT;
    static final int SELECT_ROUND_ROBIN_BUTTON = SELECT_FILL_FIRST_BUTTON + 1;

    /**
     * Bound to the tube's level and position, so stillValid can check the player's distance and
     * that the block there is still the tube's block.
     */
    private final ContainerLevelAccess access;
    private final GlassTubeBlockEntity blockEntity;

    public JunctionPriorityMenu(int windowId, Inventory playerInventory, GlassTubeBlockEntity blockEntity) {
        super(Beeline.JUNCTION_PRIORITY_MENU.get(), windowId);
        this.blockEntity = blockEntity;
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity.getBlockPos());
    }

    public static JunctionPriorityMenu fromNetwork(int windowId, Inventory inv, RegistryFriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof GlassTubeBlockEntity tube) return new JunctionPriorityMenu(windowId, inv, tube);
        // Throws instead of returning a menu when the position does not hold a glass tube block
        // entity.
        throw new IllegalStateException("No junction tube at " + pos);
    }

    public GlassTubeBlockEntity.DistributionMode getDistributionMode() {
        return blockEntity.getDistributionMode();
    }

    public List<Direction> getPriorityOrder() {
        return blockEntity.getOrder();
    }

    public boolean isConnected(Direction direction) {
        BlockState state = blockEntity.getLevel().getBlockState(blockEntity.getBlockPos());
        return state.getValue(GlassTubeBlock.propertyFor(direction));
    }

    public int getSwatchColor(Direction direction) {
        BlockState state = blockEntity.getLevel().getBlockState(blockEntity.getBlockPos());
        return GlassTubeBlock.roleColorFor(state, blockEntity.getLevel(), blockEntity.getBlockPos(), direction);
    }

    /**
     * A direction shows as blocked either through its own flag or because it is an output;
     * clickMenuButton also refuses to toggle an output.
     */
    public boolean isBlocked(Direction direction) {
        return blockEntity.isBlocked(direction) || isRoleLocked(direction);
    }

    public boolean isRoleLocked(Direction direction) {
        return blockEntity.getConnectionRole(direction) == GlassTubeBlockEntity.ConnectionRole.OUTPUT;
    }

    public int getEnergyStored() {
        return blockEntity.getEnergyHandler(null).getEnergyStored();
    }

    public int getEnergyPerPull() {
        return blockEntity.getEnergyPerPull();
    }

    /**
     * Returns true as soon as any of the six directions has the OUTPUT role.
     */
    public boolean hasOutputConnection() {
        for (Direction direction : Direction.values()) {
            if (blockEntity.getConnectionRole(direction) == GlassTubeBlockEntity.ConnectionRole.OUTPUT)
                return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, blockEntity.getBlockState().getBlock());
    }

    /**
     * No slots are ever added, so shift-clicking has nothing to move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == SELECT_FILL_FIRST_BUTTON) {
            blockEntity.setDistributionMode(
                GlassTubeBlockEntity.DistributionMode.FILL_FIRST,
                blockEntity.getLevel(), blockEntity.getBlockPos()
            );
            return true;
        }
        if (id == SELECT_ROUND_ROBIN_BUTTON) {
            blockEntity.setDistributionMode(
                GlassTubeBlockEntity.DistributionMode.ROUND_ROBIN,
                blockEntity.getLevel(), blockEntity.getBlockPos()
            );
            return true;
        }
        if (id >= TOGGLE_BLOCK_BASE && id < TOGGLE_BLOCK_BASE + DIRECTION_COUNT) {
            // For example, id 14 maps to Direction.values()[2]. An output direction makes the
            // click return false and stays unchanged.
            Direction direction = Direction.values()[id - TOGGLE_BLOCK_BASE];
            if (isRoleLocked(direction)) return false;
            blockEntity.toggleBlocked(direction, blockEntity.getLevel(), blockEntity.getBlockPos());
            return true;
        }
        // The up and down ranges share indices 0–5, and the id range alone decides the direction.
        // The entry keeps moving past unconnected directions, which have no row, until it has passed
        // a shown one; the click reports whether it moved at all.
        if (id >= 0 && id < DIRECTION_COUNT * 2) {
            // Example: id 8 gives moveDown with index 2. After each successful move, the direction
            // now at the current index is checked. If it is unconnected, the loop tries again from
            // index 3, then 4, until moveOrder returns false or a connected direction is found.
            boolean moveDown = id >= MOVE_DOWN_BASE;
            int index = moveDown ? id - MOVE_DOWN_BASE : id;
            boolean moved = false;
            while (blockEntity.moveOrder(index, moveDown, blockEntity.getLevel(), blockEntity.getBlockPos())) {
                moved = true;
                if (isConnected(blockEntity.getOrder().get(index))) break;
                index += moveDown ? 1 : -1;
            }
            return moved;
        }
        return false;
    }
}
