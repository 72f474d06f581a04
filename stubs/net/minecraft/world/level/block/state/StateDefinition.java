// Stand-in for the host class net.minecraft.world.level.block.state.StateDefinition (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

// States are built on demand and interned, so equal property values give the same instance.
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties) first.put(p, p.getPossibleValues().get(0));
        this.any = intern(first);
    }

    public S any() {
        return any;
    }

    synchronized S intern(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> factory.apply(owner, Collections.unmodifiableMap(new LinkedHashMap<>(v))));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Keeps every property as given, repeats included; the game's builder throws on a repeated
         * name and on a property with fewer than two possible values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
