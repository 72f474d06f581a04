// Stand-in for the host class forestry.core.content.sorting.FilterLogic (Forestry), for running the beeline mod without the game.
package forestry.core.content.sorting;

import javax.annotation.Nullable;

import forestry.api.IForestryApi;
import forestry.api.core.ILocationProvider;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.filter.FilterData;
import forestry.api.core.genetics.filter.IFilterRuleType;
import forestry.core.genetics.BeeSpeciesType;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Per face: a rule and three species patterns (active, inactive). A face accepts an individual when its
// rule does and, if any pattern is set, at least one set pattern matches: an unset half matches
// anything, a set half must be the individual's active / inactive species.
public class FilterLogic {
    public static final int SLOTS = 3;

    public interface INetworkHandler {
        void sendToPlayers(FilterLogic logic, Level level, Player player);
    }

    private final ILocationProvider locationProvider;
    private final INetworkHandler networkHandler;
    private final IFilterRuleType[] rules = new IFilterRuleType[6];
    // [face][slot * 2 + (active ? 0 : 1)]
    private final ISpecies<?>[][] genomeFilter = new ISpecies<?>[6][SLOTS * 2];

    public FilterLogic(ILocationProvider locationProvider, INetworkHandler networkHandler) {
        this.locationProvider = locationProvider;
        this.networkHandler = networkHandler;
        java.util.Arrays.fill(rules, DefaultFilterRuleType.CLOSED);
    }

    public IFilterRuleType getRule(Direction face) {
        return rules[face.ordinal()];
    }

    public boolean setRule(Direction face, IFilterRuleType rule) {
        boolean changed = rules[face.ordinal()] != rule;
        rules[face.ordinal()] = rule;
        return changed;
    }

    @Nullable
    public ISpecies<?> getGenomeFilter(Direction face, int slot, boolean active) {
        return genomeFilter[face.ordinal()][slot * 2 + (active ? 0 : 1)];
    }

    public boolean setGenomeFilter(Direction face, int slot, boolean active, @Nullable ISpecies<?> species) {
        int index = slot * 2 + (active ? 0 : 1);
        boolean changed = genomeFilter[face.ordinal()][index] != species;
        genomeFilter[face.ordinal()][index] = species;
        return changed;
    }

    public boolean isValid(Direction face, ItemStack stack, @Nullable FilterData data) {
        if (!getRule(face).isValid(stack, data)) {
            return false;
        }
        ISpecies<?>[] filters = genomeFilter[face.ordinal()];
        boolean anySet = false;
        for (int slot = 0; slot < SLOTS; slot++) {
            ISpecies<?> active = filters[slot * 2];
            ISpecies<?> inactive = filters[slot * 2 + 1];
            if (active == null && inactive == null) {
                continue;
            }
            anySet = true;
            if (data != null
                    && (active == null || active == data.individual().getSpecies())
                    && (inactive == null || inactive == data.individual().getInactiveSpecies())) {
                return true;
            }
        }
        return !anySet;
    }

    public CompoundTag write(CompoundTag tag, HolderLookup.Provider registries) {
        for (Direction face : Direction.values()) {
            tag.putString("Rule" + face.getName(), getRule(face).getId());
            for (int i = 0; i < SLOTS * 2; i++) {
                ISpecies<?> species = genomeFilter[face.ordinal()][i];
                if (species != null) {
                    tag.putString("Filter" + face.getName() + i, species.id().toString());
                }
            }
        }
        return tag;
    }

    // Unknown rule ids read as CLOSED; unknown species as unset.
    public void read(CompoundTag tag, HolderLookup.Provider registries) {
        for (Direction face : Direction.values()) {
            String ruleId = tag.getString("Rule" + face.getName());
            rules[face.ordinal()] = IForestryApi.INSTANCE.getFilterManager().getRules().stream()
                    .filter(rule -> rule.getId().equals(ruleId)).findFirst().orElse(DefaultFilterRuleType.CLOSED);
            for (int i = 0; i < SLOTS * 2; i++) {
                String key = "Filter" + face.getName() + i;
                ResourceLocation id = tag.contains(key) ? ResourceLocation.parse(tag.getString(key)) : null;
                genomeFilter[face.ordinal()][i] = id == null ? null : BeeSpeciesType.INSTANCE.getSpeciesSafe(id);
            }
        }
    }
}
