// Stand-in for the host class net.minecraft.core.Holder (Minecraft), for running the beeline mod without the game.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value, Set<TagKey<T>> tags) { return new Direct<>(value, Set.copyOf(tags)); }

    record Direct<T>(T value, Set<TagKey<T>> tags) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
