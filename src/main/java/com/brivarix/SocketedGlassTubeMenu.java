/*
 * Shows a socketed tube's four drone slots, the player's 36 inventory slots and two link-key
 * slots, in that fixed slot order, and reads all other state from the block entity. The server
 * builds the menu from the block entity directly. The client builds it in fromNetwork from the
 * block position sent when the menu opens. The slot-index constants must match the addSlot order,
 * because clicked and quickMoveStack route clicks by index alone.
 */
package com.brivarix;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SocketedGlassTubeMenu extends AbstractContainerMenu {
    private static final int SOCKET_SLOT_COUNT = 4;
    /**
     * 27 main-inventory slots plus 9 hotbar slots. With the four socket slots this makes
     * LINK_KEY_BASE 40, so the link keys are menu slots 40 and 41; adding a slot earlier shifts
     * both ids.
     */
    private static final int INVENTORY_SIZE = 27 + 9;
    /** First link-key slot index. */
    private static final int LINK_KEY_BASE = SOCKET_SLOT_COUNT + INVENTORY_SIZE;
    /** {@link #clickMenuButton} id for the manual socket relocation. */
    static final int RELOCATE_SOCKET_BUTTON = 0;

    private final ContainerLevelAccess access;
    private final Container socket;
    private final SocketedGlassTubeBlockEntity blockEntity;

    public SocketedGlassTubeMenu(int windowId, Inventory playerInventory, SocketedGlassTubeBlockEntity blockEntity) {
        super(Beeline.SOCKETED_GLASS_TUBE_MENU.get(), windowId);
        this.blockEntity = blockEntity;
        this.socket = blockEntity.getSocketContainer();
        // stillValid uses this position check to close the menu once the player walks away or the
        // block changes.
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity.getBlockPos());

        // The active slot holds at most one drone and each buffer slot up to 64; DroneSlot turns
        // away anything that is not a drone.
        addSlot(new DroneSlot(socket, SocketedGlassTubeBlockEntity.ACTIVE_SLOT, 64, 39, 1));
        addSlot(new DroneSlot(socket, SocketedGlassTubeBlockEntity.BUFFER_SLOT_1, 64, 65, 64));
        addSlot(new DroneSlot(socket, SocketedGlassTubeBlockEntity.BUFFER_SLOT_2, 83, 79, 64));
        addSlot(new DroneSlot(socket, SocketedGlassTubeBlockEntity.BUFFER_SLOT_3, 102, 65, 64));

        // Standard player inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 4 to 30 map to inventory indices 9 to 35. For example, row 1, col 2
                // gives index 2 + 9 + 9 = 20, drawn at x 44, y 126.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 108 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 become menu slots 31 to 39 on the bottom row.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 166));
        }

        // Link-key slots, only active while an Ender bee is socketed; placed after the player inventory.
        Container linkKeys = blockEntity.getLinkKeysContainer();
        addSlot(new LinkKeySlot(linkKeys, 0, 87, 36));
        addSlot(new LinkKeySlot(linkKeys, 1, 105, 36));
    }

    /**
     * Reads the position written when the server opened the menu with that pos. Fails if the
     * client level has no socketed tube block entity there.
     */
    public static SocketedGlassTubeMenu fromNetwork(int windowId, Inventory inv, RegistryFriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof SocketedGlassTubeBlockEntity socketed) {
            return new SocketedGlassTubeMenu(windowId, inv, socketed);
        }
        throw new IllegalStateException("No Socketed Glass Tube at " + pos);
    }

    public ItemStack getSocketedBee() {
        return socket.getItem(SocketedGlassTubeBlockEntity.ACTIVE_SLOT);
    }

    public boolean isEnderBeeSocketed() {
        return blockEntity.isEnderBeeSocketed();
    }

    @Nullable
    public GlobalPos getPairedTarget() {
        return blockEntity.getPairedTarget();
    }

    public boolean isComboBlocked() {
        return blockEntity.isCurrentComboBlocked();
    }

    public boolean isTeleportTargetUnreachable() {
        return blockEntity.isTeleportTargetUnreachable();
    }

    public Component getEffectHeader() {
        return blockEntity.getEffectHeader();
    }

    public Component getEffectBody() {
        return blockEntity.getEffectBody();
    }

    public Direction getSocketDirection() {
        return blockEntity.getSocketDirection();
    }

    @Nullable
    public Direction getNextSocketDirection() {
        Level level = blockEntity.getLevel();
        // Returns null without a level; otherwise asks the block entity which face a relocation
        // would pick, without moving the socket.
        return level == null ? null : blockEntity.peekNextSocketDirection(level, blockEntity.getBlockPos());
    }

    @Override
    public boolean stillValid(Player player) {
        // Also fails once the block at the position is no longer the socketed tube block.
        return stillValid(access, player, Beeline.SOCKETED_GLASS_TUBE.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Any other id falls back to the default handling.
        if (id == RELOCATE_SOCKET_BUTTON) {
            Level level = blockEntity.getLevel();
            return level != null && blockEntity.manualRelocateSocket(level, blockEntity.getBlockPos());
        }
        return super.clickMenuButton(player, id);
    }

    // Clicking a link-key slot stores a single copy of the carried item (or clears it); the cursor is left unchanged.
    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        // Link-key clicks never reach normal slot handling, so shift-clicks and drags on these
        // slots do nothing. Carrying 16 keys stores one copy and leaves all 16 on the cursor. An
        // empty cursor clears the key.
        if (slotId == LINK_KEY_BASE || slotId == LINK_KEY_BASE + 1) {
            if (!blockEntity.isEnderBeeSocketed()) return;
            Level level = blockEntity.getLevel();
            if (level == null) return;
            ItemStack carried = getCarried();
            ItemStack newKey = carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1);
            blockEntity.setLinkKey(slotId - LINK_KEY_BASE, newKey, level, blockEntity.getBlockPos());
            return;
        }
        super.clicked(slotId, dragType, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            // Shift-clicking from a socket slot fills the player inventory from its end backwards.
            // Shift-clicking from the inventory tries buffer slots 1 to 3 before the active slot.
            // If nothing moves, EMPTY is returned so the shift-click loop stops.
            if (index < SOCKET_SLOT_COUNT) {
                if (!moveItemStackTo(stackInSlot, SOCKET_SLOT_COUNT, SOCKET_SLOT_COUNT + INVENTORY_SIZE, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stackInSlot, 1, SOCKET_SLOT_COUNT, false)
                    && !moveItemStackTo(stackInSlot, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
            // A fully moved stack empties the slot. A partial move only marks the slot changed, so
            // the reduced count is saved.
            if (stackInSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return result;
    }

    private static class DroneSlot extends Slot {
        private final int maxStackSize;

        DroneSlot(Container container, int index, int x, int y, int maxStackSize) {
            super(container, index, x, y);
            this.maxStackSize = maxStackSize;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Only Forestry drones pass; queens, princesses and non-bee items are refused.
            return IIndividualHandlerItem.getLifeStage(stack) == BeeLifeStage.DRONE;
        }

        @Override
        public int getMaxStackSize() {
            // Sets the per-slot cap: 1 for the active slot, 64 for the buffers.
            return maxStackSize;
        }
    }

    /** Link-key slot; inactive unless an Ender bee sits in the socket. */
    private class LinkKeySlot extends Slot {
        LinkKeySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean isActive() {
            // While no Ender bee is socketed the slot is inactive, so it is hidden and takes no
            // interaction.
            return blockEntity.isEnderBeeSocketed();
        }

        @Override
        public boolean mayPickup(Player player) {
            // A stored key is a copy, changed only through clicked; not even a double-click
            // gathering matching items takes it out.
            return false;
        }
    }
}
