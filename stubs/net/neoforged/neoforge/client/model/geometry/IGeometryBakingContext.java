// Stand-in for the host class net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.model.geometry;

@FunctionalInterface
public interface IGeometryBakingContext {
    String getModelName();
}
