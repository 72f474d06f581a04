// Stand-in for the host class forestry.api.core.tooltips.IToolTipProvider (Forestry), for running the beeline mod without the game.
package forestry.api.core.tooltips;

public interface IToolTipProvider {
    boolean isToolTipVisible();
}
