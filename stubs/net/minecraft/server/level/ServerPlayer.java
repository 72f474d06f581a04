// Stand-in for the host class net.minecraft.server.level.ServerPlayer (Minecraft), for running the beeline mod without the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer().isCreative();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buffer -> buffer.writeBlockPos(pos));
    }

    // Opens the server menu, writes the extra data as the network would carry it, and lets the
    // booted client build its copy of the menu and the screen from that data.
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(server.registryAccess());
        if (extraData != null) extraData.accept(buffer);
        this.containerMenu = menu;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getSingleplayerServer() == server) {
            minecraft.openClientMenu(menu.getType(), menu.containerId, provider.getDisplayName(), buffer);
        }
        return OptionalInt.of(menu.containerId);
    }
}
