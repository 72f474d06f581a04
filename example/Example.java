/*
 * Builds a row along x at y 64 (chest, glass tube, lubed glass tube, chest) on a stone floor. It
 * fills the first chest with 12 cobblestone and sets the tube's arm at that chest through its
 * screen. It then hands the tube energy for 400 server ticks and prints what each chest holds.
 * Each block is placed by a right-click on the top of the block beneath it, so the floor must be
 * laid before any placement.
 */
import com.brivarix.Beeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

/** Boots the stand-in game with the mod and sends items from one chest to another through two tubes. */
public class Example {
    public static void main(String[] args) {
        Minecraft mc = Minecraft.boot();
        ServerLevel level = mc.getSingleplayerServer().overworld();
        ServerPlayer player = mc.getSingleplayerServer().getPlayer();
        BlockPos first = new BlockPos(0, 64, 0);
        for (int x = 0; x < 4; x++) {
            // Stone at y 63 under x 0 to 3: these are the four blocks that place() clicks on.
            level.setBlockAndUpdate(first.offset(x, -1, 0), Blocks.STONE.defaultBlockState());
        }
        place(mc, player, Items.CHEST, first);
        place(mc, player, Beeline.GLASS_TUBE_ITEM.get(), first.east());
        place(mc, player, Beeline.LUBED_GLASS_TUBE_ITEM.get(), first.offset(2, 0, 0));
        place(mc, player, Items.CHEST, first.offset(3, 0, 0));
        ((Container) level.getBlockEntity(first)).setItem(0, new ItemStack(Items.COBBLESTONE, 12));
        mc.getSingleplayerServer().tick();

        // Right-click the ring of the tube's arm at the first chest, then the screen's role button.
        BlockPos tube = first.east();
        // The hit point (1.05, 64.5, 0.5) lies just inside the tube block's west side, on the face
        // toward the chest at x 0.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(tube.getX() + 0.05, tube.getY() + 0.5, tube.getZ() + 0.5), Direction.WEST, tube, false));
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        screen.mouseClicked(screen.getGuiLeft() + 30, screen.getGuiTop() + 20, 0);
        mc.setScreen(null);

        // 400 ticks at 20 energy each offer the tube 8000 energy in all; receiveEnergy is called
        // with simulate false, so the energy is actually taken in.
        for (int tick = 0; tick < 400; tick++) {
            // What an energy source next to the tube would hand it each tick.
            level.getCapability(Capabilities.EnergyStorage.BLOCK, tube, Direction.UP).receiveEnergy(20, false);
            mc.getSingleplayerServer().tick();
        }
        print("first chest", (Container) level.getBlockEntity(first));
        print("second chest", (Container) level.getBlockEntity(first.offset(3, 0, 0)));
    }

    /**
     * Puts a new stack of the item in the main hand, replacing whatever was there, and
     * right-clicks the top face of the block under pos; for pos (1, 64, 0) the click hits block
     * (1, 63, 0) at (1.5, 64, 0.5).
     */
    private static void place(Minecraft mc, ServerPlayer player, ItemLike item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
    }

    /**
     * Prints the name, then each non-empty slot's stack, separated by spaces; empty slots are
     * skipped.
     */
    private static void print(String name, Container container) {
        StringBuilder out = new StringBuilder(name + ":");
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) out.append(' ').append(container.getItem(slot));
        }
        System.out.println(out);
    }
}
