// Stand-in for the host class net.minecraft.sounds.SoundEvents (Minecraft), for running the beeline mod without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only eight of the host's sound events, none registered as the host's are.
 */
public final class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent GENERIC_BURN = of("entity.generic.burn");
    public static final SoundEvent ANVIL_PLACE = of("block.anvil.place");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent SLIME_BLOCK_PLACE = of("block.slime_block.place");
    public static final SoundEvent COPPER_BULB_TURN_ON = of("block.copper_bulb.turn_on");
    public static final SoundEvent PLAYER_TELEPORT = of("entity.player.teleport");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
