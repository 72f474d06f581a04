// Stand-in for the host class net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

// The client's half of each player action, followed by the server's half as the packet would trigger
// it. The server player's inventory is the real one: the client copy is refreshed before and after.
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private ServerPlayer serverPlayer() {
        return minecraft.getSingleplayerServer().getPlayer();
    }

    public GameType getPlayerMode() {
        return serverPlayer().gameMode.getGameModeForPlayer();
    }

    // What the client sends with every action: sneaking, the selected hotbar slot, position and facing.
    private ServerPlayer sendPlayerState(LocalPlayer player) {
        ServerPlayer server = serverPlayer();
        server.setShiftKeyDown(player.isShiftKeyDown());
        server.getInventory().selected = player.getInventory().selected;
        server.setPos(player.getX(), player.getY(), player.getZ());
        server.setYRot(player.getYRot());
        syncInventory();
        return server;
    }

    /** Copies the server player's inventory and open menu into the client's. */
    public void syncInventory() {
        Inventory from = serverPlayer().getInventory();
        Inventory to = minecraft.player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i).copy());
        }
        AbstractContainerMenu server = serverPlayer().containerMenu;
        AbstractContainerMenu client = minecraft.player.containerMenu;
        if (server != null && client != null && server != client && server.containerId == client.containerId) {
            for (int i = 0; i < Math.min(server.slots.size(), client.slots.size()); i++) {
                client.getSlot(i).set(server.getSlot(i).getItem().copy());
            }
            client.setCarried(server.getCarried().copy());
        }
    }

    // The client runs the block's own hooks on its level (the mod answers there without changing
    // anything); the item's use is left to the server. Returns the server's result.
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        ServerPlayer server = sendPlayerState(player);
        ItemStack stack = player.getItemInHand(hand);
        boolean handsBusy = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isShiftKeyDown() && handsBusy)) {
            BlockState state = minecraft.level.getBlockState(hitResult.getBlockPos());
            ItemInteractionResult result = state.useItemOn(stack, minecraft.level, player, hand, hitResult);
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                state.useWithoutItem(minecraft.level, player, hitResult);
            }
        }
        InteractionResult result = server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hitResult);
        syncInventory();
        return result;
    }

    /** Left click on a face; false when a listener cancelled it on the server. A creative player breaks the block. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        ServerPlayer server = sendPlayerState(minecraft.player);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos, face));
        boolean cancelled = server.gameMode.leftClickBlock(pos, face);
        if (!cancelled && server.isCreative()) {
            server.gameMode.destroyBlock(pos);
        }
        syncInventory();
        return !cancelled;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerPlayer server = sendPlayerState(minecraft.player);
        boolean destroyed = server.gameMode.destroyBlock(pos);
        syncInventory();
        return destroyed;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer server = serverPlayer();
        AbstractContainerMenu menu = server.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clickMenuButton(server, buttonId);
            syncInventory();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer server = sendPlayerState(minecraft.player);
        AbstractContainerMenu menu = server.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, clickType, server);
            syncInventory();
        }
    }
}
