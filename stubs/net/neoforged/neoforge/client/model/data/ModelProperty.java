// Stand-in for the host class net.neoforged.neoforge.client.model.data.ModelProperty (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.model.data;

// A key, compared by identity.
public class ModelProperty<T> {
}
