// Stand-in for the host class net.minecraft.world.level.block.Blocks (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().replaceable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE)
            .strength(1.5f, 6.0f).requiresCorrectToolForDrops()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD)
            .strength(2.5f).sound(SoundType.WOOD)));
    /**
     * Lacks the game's slime friction of 0.8 and its slime sound type.
     */
    public static final Block SLIME_BLOCK = register("slime_block", new Block(Properties.of().mapColor(MapColor.GRASS)
            .noOcclusion()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
