// Stand-in for the host class net.minecraft.world.entity.LightningBolt (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level) {
        super(level);
    }
}
