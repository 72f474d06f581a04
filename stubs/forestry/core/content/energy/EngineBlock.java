// Stand-in for the host class forestry.core.content.energy.EngineBlock (Forestry), for running the beeline mod without the game.
package forestry.core.content.energy;

import javax.annotation.Nullable;

import forestry.core.content.energy.tiles.EngineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

// A Forestry engine the player can place; its block, item and block entity type are forestry:engine.
public class EngineBlock extends Block implements EntityBlock {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("forestry", "engine");
    public static final EngineBlock ENGINE = BuiltInRegistries.BLOCK.register(ID, new EngineBlock(BlockBehaviour.Properties.of().strength(1.5f)));
    public static final BlockItem ITEM = BuiltInRegistries.ITEM.register(ID, new BlockItem(ENGINE, new Item.Properties()));
    public static final BlockEntityType<EngineBlockEntity> TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ID,
            BlockEntityType.Builder.of(EngineBlockEntity::new, ENGINE).build(null));

    public EngineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // Touching this class registers the engine.
    public static void init() {
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EngineBlockEntity(pos, state);
    }
}
