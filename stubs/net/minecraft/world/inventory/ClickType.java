// Stand-in for the host class net.minecraft.world.inventory.ClickType (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    PICKUP_ALL
}
