// Stand-in for the host class net.minecraft.network.protocol.Packet (Minecraft), for running the beeline mod without the game.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
