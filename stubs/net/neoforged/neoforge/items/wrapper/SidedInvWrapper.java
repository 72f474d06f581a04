// Stand-in for the host class net.neoforged.neoforge.items.wrapper.SidedInvWrapper (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.items.wrapper;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

// Item handler view of the slots a WorldlyContainer exposes on one face (all slots when the face is null).
public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer inv;
    @Nullable
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
        super(inv);
        this.inv = inv;
        this.side = side;
    }

    @Override
    public int getSlots() {
        return side == null ? inv.getContainerSize() : inv.getSlotsForFace(side).length;
    }

    @Override
    protected int containerSlot(int slot) {
        if (side == null) return slot;
        int[] slots = inv.getSlotsForFace(side);
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    protected boolean canInsert(int containerSlot, ItemStack stack) {
        return inv.canPlaceItemThroughFace(containerSlot, stack, side) && inv.canPlaceItem(containerSlot, stack);
    }

    @Override
    protected boolean canExtract(int containerSlot, ItemStack stack) {
        return side == null || inv.canTakeItemThroughFace(containerSlot, stack, side);
    }
}
