// Stand-in for the host class forestry.core.content.sorting.DefaultFilterRuleType (Forestry), for running the beeline mod without the game.
package forestry.core.content.sorting;

import java.util.Locale;

import javax.annotation.Nullable;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.apiculture.genetics.IBee;
import forestry.api.core.genetics.filter.FilterData;
import forestry.api.core.genetics.filter.IFilterRuleType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public enum DefaultFilterRuleType implements IFilterRuleType {
    CLOSED {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return false;
        }
    },
    ANYTHING {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return true;
        }
    },
    // Anything that is not an individual.
    ITEM {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data == null;
        }
    },
    BEE {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.individual() instanceof IBee;
        }
    },
    DRONE {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.stage() == BeeLifeStage.DRONE;
        }
    },
    PRINCESS {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.stage() == BeeLifeStage.PRINCESS;
        }
    },
    QUEEN {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.stage() == BeeLifeStage.QUEEN;
        }
    },
    // Active and inactive species are the same.
    PURE_BREED {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.individual().getSpecies() == data.individual().getInactiveSpecies();
        }
    },
    HYBRID {
        @Override
        public boolean isValid(ItemStack stack, @Nullable FilterData data) {
            return data != null && data.individual().getSpecies() != data.individual().getInactiveSpecies();
        }
    };

    private final String id = name().toLowerCase(Locale.ROOT);

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ResourceLocation getSprite() {
        return ResourceLocation.fromNamespaceAndPath("forestry", "filter/" + id);
    }
}
