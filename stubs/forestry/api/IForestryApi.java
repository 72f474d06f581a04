// Stand-in for the host class forestry.api.IForestryApi (Forestry), for running the beeline mod without the game.
package forestry.api;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.filter.IFilterManager;
import forestry.api.core.genetics.filter.IFilterRuleType;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.genetics.BeeSpeciesType;

public interface IForestryApi {
    IForestryApi INSTANCE = new IForestryApi() {
        // Only the bee species type is listed here, whereas Forestry's genetic manager also
        // returns the species type of its trees.
        private final IGeneticManager genetics = () -> List.of(BeeSpeciesType.INSTANCE);
        // Rule ids are the positions in DefaultFilterRuleType's declaration order.
        private final List<IFilterRuleType> rules = List.of(DefaultFilterRuleType.values());
        private final IFilterManager filters = new IFilterManager() {
            @Override
            @Nullable
            public IFilterRuleType getRule(int id) {
                return id >= 0 && id < rules.size() ? rules.get(id) : null;
            }

            @Override
            public Collection<IFilterRuleType> getRules() {
                return rules;
            }

            @Override
            public int getId(IFilterRuleType rule) {
                return rules.indexOf(rule);
            }
        };

        @Override
        public IGeneticManager getGeneticManager() {
            return genetics;
        }

        @Override
        public IFilterManager getFilterManager() {
            return filters;
        }
    };

    IGeneticManager getGeneticManager();

    IFilterManager getFilterManager();

    interface IGeneticManager {
        List<ISpeciesType<?, ?>> getSpeciesTypes();
    }
}
