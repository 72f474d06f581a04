// Stand-in for the host class net.neoforged.fml.ModContainer (NeoForge), for running the beeline mod without the game.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
