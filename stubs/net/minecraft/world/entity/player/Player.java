// Stand-in for the host class net.minecraft.world.entity.player.Player (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final double DEFAULT_EYE_HEIGHT = 1.62;
    public static final double BLOCK_INTERACTION_RANGE = 4.5;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private boolean shiftKeyDown;
    public final List<Component> messages = new ArrayList<>();
    @Nullable
    private Component lastActionBarMessage;
    // The open menu; null while none is open.
    @Nullable
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCreative() {
        return false;
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    // Action-bar messages (actionBar = true) are also remembered as the last one shown.
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        if (actionBar) lastActionBarMessage = message;
    }

    @Nullable
    public Component getLastActionBarMessage() {
        return lastActionBarMessage;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    // Throws the stack from eye height; the entity is added to the level.
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + DEFAULT_EYE_HEIGHT - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level().addFreshEntity(entity);
        return entity;
    }

    // Distance from the eyes to the nearest point of the block, within the reach plus a margin.
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double ex = getX(), ey = getY() + DEFAULT_EYE_HEIGHT, ez = getZ();
        double dx = Math.max(Math.max(pos.getX() - ex, 0), ex - (pos.getX() + 1));
        double dy = Math.max(Math.max(pos.getY() - ey, 0), ey - (pos.getY() + 1));
        double dz = Math.max(Math.max(pos.getZ() - ez, 0), ez - (pos.getZ() + 1));
        double range = BLOCK_INTERACTION_RANGE + margin;
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buffer -> buffer.writeBlockPos(pos));
    }

    // Every overload ends here. This base version opens the server-side menu only; ServerPlayer
    // overrides it to also write the extra data and build the client's menu and screen.
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(id);
    }

    protected int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
