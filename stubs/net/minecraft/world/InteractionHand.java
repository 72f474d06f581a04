// Stand-in for the host class net.minecraft.world.InteractionHand (Minecraft), for running the beeline mod without the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
