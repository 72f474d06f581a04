// Stand-in for the host class net.minecraft.client.resources.model.ModelState (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.resources.model;

// No rotations are modelled; a state is only passed through.
public interface ModelState {
}
