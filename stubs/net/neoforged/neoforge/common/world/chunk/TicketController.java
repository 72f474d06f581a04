// Stand-in for the host class net.neoforged.neoforge.common.world.chunk.TicketController (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class TicketController {
    private final ResourceLocation id;
    boolean registered;

    public TicketController(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    // Forces (add) or releases the chunk for the owner; true when that changed anything.
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!registered) {
            throw new IllegalStateException("Ticket controller " + id + " has not been registered");
        }
        return level.forceChunk(id, owner, chunkX, chunkZ, add, ticking);
    }

    @Override
    public String toString() {
        return "TicketController{" + id + "}";
    }
}
