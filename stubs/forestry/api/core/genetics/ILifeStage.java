// Stand-in for the host class forestry.api.core.genetics.ILifeStage (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

public interface ILifeStage {
}
