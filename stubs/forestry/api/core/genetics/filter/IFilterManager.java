// Stand-in for the host class forestry.api.core.genetics.filter.IFilterManager (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics.filter;

import java.util.Collection;

import javax.annotation.Nullable;

public interface IFilterManager {
    @Nullable
    IFilterRuleType getRule(int id);

    Collection<IFilterRuleType> getRules();

    int getId(IFilterRuleType rule);
}
