// Stand-in for the host class net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft), for running the beeline mod without the game.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
