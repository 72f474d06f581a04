// Stand-in for the host class net.neoforged.fml.event.IModBusEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.fml.event;

// Marker for events posted on a mod's own bus rather than on NeoForge.EVENT_BUS.
public interface IModBusEvent {
}
