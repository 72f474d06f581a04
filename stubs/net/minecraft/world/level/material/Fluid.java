// Stand-in for the host class net.minecraft.world.level.material.Fluid (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.material;

public class Fluid {
}
