package com.brivarix;

import forestry.api.apiculture.IBeeHousing;
import forestry.api.apiculture.IBeeModifier;
import forestry.api.apiculture.IHiveFrame;
import forestry.api.apiculture.genetics.IBee;
import forestry.api.core.genetics.IGenome;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A Forestry hive frame. The housing it sits in multiplies its bees' production, lifespan and mutation by this
 * frame's modifiers; every other modifier is left neutral. Each use wears the frame until it breaks.
 */
public class HiveFrameItem extends Item implements IHiveFrame {
    private final IBeeModifier beeModifier;

    public HiveFrameItem(int maxDamage, float productionModifier, float lifespanModifier, float mutationModifier) {
        super(new Item.Properties().durability(maxDamage));
        this.beeModifier = new IBeeModifier() {
            @Override
            public float getProductionModifier(IGenome genome) {
                return productionModifier;
            }

            @Override
            public float getLifespanModifier(IGenome genome) {
                return lifespanModifier;
            }

            @Override
            public float getMutationModifier(IGenome genome) {
                return mutationModifier;
            }
        };
    }

    @Override
    public ItemStack frameUsed(IBeeHousing housing, ItemStack frame, IBee queen, int wear) {
        frame.setDamageValue(frame.getDamageValue() + wear);
        // A worn-out frame is used up.
        return frame.getDamageValue() >= frame.getMaxDamage() ? ItemStack.EMPTY : frame;
    }

    @Override
    public IBeeModifier getBeeModifier(ItemStack frame) {
        return beeModifier;
    }
}
