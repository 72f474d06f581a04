// Stand-in for the host class net.neoforged.fml.ModLoader (NeoForge), for running the beeline mod without the game.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.registries.RegisterEvent;

// Boots the one mod of this stand-in game as FML does on a physical client. Each posted event is kept
// here so the client side and the tests can read what was registered.
public final class ModLoader {
    static final String MOD_CLASS = "com.brivarix.Beeline";
    // What FML's @EventBusSubscriber scan would find in the mod jar.
    static final List<String> SUBSCRIBER_CLASSES = List.of("com.brivarix.BeelineClient");
    static final Dist DIST = Dist.CLIENT;

    public static IEventBus modBus;
    public static ModContainer container;
    public static Object mod;
    public static final List<RegisterEvent> registerEvents = new ArrayList<>();
    public static RegisterCapabilitiesEvent capabilities;
    public static RegisterTicketControllersEvent ticketControllers;
    public static FMLClientSetupEvent clientSetup;
    public static RegisterMenuScreensEvent menuScreens;
    public static ModelEvent.RegisterGeometryLoaders geometryLoaders;
    public static RegisterColorHandlersEvent.Block blockColors;
    public static RegisterColorHandlersEvent.Item itemColors;
    public static RegisterClientExtensionsEvent clientExtensions;
    public static EntityRenderersEvent.RegisterRenderers renderers;

    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        modBus = BusBuilder.builder().build();
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            // Needs a public constructor taking exactly an IEventBus and a ModContainer, else load
            // fails; FML itself accepts constructors taking any of its injectable types.
            Constructor<?> ctor = modClass.getConstructor(IEventBus.class, ModContainer.class);
            mod = ctor.newInstance(modBus, container);
            for (String name : SUBSCRIBER_CLASSES) {
                Class<?> subscriber = Class.forName(name);
                EventBusSubscriber ann = subscriber.getAnnotation(EventBusSubscriber.class);
                // The annotation's bus setting is not read, so every matching subscriber lands on
                // the mod bus.
                if (ann != null && ann.modid().equals(container.getModId()) && Arrays.asList(ann.value()).contains(DIST)) {
                    modBus.register(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + MOD_CLASS, e);
        }

        // Posts RegisterEvent for just these five registries, in this order; the game posts one
        // for each registry.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            registerEvents.add(modBus.post(new RegisterEvent(key, BuiltInRegistries.byKey(key))));
        }

        capabilities = new RegisterCapabilitiesEvent();
        // vanilla containers are exposed by NeoForge itself
        capabilities.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST,
                (chest, side) -> new InvWrapper(chest));
        modBus.post(capabilities);
        ticketControllers = modBus.post(new RegisterTicketControllersEvent());
        // No FMLCommonSetupEvent is posted before this, unlike FML, which sends it ahead of client
        // setup.
        clientSetup = modBus.post(new FMLClientSetupEvent());
        menuScreens = modBus.post(new RegisterMenuScreensEvent());
        geometryLoaders = modBus.post(new ModelEvent.RegisterGeometryLoaders());
        blockColors = modBus.post(new RegisterColorHandlersEvent.Block());
        itemColors = modBus.post(new RegisterColorHandlersEvent.Item());
        clientExtensions = modBus.post(new RegisterClientExtensionsEvent());
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());

        forestry.core.ForestryApiculture.loadPlugins();
    }
}
