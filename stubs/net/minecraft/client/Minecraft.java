// Stand-in for the host class net.minecraft.client.Minecraft (Minecraft), for running the beeline mod without the game.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModLoader;

// The single-player game: the mod loaded once per JVM, then per boot a fresh server and a client
// (level mirroring the server overworld, player, game mode, screens, block entity renderers).
public class Minecraft {
    /** The scaled window size screens are laid out in (854x480 at GUI scale 2). */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public Font font = new Font();
    private final MinecraftServer server;
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();

    private Minecraft() {
        server = new MinecraftServer();
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(this, level, server.getPlayer().getGameProfile());
        gameMode = new MultiPlayerGameMode(this);
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(itemRenderer);
        ModLoader.renderers.getBlockEntityRenderers().forEach((type, provider) ->
                blockEntityRenderers.put(type, provider.create(context)));
    }

    public static Minecraft boot() {
        ModLoader.load();
        instance = new Minecraft();
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockColors getBlockColors() {
        return ModLoader.blockColors.getBlockColors();
    }

    public ItemColors getItemColors() {
        return ModLoader.itemColors.getItemColors();
    }

    public @Nullable BlockEntityRenderer<?> getBlockEntityRenderer(BlockEntityType<?> type) {
        return blockEntityRenderers.get(type);
    }

    /** Runs the renderer of the client block entity at pos in block-local coordinates; false when there is none. */
    @SuppressWarnings("unchecked")
    public boolean renderBlockEntity(BlockPos pos, float partialTick) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockEntityRenderer<BlockEntity> renderer = blockEntity == null ? null
                : (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(blockEntity.getType());
        if (renderer == null) {
            return false;
        }
        PoseStack poseStack = new PoseStack();
        // The renderer always gets full-bright light and no overlay here, whereas the game passes
        // the light level at the block's position.
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, FULL_BRIGHT, NO_OVERLAY);
        if (!poseStack.clear()) {
            throw new IllegalStateException("Renderer for " + blockEntity.getType() + " left poses pushed");
        }
        return true;
    }

    // Leaving a container screen closes the menu on the server (which returns the carried stack); the
    // client just forgets its copy.
    public void setScreen(@Nullable Screen screen) {
        // Clearing the screen over a container screen is what closes the menu on the server in
        // this stub; in the game, closing goes through the player's closeContainer, and setScreen
        // does not close anything itself.
        if (screen == null && this.screen instanceof AbstractContainerScreen<?>) {
            server.getPlayer().closeContainer();
            player.containerMenu = null;
            gameMode.syncInventory();
        }
        this.screen = screen;
        if (screen != null) {
            // Each screen gets the fixed 427x240 size here, unlike the game, which passes the
            // window's current GUI-scaled size.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    // The client end of ServerPlayer.openMenu: builds the client menu from the sent data, then its screen.
    public void openClientMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        gameMode.syncInventory();
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), data);
        player.containerMenu = menu;
        gameMode.syncInventory();
        MenuScreens.ScreenConstructor<?, ?> factory = ModLoader.menuScreens.getFactory(type);
        if (factory == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        setScreen(createScreen(factory, menu, title));
    }

    @SuppressWarnings("unchecked")
    private <M extends AbstractContainerMenu> Screen createScreen(MenuScreens.ScreenConstructor<M, ?> factory,
                                                                  AbstractContainerMenu menu, Component title) {
        return factory.create((M) menu, player.getInventory(), title);
    }
}
