// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    // The block is still there and the player is within reach.
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    /**
     * This stub always puts a non-empty cursor stack back into the player's inventory. The game
     * does that only for a server player, and drops the stack instead when the player has been
     * removed or has disconnected.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    // Left (0) / right (1) clicks: pick up, place, swap, shift-move, gather; slot -999 drops the cursor stack.
    // Inactive slots ignore clicks. Other click types are not played here.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (button != 0 && button != 1) return;
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.isActive()) return;
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            clickPickup(slot, button, player);
        } else if (clickType == ClickType.PICKUP_ALL) {
            // A double-click gathers the cursor's item from every slot the player may take from, up to a full stack.
            for (Slot from : slots) {
                // This stub makes one pass in slot order, includes the clicked slot, and takes
                // from full stacks as readily as from partial ones. The game gathers only when the
                // clicked slot is empty or cannot be picked up. It runs backwards on a right
                // click, skips full stacks in its first pass, and leaves out slots that refuse
                // pick-all, such as crafting results.
                if (from.mayPickup(player) && !carried.isEmpty() && ItemStack.isSameItemSameComponents(from.getItem(), carried)) {
                    carried.grow(from.safeTake(from.getItem().getCount(), carried.getMaxStackSize() - carried.getCount(), player).getCount());
                }
            }
        }
    }

    private void clickPickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                setCarried(slot.safeTake(count, Integer.MAX_VALUE, player));
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = inSlot;
                    slot.setByPlayer(carried);
                    setCarried(old);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                ItemStack taken = slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    // Merges into matching stacks of [start, end) first, then the first empty slot that accepts it;
    // honours each slot's mayPlace, isActive and per-stack limit. Shrinks `stack`.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (here.isEmpty() || !slot.isActive() || !slot.mayPlace(stack) || !ItemStack.isSameItemSameComponents(stack, here)) continue;
                int limit = slot.getMaxStackSize(here);
                int total = here.getCount() + stack.getCount();
                if (total <= limit) {
                    stack.setCount(0);
                    here.setCount(total);
                    slot.setChanged();
                    moved = true;
                } else if (here.getCount() < limit) {
                    stack.shrink(limit - here.getCount());
                    here.setCount(limit);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.getItem().isEmpty() || !slot.isActive() || !slot.mayPlace(stack)) continue;
                int limit = slot.getMaxStackSize(stack);
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), limit)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
