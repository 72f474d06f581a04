// Stand-in for the host class net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
}
