/*
 * Saves block entities with full metadata, rebuilds each one by id with BlockEntity.loadStatic,
 * and compares a text dump of everything its getters expose, then the re-saved tag. busyTube sets
 * every tube setting away from its default and leaves one stack in flight and one queued, for both
 * plain and lubed tubes. The socketed tube and the genetic sorting pipe add their own state: the
 * socket, link keys and partner, or rules, filters and buffers. A final case reloads a linked
 * tube, re-keys it and checks its old keys become free. The second test checks that the client's
 * copy, loaded from update tags, follows a blocked face being unblocked.
 */
package com.brivarix;

import static com.brivarix.ItemTransportTest.boosted;
import static org.junit.jupiter.api.Assertions.*;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.genetics.BeeSpeciesType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import com.brivarix.GlassTubeBlockEntity.ConnectionRole;
import com.brivarix.GlassTubeBlockEntity.DistributionMode;

class SaveLoadTest {
    /**
     * Position of the first busy tube; busyTube also fills the blocks west, north and east of it.
     */
    private static final BlockPos TUBE = new BlockPos(1, 64, 0);

    /**
     * Empty stacks cannot be encoded by ItemStack.save, so they print as "-".
     */
    private static String stack(ItemStack stack) {
        return stack.isEmpty() ? "-" : stack.save(RegistryAccess.EMPTY).toString();
    }

    /** Everything a player or the routing can see of a tube, socketed tube or pipe. */
    private static String describe(GlassTubeBlockEntity t) {
        // Joins the getters into one string so a failed comparison shows which value differs.
        StringBuilder out = new StringBuilder(t.getOrder() + " " + t.getDistributionMode() + " " + t.getCappedDirection()
                + " " + t.getPendingExitDirection() + " " + t.getLastPulledFrom() + " " + t.getArrivalGameTime() + " "
                + stack(t.getHeldItem()) + " " + stack(t.getQueuedSecondaryItem()) + " " + t.getQueuedSecondaryEnteredFrom()
                + " " + t.getTransferInterval() + " " + t.getQueuedSecondaryTransferInterval());
        // Four values per direction are appended without separators: role, pull quantity, custom
        // pull quantity and blocked flag.
        for (Direction d : Direction.values()) {
            out.append(' ').append(t.getConnectionRole(d)).append(t.getPullQuantity(d)).append(t.getCustomPullQuantity(d)).append(t.isBlocked(d));
        }
        // A socketed tube adds its socket face, billboard facing, partner, four socket slots and
        // two link-key slots.
        if (t instanceof SocketedGlassTubeBlockEntity s) {
            out.append(s.getSocketDirection()).append(s.getBillboardFacing()).append(s.getPairedTarget());
            for (int i = 0; i < 4; i++) out.append(stack(s.getSocketContainer().getItem(i)));
            for (int i = 0; i < 2; i++) out.append(stack(s.getLinkKeysContainer().getItem(i)));
        }
        if (t instanceof GeneticSortingPipeBlockEntity p) {
            for (Direction d : Direction.values()) {
                out.append(p.getLogic().getRule(d).getId()).append(stack(p.getBufferedItem(d))).append(p.getArrivalGameTime(d));
                // Six filter slots per face map to an index of slot / 2 and a flag of slot % 2 ==
                // 0; e.g. slot 3 reads index 1 with false.
                for (int slot = 0; slot < 6; slot++) out.append(p.getLogic().getGenomeFilter(d, slot / 2, slot % 2 == 0));
            }
        }
        return out.toString();
    }

    /** Saved with full metadata, loaded into a fresh block entity by its id: the same state, and the same tag again. */
    private static void assertReloads(TestGame game, GlassTubeBlockEntity saved) {
        CompoundTag tag = saved.saveWithFullMetadata(game.level.registryAccess());
        BlockEntity loaded = BlockEntity.loadStatic(saved.getBlockPos(), saved.getBlockState(), tag, game.level.registryAccess());
        assertSame(saved.getClass(), loaded.getClass());
        assertEquals(describe(saved), describe((GlassTubeBlockEntity) loaded));
        // Loading and saving again must give an equal tag, so a field that load drops or resets
        // shows up here even when no getter exposes it.
        assertEquals(tag, loaded.saveWithFullMetadata(game.level.registryAccess()));
    }

    /** Chests west (Output) and north (Disconnected), a tube east; settings changed; a boosted stack leaving and one queued. */
    private static GlassTubeBlockEntity busyTube(TestGame game, ItemLike tubeItem, BlockPos at) {
        // Chest west, the tube under test, chest north and a plain glass tube east; the tick lets
        // the tube see these neighbours before its roles are changed.
        game.place(Items.CHEST, at.west()).place(tubeItem, at).place(Items.CHEST, at.north()).place(Beeline.GLASS_TUBE_ITEM.get(), at.east());
        game.tick(1);
        GlassTubeBlockEntity tube = game.blockEntity(at, GlassTubeBlockEntity.class);
        tube.setConnectionRole(Direction.WEST, ConnectionRole.OUTPUT, game.level, at);
        tube.setConnectionRole(Direction.NORTH, ConnectionRole.DISCONNECTED, game.level, at);
        tube.setPullQuantity(Direction.WEST, 5, game.level, at);
        tube.adjustCustomPullQuantity(Direction.WEST, 3, game.level, at);
        tube.moveOrder(0, true, game.level, at);
        tube.toggleBlocked(Direction.SOUTH, game.level, at);
        tube.setDistributionMode(DistributionMode.ROUND_ROBIN, game.level, at);
        // The first stack enters from above and the loop waits until it is heading to an exit; the
        // second stack, pushed in from below while the first is still held, is the queued one.
        tube.receivePush(boosted(Items.COBBLESTONE, 7, 2, 3, 4), Direction.UP, game.level, at);
        while (tube.getPendingExitDirection() == null) game.tick(1);
        tube.receivePush(boosted(Items.REDSTONE, 2, 3, 1, 0), Direction.DOWN, game.level, at);
        tube.setCappedDirection(Direction.SOUTH, game.level, at);
        return tube;
    }

