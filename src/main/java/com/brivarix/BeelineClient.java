/*
 * Sets up the client-side rendering for the mod's tubes, sorting pipe and comb items, and opens
 * their menu screens. Each static method handles one registration event, and each is independent
 * of the others. The glass tubes take their per-face tint from GlassTubeBlock.roleColorFor. Tint
 * indices 0 to 5 map to Direction ordinals, and index 6 is an extra overlay layer. The four tube
 * blocks share the same setup: translucent layers, untinted breaking particles and block entity
 * renderers.
 */
package com.brivarix;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "beeline", value = Dist.CLIENT)
public class BeelineClient {

    /**
     * All colours are ARGB with full alpha. Each comb has a BODY value returned for tint index 1
     * and an OUTLINE value returned for every other index.
     */
    private static final int LUBED_TINT = 0xFFF4C97A;
    private static final int CONDUCTIVE_COMB_BODY = 0xFF979797;
    private static final int CONDUCTIVE_COMB_OUTLINE = 0xFFF4FEFF;
    private static final int ELECTRIFIED_COMB_BODY = 0xFF979797;
    private static final int ELECTRIFIED_COMB_OUTLINE = 0xFFF4FEFF;
    private static final int STONE_COMB_BODY = 0xFF808080;
    private static final int STONE_COMB_OUTLINE = 0xFFB0B0B0;
    private static final int GOLD_COMB_BODY = 0xFFFFD700;
    private static final int GOLD_COMB_OUTLINE = 0xFFFFF2B0;
    private static final int QUARTZ_COMB_BODY = 0xFFF2F2F2;
    private static final int QUARTZ_COMB_OUTLINE = 0xFFFFFFFF;
    private static final int CERTUS_COMB_BODY = 0xFF7FD8E8;
    private static final int CERTUS_COMB_OUTLINE = 0xFFD0F5FA;
    private static final int ENDERPEARL_COMB_BODY = 0xFF2E8B77;
    private static final int ENDERPEARL_COMB_OUTLINE = 0xFF7FE0C4;
    private static final int SLIME_COMB_BODY = 0xFF6ABE30;
    private static final int SLIME_COMB_OUTLINE = 0xFFB5E88A;
    private static final int REDSTONE_COMB_BODY = 0xFFB22222;
    private static final int REDSTONE_COMB_OUTLINE = 0xFFFF6B6B;
    private static final int IC2ENERGY_COMB_BODY = 0xFFFF8C00;
    private static final int IC2ENERGY_COMB_OUTLINE = 0xFFFFD27F;
    private static final int LEAD_COMB_BODY = 0xFF4A4A50;
    private static final int LEAD_COMB_OUTLINE = 0xFF8A8A90;
    private static final int BLAZE_COMB_BODY = 0xFFE25822;
    private static final int BLAZE_COMB_OUTLINE = 0xFFFFB570;
    private static final int COPPER_COMB_BODY = 0xFFB87333;
    private static final int COPPER_COMB_OUTLINE = 0xFFE0A876;
    /**
     * Used for tint index 6 of the placed pipe and for every layer of its item.
     */
    private static final int GENETIC_SORTING_PIPE_TINT = 0xFFBDA7FF;
    // Per-face tint of the Genetic Sorting Pipe, indexed by Direction ordinal.
    private static final int[] GENETIC_SORTING_PIPE_DIRECTION_COLORS = new int[6];

