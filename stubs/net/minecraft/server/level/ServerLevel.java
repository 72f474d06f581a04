// Stand-in for the host class net.minecraft.server.level.ServerLevel (Minecraft), for running the beeline mod without the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// Every chunk counts as loaded unless setChunkLoaded(pos, false) unloaded it and no ticket or force
// keeps it. Block entities tick only in loaded chunks.
public class ServerLevel extends Level implements WorldGenLevel {
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    private record ChunkForce(ResourceLocation controller, BlockPos owner, boolean ticking) {
    }

    public final List<SentParticles> particles = new ArrayList<>();
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final Set<ChunkPos> unloadedChunks = new HashSet<>();
    private final Map<ChunkPos, Set<ChunkForce>> forcedChunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(particle, x, y, z, count, xDist, yDist, zDist, speed));
        // Records the call and reports 1, where the game returns how many players it sent the
        // particles to.
        return 1;
    }

    public void setChunkLoaded(ChunkPos pos, boolean loaded) {
        if (loaded) unloadedChunks.remove(pos);
        else unloadedChunks.add(pos);
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        // Ignores height, unlike the game, which reports positions outside the build height as not
        // loaded.
        return !unloadedChunks.contains(chunk) || forcedChunks.containsKey(chunk) || chunkSource.isEntityTicking(chunk);
    }

    // NeoForge's forced-chunk bookkeeping, reached through TicketController.forceChunk.
    public boolean forceChunk(ResourceLocation controller, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        ChunkForce force = new ChunkForce(controller, owner, ticking);
        if (add) return forcedChunks.computeIfAbsent(chunk, c -> new HashSet<>()).add(force);
        Set<ChunkForce> forces = forcedChunks.get(chunk);
        if (forces == null || !forces.remove(force)) return false;
        if (forces.isEmpty()) forcedChunks.remove(chunk);
        return true;
    }

    public Set<ChunkPos> getForcedChunks() {
        // Gives the chunks forced through forceChunk as a copied ChunkPos set; the game's method
        // returns a LongSet of packed positions from its /forceload data.
        return Set.copyOf(forcedChunks.keySet());
    }

    boolean isForcedTicking(ChunkPos chunk) {
        Set<ChunkForce> forces = forcedChunks.get(chunk);
        return forces != null && forces.stream().anyMatch(ChunkForce::ticking);
    }

    public void tick() {
        gameTime++;
        chunkSource.tick();
        tickBlockEntities();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        mirrorToClient(pos, newState);
    }

    @Override
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        mirrorToClient(pos, newState);
    }

    // The "network": the booted client's level copies the overworld of its own server.
    private void mirrorToClient(BlockPos pos, BlockState state) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null || minecraft.getSingleplayerServer() != server
                || server.overworld() != this) {
            return;
        }
        BlockEntity blockEntity = getBlockEntity(pos);
        minecraft.level.mirror(pos, state, blockEntity == null ? null : blockEntity.getUpdateTag(registryAccess()));
    }
}
