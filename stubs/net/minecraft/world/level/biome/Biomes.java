// Stand-in for the host class net.minecraft.world.level.biome.Biomes (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;

// The host keeps biome keys here; the stand-in holds the few biomes it needs as tagged holders.
public final class Biomes {
    public static final Holder<Biome> PLAINS = Holder.direct(new Biome(), Set.of(BiomeTags.IS_OVERWORLD));
    public static final Holder<Biome> NETHER_WASTES = Holder.direct(new Biome(), Set.of(BiomeTags.IS_NETHER));
    public static final Holder<Biome> THE_END = Holder.direct(new Biome(), Set.of(BiomeTags.IS_END));

    private Biomes() {
    }
}
