/*
 * Holds a slot-less container menu bound to one side, given by direction, of a glass tube block
 * entity. The getters read live values from that block entity on each call, while clickMenuButton
 * turns small integer button ids into changes to that side's role or pull quantity. The client
 * builds the menu in fromNetwork, so the open buffer must carry a block position followed by a
 * direction. The screen calls clickMenuButton locally and then sends the same id on, so the id
 * table here is shared by both sides.
 */
package com.brivarix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public class TubeArmMenu extends AbstractContainerMenu {

    static final int TOGGLE_ROLE_BUTTON = 0;
    static final int SET_QUANTITY_BASE = 1;       // ids 1..16 map to quantities 1..16
    /**
     * The two custom-adjust ids come straight after the sixteen quantity ids, so none of the id
     * ranges overlap.
     */
    static final int CUSTOM_INCREMENT_BUTTON = 17;
    static final int CUSTOM_DECREMENT_BUTTON = 18;

    private final ContainerLevelAccess access;
    private final GlassTubeBlockEntity blockEntity;
    private final Direction direction;

    public TubeArmMenu(int windowId, Inventory playerInventory, GlassTubeBlockEntity blockEntity, Direction direction) {
        super(Beeline.TUBE_ARM_MENU.get(), windowId);
        this.blockEntity = blockEntity;
        this.direction = direction;
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity.getBlockPos());
    }

    /**
     * Reads the position and then the direction, in that order. If the block entity at that
     * position is not a glass tube, it throws rather than building a menu with no target.
     */
    public static TubeArmMenu fromNetwork(int windowId, Inventory inv, RegistryFriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        Direction direction = data.readEnum(Direction.class);
        var be = inv.player.level().getBlockEntity(pos);
        if (be instanceof GlassTubeBlockEntity tube) {
            return new TubeArmMenu(windowId, inv, tube, direction);
        }
        throw new IllegalStateException("No tube at " + pos);
    }

    public Direction getDirection() {
        return direction;
    }

    public GlassTubeBlockEntity.ConnectionRole getRole() {
        return blockEntity.getConnectionRole(direction);
    }

    public int getPullQuantity() {
        return blockEntity.getPullQuantity(direction);
    }

    public int getCustomPullQuantity() {
        return blockEntity.getCustomPullQuantity(direction);
    }

    /**
     * The energy handler is asked for with a null side, so this reads the tube's single store
     * rather than a per-direction value.
     */
    public int getEnergyStored() {
        return blockEntity.getEnergyHandler(null).getEnergyStored();
    }

    public int getMaxEnergyStored() {
        return blockEntity.getEnergyHandler(null).getMaxEnergyStored();
    }

    public int getMaxEnergyReceive() {
        return blockEntity.getMaxEnergyReceive();
    }

    public int getEnergyPerPull() {
        return blockEntity.getEnergyPerPull();
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the player is out of range or the block at the tube's position no
        // longer matches the tube's current block.
        return stillValid(access, player, blockEntity.getBlockState().getBlock());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == TOGGLE_ROLE_BUTTON) {
            // Any role other than OUTPUT becomes OUTPUT, and OUTPUT becomes INPUT, so repeated
            // presses flip between the two.
            GlassTubeBlockEntity.ConnectionRole next = getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT
                    ? GlassTubeBlockEntity.ConnectionRole.INPUT
                    : GlassTubeBlockEntity.ConnectionRole.OUTPUT;
            return blockEntity.setConnectionRole(direction, next, blockEntity.getLevel(), blockEntity.getBlockPos());
        } else if (id >= SET_QUANTITY_BASE && id < SET_QUANTITY_BASE + 16) {
            // Turns the id back into a quantity, for example id 5 gives 5 - 1 + 1 = 5, and id 16
            // gives 16.
            int quantity = id - SET_QUANTITY_BASE + 1;
            blockEntity.setPullQuantity(direction, quantity, blockEntity.getLevel(), blockEntity.getBlockPos());
            return true;
        } else if (id == CUSTOM_INCREMENT_BUTTON) {
            blockEntity.adjustCustomPullQuantity(direction, 1, blockEntity.getLevel(), blockEntity.getBlockPos());
            return true;
        } else if (id == CUSTOM_DECREMENT_BUTTON) {
            blockEntity.adjustCustomPullQuantity(direction, -1, blockEntity.getLevel(), blockEntity.getBlockPos());
            return true;
        }
        return false;
    }
}
