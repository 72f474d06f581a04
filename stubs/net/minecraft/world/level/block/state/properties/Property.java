// Stand-in for the host class net.minecraft.world.level.block.state.properties.Property (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    // In the order cycle() walks them; the first is the value of StateDefinition.any().
    public abstract List<T> getPossibleValues();

    @Override
    public String toString() {
        return name;
    }
}
