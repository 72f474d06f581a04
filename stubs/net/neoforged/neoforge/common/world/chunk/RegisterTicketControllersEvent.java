// Stand-in for the host class net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private final List<TicketController> controllers = new ArrayList<>();

    public void register(TicketController controller) {
        controllers.add(controller);
        controller.registered = true;
    }

    public List<TicketController> getControllers() {
        return Collections.unmodifiableList(controllers);
    }
}
