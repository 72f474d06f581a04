// Stand-in for the host class net.minecraft.util.RandomSource (Minecraft), for running the beeline mod without the game.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    record JavaRandom(Random random) implements RandomSource {
        @Override public float nextFloat() { return random.nextFloat(); }
    }
}
