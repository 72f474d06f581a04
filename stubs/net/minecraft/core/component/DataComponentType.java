// Stand-in for the host class net.minecraft.core.component.DataComponentType (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.nbt.Tag;

/** A typed item component key; save/load convert its value to and from NBT (null = not persistent). */
public final class DataComponentType<T> {
    private static final Map<String, DataComponentType<?>> BY_ID = new ConcurrentHashMap<>();
    private final String id;
    @Nullable private final Function<T, Tag> save;
    @Nullable private final Function<Tag, T> load;

    public DataComponentType(String id, @Nullable Function<T, Tag> save, @Nullable Function<Tag, T> load) {
        this.id = id;
        this.save = save;
        this.load = load;
        BY_ID.put(id, this);
    }

    @Nullable
    public static DataComponentType<?> byId(String id) {
        DataComponents.bootstrap();
        return BY_ID.get(id);
    }

    public String id() { return id; }

    public boolean isPersistent() { return save != null && load != null; }

    public Tag save(T value) {
        if (save == null) throw new IllegalStateException("Component " + id + " is not persistent");
        return save.apply(value);
    }

    public T load(Tag tag) {
        if (load == null) throw new IllegalStateException("Component " + id + " is not persistent");
        return load.apply(tag);
    }

    @Override public String toString() { return id; }
}