    static {
        // The array is read with the raw tint index, so each slot must sit at its Direction
        // ordinal. For example, index 2 is NORTH and gives 0xFFEDE4A6.
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.DOWN.ordinal()] = 0xFFF2B6B6;
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.UP.ordinal()] = 0xFFF2CBA6;
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.NORTH.ordinal()] = 0xFFEDE4A6;
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.SOUTH.ordinal()] = 0xFFA6E0D6;
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.WEST.ordinal()] = 0xFFA9C7ED;
        GENETIC_SORTING_PIPE_DIRECTION_COLORS[Direction.EAST.ordinal()] = 0xFFC9B3E8;
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Binds each menu type to the constructor of its screen, so opening that menu on the
        // client builds the matching screen.
        event.register(Beeline.GENETIC_SORTING_PIPE_MENU.get(), GeneticSortingPipeScreen::new);
        event.register(Beeline.SOCKETED_GLASS_TUBE_MENU.get(), SocketedGlassTubeScreen::new);
        event.register(Beeline.JUNCTION_PRIORITY_MENU.get(), JunctionPriorityScreen::new);
        event.register(Beeline.TUBE_ARM_MENU.get(), TubeArmScreen::new);
    }

    @SubscribeEvent
    static void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // Model JSON that names the loader id beeline:tint_or_bronze is built by
        // TintOrBronzeGeometry.Loader.INSTANCE.
        event.register(
                ResourceLocation.fromNamespaceAndPath("beeline", "tint_or_bronze"),
                TintOrBronzeGeometry.Loader.INSTANCE
        );
    }

    @SubscribeEvent
    static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register(
                (state, level, pos, tintIndex) -> {
                    // Role colours need the level and position to look at the block's
                    // surroundings, so a missing context or an index outside 0 to 5 returns -1.
                    // That is white, which leaves the texture untinted.
                    if (level == null || pos == null || tintIndex < 0 || tintIndex >= Direction.values().length) {
                        return -1;
                    }

                    // Direction.values() runs in ordinal order, so tint index 4 asks for the
                    // colour of the WEST face.
                    return GlassTubeBlock.roleColorFor(state, level, pos, Direction.values()[tintIndex]);
                },
                Beeline.GLASS_TUBE.get()
        );
        event.register(
                (state, level, pos, tintIndex) -> {
                    // Index 6 is tested before the bounds check. Otherwise it would fall into the
                    // >= 6 branch and return -1, and it also needs no level, so the lubricant
                    // overlay is tinted even without world context.
                    if (tintIndex == 6) {
                        return LUBED_TINT;
                    }
                    if (level == null || pos == null || tintIndex < 0 || tintIndex >= Direction.values().length) {
                        return -1;
                    }

                    // Faces 0 to 5 get the same role colouring as the plain glass tube.
                    return GlassTubeBlock.roleColorFor(state, level, pos, Direction.values()[tintIndex]);
                },
                Beeline.LUBED_GLASS_TUBE.get()
        );
        event.register(
                (state, level, pos, tintIndex) -> {
                    // The socketed tube uses the same guard and role colouring as the plain tube.
                    if (level == null || pos == null || tintIndex < 0 || tintIndex >= Direction.values().length) {
                        return -1;
                    }

                    return GlassTubeBlock.roleColorFor(state, level, pos, Direction.values()[tintIndex]);
                },
                Beeline.SOCKETED_GLASS_TUBE.get()
        );
        event.register(
                (state, level, pos, tintIndex) -> {
                    // This pipe's colours are fixed, so unlike the tubes it never checks level or
                    // pos.
                    if (tintIndex == 6) {
                        return GENETIC_SORTING_PIPE_TINT;
                    }
                    // For example, index 5 gives the EAST colour 0xFFC9B3E8, and indices below 0
                    // or above 6 fall through to -1.
                    if (tintIndex >= 0 && tintIndex < Direction.values().length) {
                        return GENETIC_SORTING_PIPE_DIRECTION_COLORS[tintIndex];
                    }
                    return -1;
                },
                Beeline.GENETIC_SORTING_PIPE.get()
        );
    }

    @SubscribeEvent
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Turning off tint for breaking particles stops the per-face role colours from being
        // applied to the fragments when one of these blocks is broken.
        IClientBlockExtensions untinted = new IClientBlockExtensions() {
            @Override
            public boolean areBreakingParticlesTinted(BlockState state, ClientLevel level, BlockPos pos) {
                return false;
            }
        };
        event.registerBlock(
                untinted,
                Beeline.GLASS_TUBE.get(),
                Beeline.LUBED_GLASS_TUBE.get(),
                Beeline.SOCKETED_GLASS_TUBE.get(),
                Beeline.GENETIC_SORTING_PIPE.get()
        );
    }

    @SubscribeEvent
    static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Every layer of the lubed tube item gets the lubricant tint, whatever its index.
        event.register(
                (stack, tintIndex) -> LUBED_TINT,
                Beeline.LUBED_GLASS_TUBE_ITEM.get()
        );
        // Index 1 gives the body colour and any other index, including 0, gives the outline. The
        // combs that follow use the same rule.
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? CONDUCTIVE_COMB_BODY : CONDUCTIVE_COMB_OUTLINE,
                Beeline.CONDUCTIVE_HONEYCOMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? ELECTRIFIED_COMB_BODY : ELECTRIFIED_COMB_OUTLINE,
                Beeline.ELECTRIFIED_HONEYCOMB.get()
        );
        event.register(
                (stack, tintIndex) -> GENETIC_SORTING_PIPE_TINT,
                Beeline.GENETIC_SORTING_PIPE_ITEM.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? STONE_COMB_BODY : STONE_COMB_OUTLINE,
                Beeline.STONE_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? GOLD_COMB_BODY : GOLD_COMB_OUTLINE,
                Beeline.GOLD_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? QUARTZ_COMB_BODY : QUARTZ_COMB_OUTLINE,
                Beeline.QUARTZ_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? CERTUS_COMB_BODY : CERTUS_COMB_OUTLINE,
                Beeline.CERTUS_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? ENDERPEARL_COMB_BODY : ENDERPEARL_COMB_OUTLINE,
                Beeline.ENDERPEARL_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? SLIME_COMB_BODY : SLIME_COMB_OUTLINE,
                Beeline.SLIME_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? REDSTONE_COMB_BODY : REDSTONE_COMB_OUTLINE,
                Beeline.REDSTONE_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? IC2ENERGY_COMB_BODY : IC2ENERGY_COMB_OUTLINE,
                Beeline.IC2ENERGY_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? LEAD_COMB_BODY : LEAD_COMB_OUTLINE,
                Beeline.LEAD_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? BLAZE_COMB_BODY : BLAZE_COMB_OUTLINE,
                Beeline.BLAZE_COMB.get()
        );
        event.register(
                (stack, tintIndex) -> tintIndex == 1 ? COPPER_COMB_BODY : COPPER_COMB_OUTLINE,
                Beeline.COPPER_COMB.get()
        );
    }

    @SubscribeEvent
    static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The three glass tube variants share one renderer class, and the sorting pipe has its
        // own.
        event.registerBlockEntityRenderer(Beeline.GLASS_TUBE_BLOCK_ENTITY.get(), GlassTubeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Beeline.LUBED_GLASS_TUBE_BLOCK_ENTITY.get(), GlassTubeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Beeline.SOCKETED_GLASS_TUBE_BLOCK_ENTITY.get(), GlassTubeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(Beeline.GENETIC_SORTING_PIPE_BLOCK_ENTITY.get(), GeneticSortingPipeBlockEntityRenderer::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // The translucent layer lets the see-through parts of these blocks blend with what lies
        // behind them.
        ItemBlockRenderTypes.setRenderLayer(Beeline.GLASS_TUBE.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(Beeline.LUBED_GLASS_TUBE.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(Beeline.SOCKETED_GLASS_TUBE.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(Beeline.GENETIC_SORTING_PIPE.get(), RenderType.translucent());
    }
}
