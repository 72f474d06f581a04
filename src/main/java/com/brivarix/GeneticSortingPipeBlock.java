package com.brivarix;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Genetic Sorting Pipe: a {@link GlassTubeBlock} whose block entity routes items by Forestry filter rules. A click
 * opens the filter menu on the clicked face; a sneaking click falls through to the tube's own handling.
 */
public class GeneticSortingPipeBlock extends GlassTubeBlock {
    public static final MapCodec<GeneticSortingPipeBlock> CODEC = simpleCodec(GeneticSortingPipeBlock::new);

    public GeneticSortingPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GeneticSortingPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The pipe has its own server tick; the client gets no ticker.
        return level.isClientSide ? null : createTickerHelper(type, Beeline.GENETIC_SORTING_PIPE_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> GeneticSortingPipeBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }

    /**
     * The menu's extra data is the position, then the clicked face, the order fromNetwork reads. The inherited
     * junction path writes no face, so it must not be what opens the pipe.
     */
    private InteractionResult openFilterMenu(Level level, BlockPos pos, Player player, Direction clickedFace) {
        // The client only reports success; the menu opens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof GeneticSortingPipeBlockEntity pipe) {
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return pipe.getDisplayName();
                }

                @Nullable
                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    return new GeneticSortingPipeMenu(containerId, inventory, pipe, clickedFace);
                }
            }, buffer -> {
                buffer.writeBlockPos(pos);
                buffer.writeEnum(clickedFace);
            });
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!player.isShiftKeyDown()) {
            return openFilterMenu(level, pos, player, hitResult.getDirection());
        }
        return super.useWithoutItem(state, level, pos, player, hitResult);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!player.isShiftKeyDown()) {
            return openFilterMenu(level, pos, player, hitResult.getDirection()).consumesAction()
                    ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                    : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }
}
