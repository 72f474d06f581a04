// Stand-in for the host class net.minecraft.server.MinecraftServer (Minecraft), for running the beeline mod without the game.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// The single-player server: an overworld, a nether and one player standing in the overworld.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerPlayer player;
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        this.player = new ServerPlayer(this, overworld(), profile);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    // After the levels, the player's inventory and open menu are sent to the client, as the game does each tick.
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getSingleplayerServer() == this) minecraft.gameMode.syncInventory();
    }
}