    @Test
    void everyBlockEntityComesBackTheSameAfterSaveAndLoad() {
        TestGame game = new TestGame();
        assertReloads(game, busyTube(game, Beeline.GLASS_TUBE_ITEM.get(), TUBE));
        // Thirty blocks away on z so the second busy layout does not touch the first.
        assertReloads(game, busyTube(game, Beeline.LUBED_GLASS_TUBE_ITEM.get(), TUBE.offset(0, 0, 30)));

        // Socketed: a drone and its buffer, link keys, a partner in the nether, a moved socket.
        BlockPos socketPos = new BlockPos(10, 64, 10);
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), socketPos);
        SocketedGlassTubeBlockEntity socketed = game.blockEntity(socketPos, SocketedGlassTubeBlockEntity.class);
        assertTrue(socketed.tryAutoInsert(game.player, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 1)));
        assertTrue(socketed.tryAutoInsert(game.player, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 5)));
        socketed.getLinkKeysContainer().setItem(0, new ItemStack(Items.DIAMOND));
        socketed.getLinkKeysContainer().setItem(1, new ItemStack(Items.REDSTONE, 3));
        // The partner is set directly to a position in the nether.
        socketed.setPairedTarget(GlobalPos.of(Level.NETHER, new BlockPos(5, 70, -5)), game.level, socketPos);
        assertTrue(socketed.manualRelocateSocket(game.level, socketPos));
        game.tick(3);
        assertReloads(game, socketed);

        // Genetic sorting pipe: rules, a species filter, a buffered drone, round robin.
        BlockPos pipePos = new BlockPos(20, 64, 20);
        game.place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), pipePos);
        GeneticSortingPipeBlockEntity pipe = game.blockEntity(pipePos, GeneticSortingPipeBlockEntity.class);
        pipe.getLogic().setRule(Direction.NORTH, DefaultFilterRuleType.DRONE);
        pipe.getLogic().setRule(Direction.UP, DefaultFilterRuleType.CLOSED);
        pipe.getLogic().setGenomeFilter(Direction.EAST, 1, false, BeeSpeciesType.INSTANCE.getSpeciesSafe(ResourceLocation.parse("forestry:valiant")));
        pipe.setDistributionMode(DistributionMode.ROUND_ROBIN);
        game.tick(2);
        // The drone is inserted through the west-face item handler (not simulated), so it sits in
        // the pipe's west buffer when saved.
        pipe.getItemHandler(Direction.WEST).insertItem(0, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 2), false);
        assertReloads(game, pipe);

        // A paired tube reloaded and then re-keyed frees its old keys: a third tube with them pairs with the partner.
        BlockPos aPos = new BlockPos(30, 64, 0), bPos = aPos.offset(0, 0, 6), cPos = aPos.offset(0, 0, 12);
        SocketedGlassTubeBlockEntity a = EnderLinkTest.linkedTube(game, aPos, Items.ENDER_PEARL, Items.COBBLESTONE);
        EnderLinkTest.linkedTube(game, bPos, Items.ENDER_PEARL, Items.COBBLESTONE);
        // Replaces the linked tube with a copy rebuilt from its saved tag, so the re-keying below
        // acts on the reloaded block entity.
        game.level.setBlockEntity(BlockEntity.loadStatic(aPos, a.getBlockState(),
                a.saveWithFullMetadata(game.level.registryAccess()), game.level.registryAccess()));
        // The hand is emptied before clicking the socket; a drone in hand would be socketed
        // instead, as in the other tests.
        game.hold(ItemStack.EMPTY);
        game.clickSocket(aPos);
        EnderLinkTest.setKey(game, 1, Items.CHEST);
        // Closes the socket screen once the new key is set.
        game.mc.setScreen(null);
        SocketedGlassTubeBlockEntity c = EnderLinkTest.linkedTube(game, cPos, Items.ENDER_PEARL, Items.COBBLESTONE);
        assertFalse(c.isCurrentComboBlocked());
        // The third tube, keyed with the same pearl and cobblestone, is not blocked and pairs with
        // the second tube, so the reloaded tube's old keys were released.
        assertEquals(GlobalPos.of(Level.OVERWORLD, bPos), c.getPairedTarget());
    }

    @Test
    void theClientsCopyLoadedFromUpdateTagsFollowsAnUnblock() {
        TestGame game = new TestGame();
        game.place(Beeline.GLASS_TUBE_ITEM.get(), TUBE);
        GlassTubeBlockEntity tube = game.blockEntity(TUBE, GlassTubeBlockEntity.class);
        tube.toggleBlocked(Direction.EAST, game.level, TUBE);
        // The first toggle blocks the east face, and the client-level copy must show it.
        assertTrue(((GlassTubeBlockEntity) game.mc.level.getBlockEntity(TUBE)).isBlocked(Direction.EAST));
        tube.toggleBlocked(Direction.EAST, game.level, TUBE);
        // The second toggle unblocks it, so the client receives an empty blocked set and must
        // clear the set it held rather than keep it.
        assertFalse(((GlassTubeBlockEntity) game.mc.level.getBlockEntity(TUBE)).isBlocked(Direction.EAST),
                "loading a saved empty blocked set keeps the old one");
    }
}
