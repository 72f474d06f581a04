package com.brivarix;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

/** A freshly booted stand-in game and the player actions the tests take in it. */
final class TestGame {
    final Minecraft mc = Minecraft.boot();
    final ServerLevel level = mc.getSingleplayerServer().overworld();
    final ServerPlayer player = mc.getSingleplayerServer().getPlayer();

    /** Lays stone under pos and places the item there as the player does, clicking the top of that stone. */
    TestGame place(ItemLike item, BlockPos pos) {
        if (level.getBlockState(pos.below()).isAir()) level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        hold(new ItemStack(item));
        use(pos.below(), Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP);
        return this;
    }

    void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        mc.gameMode.syncInventory();
    }

    void sneak(boolean sneaking) {
        mc.player.setShiftKeyDown(sneaking);
    }

    /** Right-click at a block-local point (0..1 on each axis) of the block at pos, on the given face. */
    void click(BlockPos pos, double x, double y, double z, Direction face) {
        use(pos, new Vec3(pos.getX() + x, pos.getY() + y, pos.getZ() + z), face);
    }

    void use(BlockPos pos, Vec3 hit, Direction face) {
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** Right-click the outer ring of the arm on the given side. */
    void clickRing(BlockPos pos, Direction side) {
        click(pos, 0.5 + side.getStepX() * 0.45, 0.5 + side.getStepY() * 0.45, 0.5 + side.getStepZ() * 0.45, side);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) mc.getSingleplayerServer().tick();
    }

    Container chest(BlockPos pos) {
        return (Container) level.getBlockEntity(pos);
    }

    int count(Container container, ItemLike item) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).is(item.asItem())) total += container.getItem(i).getCount();
        }
        return total;
    }

    <T> T blockEntity(BlockPos pos, Class<T> type) {
        return type.cast(level.getBlockEntity(pos));
    }

    /** The survival player breaks the block at pos. */
    void breakBlock(BlockPos pos) {
        mc.gameMode.destroyBlock(pos);
    }

    /** The last action-bar message the server player was shown. */
    String actionBar() {
        return player.getLastActionBarMessage() == null ? null : player.getLastActionBarMessage().getString();
    }

    /** Clicks the open screen at a point relative to its window corner. */
    void clickScreen(int dx, int dy, int button) {
        var screen = (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) mc.screen;
        screen.mouseClicked(screen.getGuiLeft() + dx, screen.getGuiTop() + dy, button);
    }

    /** A stack of count bees of the species with id "ns:path" at the given life stage. */
    static ItemStack bee(String id, forestry.api.core.genetics.ILifeStage stage, int count) {
        for (var type : forestry.api.IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
            var species = type.getSpeciesSafe(net.minecraft.resources.ResourceLocation.parse(id));
            if (species != null) return species.createStack(stage).copyWithCount(count);
        }
        throw new IllegalArgumentException("No species " + id);
    }

    /** Turns the player to a yaw (0 = facing south, 90 west, 180 north, 270 east). */
    void face(float yRot) {
        mc.player.setYRot(yRot);
    }

    /** Right-click the middle of the socket pad (SOCKET_HITBOX_SHAPES: 6x6 at 3..5 / 11..13) of a socketed tube. */
    void clickSocket(BlockPos pos) {
        Direction s = level.getBlockState(pos).getValue(SocketedGlassTubeBlock.SOCKET_DIRECTION);
        click(pos, 0.5 + s.getStepX() * 0.25, 0.5 + s.getStepY() * 0.25, 0.5 + s.getStepZ() * 0.25, s);
    }

    /** Ticks while handing each of the tubes the energy an energy source would give each tick. */
    void tickPowered(int ticks, BlockPos... tubes) {
        for (int i = 0; i < ticks; i++) {
            for (BlockPos pos : tubes) level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null).receiveEnergy(20, false);
            mc.getSingleplayerServer().tick();
        }
    }

    /** Renders the open screen, the mouse at a point relative to its window corner. */
    net.minecraft.client.gui.GuiGraphics renderScreen(int dx, int dy) {
        var screen = (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) mc.screen;
        var graphics = new net.minecraft.client.gui.GuiGraphics();
        screen.render(graphics, screen.getGuiLeft() + dx, screen.getGuiTop() + dy, 0);
        return graphics;
    }
}
