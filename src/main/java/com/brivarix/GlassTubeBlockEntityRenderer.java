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

public class GlassTubeBlockEntityRenderer implements BlockEntityRenderer<GlassTubeBlockEntity> {

    private final ItemRenderer itemRenderer;

    public GlassTubeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(GlassTubeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        renderHeldItem(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        renderSocketedBee(blockEntity, poseStack, bufferSource, packedLight, packedOverlay);
    }

    private void renderSocketedBee(GlassTubeBlockEntity blockEntity, PoseStack poseStack,
                                   MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Only the socketed subtype carries a bee.
        if (!(blockEntity instanceof SocketedGlassTubeBlockEntity socketed)) return;
        ItemStack bee = socketed.getSocketedBee();
        if (bee.isEmpty()) return;
        Level level = blockEntity.getLevel();
        if (level == null) return;

        // Push the bee from the block center toward the socket side.
        final double depth = 0.3125;
        Direction socketDirection = socketed.getSocketDirection();
        // The bee sits 0.3125 from the center toward the socket face. For an EAST socket (step X =
        // +1) that gives (0.8125, 0.5, 0.5), which is 0.1875 short of the face.
        double offsetX = 0.5 + socketDirection.getStepX() * depth;
        double offsetY = 0.5 + socketDirection.getStepY() * depth;
        double offsetZ = 0.5 + socketDirection.getStepZ() * depth;

        // Every return that skips drawing happens before this push, so each push here has exactly
        // one matching pop.
        poseStack.pushPose();
        poseStack.translate(offsetX, offsetY, offsetZ);

        // Up/down sockets additionally spin around the Y axis by the billboard facing,
        // applied before the face rotation below.
        if (socketDirection == Direction.UP || socketDirection == Direction.DOWN) {
            // Pose operations added later act on the vertices first. So this Y spin turns the
            // model after the face rotation below has already aimed it, around the block's
            // vertical axis.
            int placementSpin = placementSpinDegrees(socketed.getBillboardFacing());
            if (placementSpin != 0) poseStack.mulPose(Axis.YP.rotationDegrees(placementSpin));
        }

        // Turn the model to face the socket side; north needs no rotation.
        switch (socketDirection) {
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270f));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90f));
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(90f));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(270f));
            default -> {}
        }
        // Scaling comes after the translate and rotations, so the 0.3125 offset stays in block
        // units.
        poseStack.scale(0.4f, 0.4f, 0.4f);

        BakedModel model = itemRenderer.getModel(bee, level, null, 0);
        itemRenderer.render(bee, ItemDisplayContext.FIXED, false, poseStack, bufferSource, packedLight, packedOverlay, model);
        // Each draw ends its own batch here. Held items are drawn before the bee, and each call
        // flushes separately.
        flushGlint(bufferSource);
        poseStack.popPose();
    }

    // Degrees of rotation (around the model's own up axis, applied before face rotation)
    // matching a cardinal face's "up". Returns 0 for any non-horizontal facing so this is
    // only meaningful for up/down sockets, the only case that ever reads it.
    private static int placementSpinDegrees(Direction billboardFacing) {
        // UP and DOWN map to 0 because only a horizontal billboard facing has a defined spin.
        return switch (billboardFacing) {
            case SOUTH -> 0;
            case EAST -> 90;
            case NORTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    // Ends the pending batch when the buffer source is a real BufferSource.
    private static void flushGlint(MultiBufferSource bufferSource) {
        if (bufferSource instanceof MultiBufferSource.BufferSource realBufferSource) {
            realBufferSource.endBatch();
        }
    }

    private void renderHeldItem(GlassTubeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) return;

        ItemStack held = blockEntity.getHeldItem();
        Direction entryDirection = blockEntity.getLastPulledFrom();
        if (!held.isEmpty() && entryDirection != null) {
            // Two-phase animation: move in from the entry wall to the center, then out toward the exit wall.
            int approachTicks = blockEntity.getTransferInterval() / 2;
            int departTicks = blockEntity.getTransferInterval() - approachTicks;
            Direction exitDirection = blockEntity.getPendingExitDirection();

            if (exitDirection == null) {
                // Adding partialTick makes the motion smooth between ticks. With 4 approach ticks
                // and 2.5 elapsed, progress is 0.625 and the wall weight is 0.375. Clamping keeps
                // the item between the wall and the center.
                double elapsed = (level.getGameTime() - blockEntity.getArrivalGameTime()) + partialTick;
                double progress = Math.max(0, Math.min(1, elapsed / approachTicks));
                renderBatch(held, entryDirection, 1.0 - progress, level, poseStack, bufferSource, packedLight, packedOverlay);
            } else {
                // The depart phase is timed from when the exit was decided, not from arrival, and
                // runs from the center (0) out to the exit wall (1).
                double elapsed = (level.getGameTime() - blockEntity.getDepartureDecidedGameTime()) + partialTick;
                double progress = Math.max(0, Math.min(1, elapsed / departTicks));
                renderBatch(held, exitDirection, progress, level, poseStack, bufferSource, packedLight, packedOverlay);
            }
        }

        // The queued item is drawn whether or not a held item exists, and it only ever shows its
        // approach phase.
        ItemStack queued = blockEntity.getQueuedSecondaryItem();
        Direction queuedEntryDirection = blockEntity.getQueuedSecondaryEnteredFrom();
        if (!queued.isEmpty() && queuedEntryDirection != null) {
            int approachTicks = blockEntity.getQueuedSecondaryTransferInterval() / 2;
            double elapsed = (level.getGameTime() - blockEntity.getQueuedSecondaryArrivalGameTime()) + partialTick;
            double progress = Math.max(0, Math.min(1, elapsed / approachTicks));
            renderBatch(queued, queuedEntryDirection, 1.0 - progress, level, poseStack, bufferSource, packedLight, packedOverlay);
        }
    }

    // Renders up to 3 items stacked with a slight offset to give the appearance of a physical batch.
    // wallWeight selects the position: 1.0 = the wall in wallDirection, 0.0 = center.
    private void renderBatch(ItemStack stack, Direction wallDirection, double wallWeight, Level level,
                             PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        double x = wallCoord(wallDirection.getStepX(), wallWeight);
        double y = wallCoord(wallDirection.getStepY(), wallWeight);
        double z = wallCoord(wallDirection.getStepZ(), wallWeight);

        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Items travelling along the Z axis get a quarter turn; X and Y travel keep the default
        // orientation.
        if (wallDirection.getAxis() == Direction.Axis.Z) {
            poseStack.mulPose(Axis.YP.rotationDegrees(90f));
        }
        poseStack.scale(0.5f, 0.5f, 0.5f);

        // A count of 1–2 draws 1 layer, 3–8 draws 2 layers, and 9 or more draws 3.
        int layers = stack.getCount() >= 9 ? 3 : (stack.getCount() >= 3 ? 2 : 1);
        BakedModel model = itemRenderer.getModel(stack, level, null, 0);
        for (int layer = 0; layer < layers; layer++) {
            poseStack.pushPose();
            // These offsets are applied after the 0.5 scale, so 0.08 moves the layer 0.04 of a
            // block.
            poseStack.translate(layer * -0.08, layer * 0.08, layer * 0.06);
            itemRenderer.render(stack, ItemDisplayContext.FIXED, false, poseStack, bufferSource, packedLight, packedOverlay, model);
            poseStack.popPose();
        }
        flushGlint(bufferSource);
        poseStack.popPose();
    }

    // Maps a direction face weight (1.0 = face, -1.0 = opposite face) to a block-space coordinate
    private static double wallCoord(int step, double wallWeight) {
        // A zero step always gives 0.5. A step of +1 with weight 0.375 gives 0.6875.
        return 0.5 + step * 0.5 * wallWeight;
    }
}
