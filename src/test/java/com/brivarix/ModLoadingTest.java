/*
 * Boots a TestGame and checks what mod loading produced. The first test compares the mod's
 * namespace in each registry against exact id sets, checks the creative tab's order, and checks
 * that each tube type exposes both capabilities. It also shows two game-bus listeners are active
 * by their effects: an electrified drone blocks mating, and left-clicking a socket returns the
 * drone. The second test checks client-side registrations for each tube: screen factories, a
 * geometry loader, colour handlers, particles, render type and renderer. It ends with which items
 * have colour handlers.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.core.apiculture.BeeHousing;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    private static final List<String> TAB_ORDER = List.of("tube_socket", "glass_tube", "lubed_glass_tube",
            "genetic_sorting_pipe", "socketed_glass_tube", "conductive_honeycomb", "electrified_honeycomb",
            "chocolate_frame", "soul_frame", "stone_comb", "gold_comb", "quartz_comb", "certus_comb", "enderpearl_comb",
            "slime_comb", "redstone_comb", "ic2energy_comb", "lead_comb", "blaze_comb", "copper_comb");
    /**
     * Used as the block-entity type set, as most of the block set, and as the list of block types
     * placed one by one in both tests.
     */
    private static final List<String> TUBES = List.of("glass_tube", "lubed_glass_tube", "socketed_glass_tube",
            "genetic_sorting_pipe");

    /**
     * Keeps only ids in the mod's namespace, reduced to their paths, in a sorted set, so the
     * comparisons ignore registration order; "beeline:glass_tube" becomes "glass_tube" and ids
     * from other namespaces are dropped.
     */
    private static Set<String> beelineIds(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Beeline.MODID))
                .map(ResourceLocation::getPath).collect(Collectors.toCollection(TreeSet::new));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(Beeline.MODID, path);
    }

    @Test
    void bootRegistersContentCapabilitiesAndGameBusListeners() {
        TestGame game = new TestGame();

        // The four tubes plus rock_hive; rock_hive is not in TAB_ORDER, so it is a block with no
        // registered item.
        Set<String> blocks = new TreeSet<>(TUBES);
        blocks.add("rock_hive");
        assertEquals(blocks, beelineIds(BuiltInRegistries.BLOCK));
        assertEquals(new TreeSet<>(TAB_ORDER), beelineIds(BuiltInRegistries.ITEM));
        assertEquals(new TreeSet<>(TUBES), beelineIds(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // Set.equals compares contents only, so this unordered Set.of can be compared with the
        // sorted TreeSet.
        assertEquals(Set.of("junction_priority", "tube_arm", "socketed_glass_tube", "genetic_sorting_pipe"),
                beelineIds(BuiltInRegistries.MENU));
        assertSame(Beeline.GLASS_TUBE.get(), BuiltInRegistries.BLOCK.get(id("glass_tube")));
        // The socket's chunk-loading ticket controller must be among those ModLoader collected.
        assertTrue(ModLoader.ticketControllers.getControllers().contains(Beeline.SOCKET_CHUNK_LOADER_CONTROLLER));

        // The creative tab lists its items in accept order.
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("beeline_tab")).getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
        assertEquals(TAB_ORDER, tab);

        // Each tube type, placed in the world, answers both capabilities (north: not the socket face).
        for (int i = 0; i < TUBES.size(); i++) {
            // Three blocks apart on x (0, 3, 6, 9), so no two tubes are adjacent.
            BlockPos pos = new BlockPos(i * 3, 64, 0);
            game.place(BuiltInRegistries.ITEM.get(id(TUBES.get(i))), pos);
            assertSame(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(TUBES.get(i))), game.level.getBlockEntity(pos).getType());
            assertNotNull(game.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH), TUBES.get(i));
            assertNotNull(game.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH), TUBES.get(i));
        }

        // ConductiveBeeEvents is on the game bus: an electrified drone stops a housing's mating.
        BeeHousing housing = new BeeHousing(game.level, new BlockPos(0, 70, 0), 0);
        // A forest princess paired with an electrified drone; tryMate returning false only shows
        // the listener is subscribed if nothing else in the housing blocks mating.
        housing.setQueen(TestGame.bee("forestry:forest", BeeLifeStage.PRINCESS, 1));
        housing.setDrone(TestGame.bee("beeline:electrified", BeeLifeStage.DRONE, 1));
        assertFalse(housing.tryMate());

        // SocketedGlassTubeEvents is on the game bus: left-clicking the socket takes the drone back.
        BlockPos socketed = new BlockPos(20, 64, 0);
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), socketed);
        game.hold(TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 1));
        // A click at y = 0.8125 (13/16) on the top face with a drone in hand sockets the drone,
        // which empties the hand.
        game.click(socketed, 0.5, 0.8125, 0.5, Direction.UP);
        assertTrue(game.player.getMainHandItem().isEmpty());
        // The left click must not start breaking the block; the listener handles it instead, and
        // the drone comes back into the inventory.
        assertFalse(game.mc.gameMode.startDestroyBlock(socketed, Direction.UP));
        assertTrue(game.player.getInventory().items.stream().anyMatch(s -> s.is(forestry.core.genetics.BeeItem.forStage(BeeLifeStage.DRONE))));
    }

    @Test
    void clientRegistrationCoversScreensModelsColoursParticlesRenderersAndLayers() {
        TestGame game = new TestGame();
        // The four menu types checked here are the four menu ids asserted in the first test; each
        // needs a screen factory.
        for (var menu : List.of(Beeline.TUBE_ARM_MENU.get(), Beeline.JUNCTION_PRIORITY_MENU.get(),
                Beeline.SOCKETED_GLASS_TUBE_MENU.get(), Beeline.GENETIC_SORTING_PIPE_MENU.get())) {
            assertNotNull(ModLoader.menuScreens.getFactory(menu), menu.toString());
        }
        assertSame(TintOrBronzeGeometry.Loader.INSTANCE, ModLoader.geometryLoaders.getLoaders().get(id("tint_or_bronze")));

        for (String tube : TUBES) {
            Block block = BuiltInRegistries.BLOCK.get(id(tube));
            // Laid out along z, three blocks apart, so no two tubes are adjacent.
            BlockPos pos = new BlockPos(0, 64, TUBES.indexOf(tube) * 3);
            game.place(block, pos);
            assertTrue(game.mc.getBlockColors().isRegistered(block), tube);
            // Breaking particles for each tube must not be tinted.
            assertFalse(ModLoader.clientExtensions.getBlockExtensions().get(block)
                    .areBreakingParticlesTinted(game.mc.level.getBlockState(pos), game.mc.level, pos), tube);
            assertSame(RenderType.translucent(), ItemBlockRenderTypes.getChunkRenderType(block.defaultBlockState()), tube);
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(tube));
            // The genetic sorting pipe has its own renderer; the other three tube types share
            // GlassTubeBlockEntityRenderer.
            Class<?> renderer = tube.equals("genetic_sorting_pipe") ? GeneticSortingPipeBlockEntityRenderer.class
                    : GlassTubeBlockEntityRenderer.class;
            assertInstanceOf(renderer, game.mc.getBlockEntityRenderer(type), tube);
            // renderBlockEntity must report that it drew the placed block entity.
            assertTrue(game.mc.renderBlockEntity(pos, 0), tube);
        }
        // Item colours: the lubed tube, the pipe and all thirteen combs.
        for (String item : TAB_ORDER) {
            // endsWith("comb") also covers conductive_honeycomb and electrified_honeycomb, which
            // makes thirteen combs; with the lubed tube and the pipe that is 15 tinted items out
            // of 20. The other five (socket, glass tube, socketed tube, two frames) must have no
            // colour handler.
            boolean tinted = item.endsWith("comb") || item.equals("lubed_glass_tube") || item.equals("genetic_sorting_pipe");
            assertEquals(tinted, game.mc.getItemColors().isRegistered(BuiltInRegistries.ITEM.get(id(item))), item);
        }
    }
}
