// Stand-in for the host class net.minecraft.server.level.ServerChunkCache (Minecraft), for running the beeline mod without the game.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;

// Region tickets: a ticket of distance d keeps chunks within Chebyshev distance d - 2 entity-ticking.
public class ServerChunkCache {
    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {
    }

    private final ServerLevel level;
    // Ticket -> game time it was last (re-)added.
    private final Map<Ticket, Long> tickets = new HashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value, boolean forceTicks) {
        tickets.put(new Ticket(type, pos, distance, value), level.getGameTime());
    }

    public boolean isEntityTicking(ChunkPos pos) {
        for (Ticket ticket : tickets.keySet()) {
            if (pos.getChessboardDistance(ticket.pos()) <= ticket.distance() - 2) return true;
        }
        return level.isForcedTicking(pos);
    }

    void tick() {
        long now = level.getGameTime();
        tickets.entrySet().removeIf(e -> e.getKey().type().timeout() > 0 && now - e.getValue() > e.getKey().type().timeout());
    }
}
