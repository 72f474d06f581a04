// Stand-in for the host class net.minecraft.world.phys.shapes.CollisionContext (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}
