// Stand-in for the host class net.neoforged.api.distmarker.Dist (NeoForge), for running the beeline mod without the game.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
