// Stand-in for the host class net.minecraft.server.level.TicketType (Minecraft), for running the beeline mod without the game.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    // A timeout of 0 never expires.
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int timeoutTicks) {
        return new TicketType<>(name, comparator, timeoutTicks);
    }

    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
