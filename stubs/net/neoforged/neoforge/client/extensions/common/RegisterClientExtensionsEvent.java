// Stand-in for the host class net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Block, IClientBlockExtensions> blocks = new HashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... targets) {
        for (Block block : targets) blocks.put(block, extensions);
    }

    public Map<Block, IClientBlockExtensions> getBlockExtensions() {
        return blocks;
    }
}
