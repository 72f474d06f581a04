// Stand-in for the host class net.neoforged.neoforge.items.wrapper.InvWrapper (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

// Item handler view of a vanilla Container (handler slot i = container slot i).
public class InvWrapper implements IItemHandlerModifiable {
    /**
     * Unlike NeoForge's InvWrapper, which counts two wrappers of the same container as equal, this
     * stub keeps Object identity for equals and hashCode.
     */
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    // Hooks for SidedInvWrapper: slot mapping and per-face permission.
    protected int containerSlot(int slot) {
        return slot;
    }

    protected boolean canInsert(int containerSlot, ItemStack stack) {
        return inv.canPlaceItem(containerSlot, stack);
    }

    protected boolean canExtract(int containerSlot, ItemStack stack) {
        return true;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int s = containerSlot(slot);
        return s < 0 ? ItemStack.EMPTY : inv.getItem(s);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        int s = containerSlot(slot);
        if (s < 0 || !canInsert(s, stack)) return stack;
        ItemStack here = inv.getItem(s);
        int limit = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (!here.isEmpty()) {
            if (here.getCount() >= Math.min(here.getMaxStackSize(), getSlotLimit(slot))) return stack;
            if (!ItemStack.isSameItemSameComponents(stack, here)) return stack;
            limit -= here.getCount();
        }
        int moved = Math.min(limit, stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            inv.setItem(s, stack.copyWithCount(here.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        int s = containerSlot(slot);
        if (s < 0) return ItemStack.EMPTY;
        ItemStack here = inv.getItem(s);
        if (here.isEmpty() || !canExtract(s, here)) return ItemStack.EMPTY;
        int taken = Math.min(here.getCount(), amount);
        if (simulate) return here.copyWithCount(taken);
        ItemStack removed = inv.removeItem(s, taken);
        inv.setChanged();
        return removed;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int s = containerSlot(slot);
        return s >= 0 && canInsert(s, stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int s = containerSlot(slot);
        if (s >= 0) inv.setItem(s, stack);
    }
}
