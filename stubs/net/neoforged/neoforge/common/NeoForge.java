// Stand-in for the host class net.neoforged.neoforge.common.NeoForge (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    // The game bus refuses mod-bus events, so a listener put on the wrong bus fails as in the game.
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is a mod bus event and cannot be used on NeoForge.EVENT_BUS");
        }
    }).build();

    private NeoForge() {
    }
}
