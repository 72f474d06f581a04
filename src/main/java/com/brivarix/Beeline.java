/*
 * Declares every block, item, block entity type, menu type and creative tab of the mod through
 * NeoForge deferred registers, plus a chunk-loading ticket controller, and wires them up in the
 * constructor. The static fields only queue suppliers. Nothing is built until the constructor
 * attaches each register to the mod event bus and the registry events fire. Block entity types
 * resolve their block holders inside their suppliers. The capability listener later exposes item
 * and energy handlers for the four tube block entities. Game-bus event classes are subscribed
 * last.
 */
package com.brivarix;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The loader instantiates this class with the mod event bus and container, and the constant here
 * must equal the mod id declared in the mod metadata.
 */
@Mod(Beeline.MODID)
public class Beeline {

    /**
     * Namespace for every registry entry and for the ticket controller id. Changing it renames
     * every id, so blocks and items stored in existing worlds would no longer match.
     */
    public static final String MODID = "beeline";

    /**
     * The register fields must stay above every entry field, because static initializers run top
     * to bottom and an entry calling ITEMS.register before ITEMS is assigned would throw a
     * NullPointerException.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, MODID);

    /**
     * Identified as beeline:socket_chunk_loader. It is usable for forcing chunks only after the
     * RegisterTicketControllersEvent listener in the constructor has registered it.
     */
    public static final net.neoforged.neoforge.common.world.chunk.TicketController SOCKET_CHUNK_LOADER_CONTROLLER =
            new net.neoforged.neoforge.common.world.chunk.TicketController(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "socket_chunk_loader"));

    public static final DeferredItem<Item> TUBE_SOCKET = ITEMS.registerSimpleItem(
            "tube_socket", new Item.Properties());

    /**
     * Uses register with a supplier instead of registerSimpleItem because it needs the
     * HiveFrameItem subclass. The four constructor arguments are interpreted inside HiveFrameItem,
     * and the supplier runs only when the item registry event fires.
     */
    public static final DeferredItem<HiveFrameItem> CHOCOLATE_FRAME = ITEMS.register(
            "chocolate_frame",
            () -> new HiveFrameItem(240, 1.5f, 0.75f, 1.0f)
    );

    public static final DeferredItem<HiveFrameItem> SOUL_FRAME = ITEMS.register(
            "soul_frame",
            () -> new HiveFrameItem(80, 0.25f, 0.75f, 1.5f)
    );

    public static final DeferredItem<Item> CONDUCTIVE_HONEYCOMB = ITEMS.registerSimpleItem(
            "conductive_honeycomb", new Item.Properties()
    );

    /**
     * The glint override component is set to true, so every stack of this item renders with the
     * enchantment glint whether or not it is enchanted.
     */
    public static final DeferredItem<Item> ELECTRIFIED_HONEYCOMB = ITEMS.registerSimpleItem(
            "electrified_honeycomb", new Item.Properties().component(
                    net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true
            )
    );

    /**
     * The comb items carry no behaviour in this class. The string is the registry path, and the
     * model and translation lookups are keyed on it, so renaming one orphans its assets.
     */
    public static final DeferredItem<Item> STONE_COMB = ITEMS.registerSimpleItem(
            "stone_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> GOLD_COMB = ITEMS.registerSimpleItem(
            "gold_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> QUARTZ_COMB = ITEMS.registerSimpleItem(
            "quartz_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> CERTUS_COMB = ITEMS.registerSimpleItem(
            "certus_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> ENDERPEARL_COMB = ITEMS.registerSimpleItem(
            "enderpearl_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> SLIME_COMB = ITEMS.registerSimpleItem(
            "slime_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> REDSTONE_COMB = ITEMS.registerSimpleItem(
            "redstone_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> IC2ENERGY_COMB = ITEMS.registerSimpleItem(
            "ic2energy_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> LEAD_COMB = ITEMS.registerSimpleItem(
            "lead_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> BLAZE_COMB = ITEMS.registerSimpleItem(
            "blaze_comb", new Item.Properties()
    );
    public static final DeferredItem<Item> COPPER_COMB = ITEMS.registerSimpleItem(
            "copper_comb", new Item.Properties()
    );

    /**
     * The hive block that Forestry places for the rock hive definition.
     */
    public static final DeferredBlock<Block> ROCK_HIVE = BLOCKS.register(
            "rock_hive",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(1.5f)
                    .sound(SoundType.STONE))
    );

    /**
     * noOcclusion stops the tube from hiding neighbouring block faces, which a see-through block
     * needs. Strength 0.3 with glass sound gives it glass-like breaking.
     */
    public static final DeferredBlock<GlassTubeBlock> GLASS_TUBE = BLOCKS.register(
            "glass_tube",
            () -> new GlassTubeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.3f)
                    .sound(SoundType.GLASS)
                    .noOcclusion())
    );

    /**
     * The block item reuses the block's path, so the item id and block id match and placing the
     * item places the tube.
     */
    public static final DeferredItem<BlockItem> GLASS_TUBE_ITEM = ITEMS.registerSimpleBlockItem("glass_tube", GLASS_TUBE);

    /**
     * The builder binds the type to the block instance returned by GLASS_TUBE.get(). This works
     * because blocks are registered before block entity types. build(null) passes no data-fixer
     * type.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<GlassTubeBlockEntity>> GLASS_TUBE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "glass_tube",
                    () -> BlockEntityType.Builder.of(GlassTubeBlockEntity::new, GLASS_TUBE.get()).build(null)
            );

    /**
     * The cast selects NeoForge's IContainerFactory overload, so on the client the menu is rebuilt
     * by fromNetwork from the extra packet data the server sends when opening it. DEFAULT_FLAGS
     * keeps the menu enabled in every world.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<MenuType<?>, MenuType<JunctionPriorityMenu>> JUNCTION_PRIORITY_MENU =
            MENU_TYPES.register("junction_priority", () -> new MenuType<>((IContainerFactory<JunctionPriorityMenu>) JunctionPriorityMenu::fromNetwork, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    public static final net.neoforged.neoforge.registries.DeferredHolder<MenuType<?>, MenuType<TubeArmMenu>> TUBE_ARM_MENU =
            MENU_TYPES.register("tube_arm", () -> new MenuType<>((IContainerFactory<TubeArmMenu>) TubeArmMenu::fromNetwork, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    /**
     * The lubed tube repeats the glass tube pattern of block, block item and block entity type,
     * each keyed by the same path so they resolve to one another.
     */
    public static final DeferredBlock<LubedGlassTubeBlock> LUBED_GLASS_TUBE = BLOCKS.register(
            "lubed_glass_tube",
            () -> new LubedGlassTubeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.3f)
                    .sound(SoundType.GLASS)
                    .noOcclusion())
    );
    public static final DeferredItem<BlockItem> LUBED_GLASS_TUBE_ITEM =
            ITEMS.registerSimpleBlockItem("lubed_glass_tube", LUBED_GLASS_TUBE);
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<LubedGlassTubeBlockEntity>>
            LUBED_GLASS_TUBE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("lubed_glass_tube",
            () -> BlockEntityType.Builder.of(LubedGlassTubeBlockEntity::new, LUBED_GLASS_TUBE.get()).build(null));

    /**
     * The socketed tube follows the same pattern and additionally owns a menu type, registered
     * below under the same path.
     */
    public static final DeferredBlock<SocketedGlassTubeBlock> SOCKETED_GLASS_TUBE = BLOCKS.register(
            "socketed_glass_tube",
            () -> new SocketedGlassTubeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.3f)
                    .sound(SoundType.GLASS)
                    .noOcclusion())
    );
    public static final DeferredItem<BlockItem> SOCKETED_GLASS_TUBE_ITEM =
            ITEMS.registerSimpleBlockItem("socketed_glass_tube", SOCKETED_GLASS_TUBE);
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<SocketedGlassTubeBlockEntity>>
            SOCKETED_GLASS_TUBE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("socketed_glass_tube",
            () -> BlockEntityType.Builder.of(SocketedGlassTubeBlockEntity::new, SOCKETED_GLASS_TUBE.get()).build(null));
    /**
     * As with the other menus, the client side is built through fromNetwork, so whatever the
     * server writes when opening this menu must be read there in the same order.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<MenuType<?>, MenuType<SocketedGlassTubeMenu>>
            SOCKETED_GLASS_TUBE_MENU = MENU_TYPES.register("socketed_glass_tube",
            () -> new MenuType<>((IContainerFactory<SocketedGlassTubeMenu>) SocketedGlassTubeMenu::fromNetwork, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    /**
     * The purple map colour is the only property that differs from the glass tubes; strength,
     * sound and non-occlusion match them.
     */
    public static final DeferredBlock<GeneticSortingPipeBlock> GENETIC_SORTING_PIPE = BLOCKS.register(
            "genetic_sorting_pipe",
            () -> new GeneticSortingPipeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(0.3f)
                    .sound(SoundType.GLASS)
                    .noOcclusion())
    );
    public static final DeferredItem<BlockItem> GENETIC_SORTING_PIPE_ITEM =
            ITEMS.registerSimpleBlockItem("genetic_sorting_pipe", GENETIC_SORTING_PIPE);
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneticSortingPipeBlockEntity>>
            GENETIC_SORTING_PIPE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("genetic_sorting_pipe",
            () -> BlockEntityType.Builder.of(GeneticSortingPipeBlockEntity::new, GENETIC_SORTING_PIPE.get()).build(null));
    /**
     * This menu registration ties the sorting pipe's screen to GeneticSortingPipeMenu.fromNetwork.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<MenuType<?>, MenuType<GeneticSortingPipeMenu>>
            GENETIC_SORTING_PIPE_MENU = MENU_TYPES.register("genetic_sorting_pipe",
            () -> new MenuType<>((IContainerFactory<GeneticSortingPipeMenu>) GeneticSortingPipeMenu::fromNetwork, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    /**
     * The title is the translation key itemGroup.beeline, and the icon supplier is evaluated
     * lazily, so TUBE_SOCKET.get() runs only after items exist.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<CreativeModeTab, CreativeModeTab> BEELINE_TAB =
            CREATIVE_MODE_TABS.register("beeline_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.beeline"))
                    .icon(() -> TUBE_SOCKET.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The accept calls fix the display order in the tab. ROCK_HIVE has no
                        // block item registered in this class, so it cannot be listed here and
                        // does not appear.
                        output.accept(TUBE_SOCKET.get());
                        output.accept(GLASS_TUBE_ITEM.get());
                        output.accept(LUBED_GLASS_TUBE_ITEM.get());
                        output.accept(GENETIC_SORTING_PIPE_ITEM.get());
                        output.accept(SOCKETED_GLASS_TUBE_ITEM.get());
                        output.accept(CONDUCTIVE_HONEYCOMB.get());
                        output.accept(ELECTRIFIED_HONEYCOMB.get());
                        output.accept(CHOCOLATE_FRAME.get());
                        output.accept(SOUL_FRAME.get());
                        output.accept(STONE_COMB.get());
                        output.accept(GOLD_COMB.get());
                        output.accept(QUARTZ_COMB.get());
                        output.accept(CERTUS_COMB.get());
                        output.accept(ENDERPEARL_COMB.get());
                        output.accept(SLIME_COMB.get());
                        output.accept(REDSTONE_COMB.get());
                        output.accept(IC2ENERGY_COMB.get());
                        output.accept(LEAD_COMB.get());
                        output.accept(BLAZE_COMB.get());
                        output.accept(COPPER_COMB.get());
                    })
                    .build());

    /**
     * Each deferred register must be attached to the mod bus before the registry events fire; a
     * register left unattached never creates its entries, and any get() on its holders then fails.
     */
    public Beeline(IEventBus modEventBus, ModContainer modContainer) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        // Capability registration is a mod-bus event fired after registries are populated, so the
        // block entity holders can be resolved inside registerCapabilities.
        modEventBus.addListener(Beeline::registerCapabilities);
        // The ticket controller must be registered through this event before any chunk can be
        // forced with it.
        modEventBus.addListener((net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent event)
                -> event.register(SOCKET_CHUNK_LOADER_CONTROLLER));

        // Passing a class subscribes its static event handlers on the game bus, unlike the mod-bus
        // listeners above.
        NeoForge.EVENT_BUS.register(ConductiveBeeEvents.class);
        NeoForge.EVENT_BUS.register(SocketedGlassTubeEvents.class);
    }

    /**
     * All four tube block entity types expose both an item handler and an energy storage. Each
     * lambda forwards the queried side, which may be null for a sideless query, so the block
     * entity decides per side what to return.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getItemHandler(direction));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getEnergyHandler(direction));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, LUBED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getItemHandler(direction));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, LUBED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getEnergyHandler(direction));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, GENETIC_SORTING_PIPE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getItemHandler(direction));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, GENETIC_SORTING_PIPE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getEnergyHandler(direction));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SOCKETED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getItemHandler(direction));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SOCKETED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (blockEntity, direction) -> blockEntity.getEnergyHandler(direction));
    }
}
