// Stand-in for the host class net.neoforged.neoforge.client.event.RegisterMenuScreensEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> factories = new HashMap<>();

    /**
     * A repeated menu type silently replaces its factory here; NeoForge throws
     * IllegalStateException on a duplicate.
     */
    public <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
        factories.put(type, factory);
    }

    public @Nullable MenuScreens.ScreenConstructor<?, ?> getFactory(MenuType<?> type) {
        return factories.get(type);
    }
}
