// Stand-in for the host class net.minecraft.world.entity.LivingEntity (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
