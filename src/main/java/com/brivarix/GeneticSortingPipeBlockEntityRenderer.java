/*
 * Draws each item buffered in a genetic sorting pipe as a scaled item model moving in a straight
 * line between a wall and the block center. With no exit chosen, the item moves from its input
 * wall toward the center over the approach ticks, timed from its synced arrival time. Once an exit
 * is set, it moves from the center to the exit wall over the depart ticks, timed from the decision
 * time. Adding partialTick to whole game ticks gives smooth motion between ticks.
 */
package com.brivarix;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GeneticSortingPipeBlockEntityRenderer implements BlockEntityRenderer<GeneticSortingPipeBlockEntity> {

    private final ItemRenderer itemRenderer;

    public GeneticSortingPipeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(GeneticSortingPipeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) {
            return;
        }

        int approach = GeneticSortingPipeBlockEntity.getApproachTicks();
        int depart = GeneticSortingPipeBlockEntity.getDepartTicks();

        for (Direction side : Direction.values()) {
            ItemStack held = blockEntity.getBufferedItem(side);
            if (held.isEmpty()) {
                continue;
            }

            Direction exit = blockEntity.getPendingExitDirection(side);

            if (exit == null) {
                // Approach phase: item sits in `side`'s buffer and travels wall -> center.
                double elapsed = (level.getGameTime() - blockEntity.getArrivalGameTime(side)) + partialTick;
                double progress = Math.max(0.0, Math.min(1.0, elapsed / approach));
                renderBatch(held, side, 1.0 - progress, level, poseStack, bufferSource, packedLight, packedOverlay);
            } else {
                // Departure phase: spawn at center, animate toward the exit wall for DEPART_TICKS.
                double elapsed = (level.getGameTime() - blockEntity.getDepartureDecidedGameTime(side)) + partialTick;
                double progress = Math.max(0.0, Math.min(1.0, elapsed / depart));
                // Here progress is used directly, so the item starts at the center and reaches the
                // exit wall.
                renderBatch(held, exit, progress, level, poseStack, bufferSource, packedLight, packedOverlay);
            }
        }
    }

    /**
     * Draws one batch of an item at the given wall within the pipe.
     * {@code wallWeight} in [0,1]: 1 = at the wall, 0 = at block center.
     */
    private void renderBatch(ItemStack stack, Direction wallDirection, double wallWeight, Level level,
                             PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Each coordinate moves from 0.5 toward the wall only along the side's axis. Example: EAST
        // with weight 1 gives (1.0, 0.5, 0.5); weight 0 gives the center.
        double x = wallCoord(wallDirection.getStepX(), wallWeight);
        double y = wallCoord(wallDirection.getStepY(), wallWeight);
        double z = wallCoord(wallDirection.getStepZ(), wallWeight);

        poseStack.pushPose();
        poseStack.translate(x, y, z);
        if (wallDirection.getAxis() == Direction.Axis.Z) {
            // Items on the Z axis are turned 90° around Y.
            poseStack.mulPose(Axis.YP.rotationDegrees(90f));
        }
        poseStack.scale(0.4f, 0.4f, 0.4f);
        // FIXED is the item-frame display context; no entity is passed to the model lookup.
        BakedModel model = itemRenderer.getModel(stack, level, null, 0);
        itemRenderer.render(stack, ItemDisplayContext.FIXED, false, poseStack, bufferSource,
                packedLight, packedOverlay, model);
        // When the buffer source is a BufferSource, its queued geometry is drawn after every item;
        // other implementations are left untouched.
        flushGlint(bufferSource);
        poseStack.popPose();
    }

    private static void flushGlint(MultiBufferSource bufferSource) {
        if (bufferSource instanceof MultiBufferSource.BufferSource realBufferSource) {
            realBufferSource.endBatch();
        }
    }

    private static double wallCoord(int step, double wallWeight) {
        // Step is -1, 0 or 1, so the result stays in [0, 1] for weights in [0, 1].
        return 0.5 + step * 0.5 * wallWeight;
    }
}
