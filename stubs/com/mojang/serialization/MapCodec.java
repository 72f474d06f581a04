// Stand-in for the host class com.mojang.serialization.MapCodec (Minecraft), for running the beeline mod without the game.
package com.mojang.serialization;

import java.util.function.Supplier;

/** Plain holder: the stand-in does not serialise through codecs, it only keeps how to make the value. */
public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) { this.factory = factory; }

    public static <A> MapCodec<A> unit(Supplier<A> factory) { return new MapCodec<>(factory); }
}
