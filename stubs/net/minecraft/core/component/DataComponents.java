// Stand-in for the host class net.minecraft.core.component.DataComponents (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.component;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.item.component.CustomData;

/**
 * Defines five item components with NBT save and load functions, where the game's components use
 * codecs and are registry entries.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data",
            CustomData::copyTag, t -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>(
            "minecraft:enchantment_glint_override", ByteTag::valueOf, t -> ((NumericTag) t).getAsByte() != 0);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = intType("minecraft:max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = intType("minecraft:max_damage");
    public static final DataComponentType<Integer> DAMAGE = intType("minecraft:damage");

    private DataComponents() {}

    private static DataComponentType<Integer> intType(String id) {
        return new DataComponentType<>(id, IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    }

    /** Forces the constants above to exist (so DataComponentType.byId finds them). */
    static void bootstrap() {}
}
