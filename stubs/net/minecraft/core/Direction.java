// Stand-in for the host class net.minecraft.core.Direction (Minecraft), for running the beeline mod without the game.
package net.minecraft.core;

import javax.annotation.Nullable;

/**
 * Lists the six faces by their unit steps; unlike the game's enum it carries no data values or
 * normals, and getAxis comes from whichever step is non-zero.
 */
public enum Direction {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private final String name;
    private final int stepX, stepY, stepZ;

    Direction(String name, int x, int y, int z) {
        this.name = name;
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
    }

    public String getName() { return name; }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int getStepX() { return stepX; }

    public int getStepY() { return stepY; }

    public int getStepZ() { return stepZ; }

    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }

    /** Horizontal facing for a yaw in degrees: 0 = SOUTH, 90 = WEST, 180 = NORTH, 270 = EAST. */
    public static Direction fromYRot(double yRot) {
        int index = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[index];
    }

    @Override public String toString() { return name; }

    public enum Axis { X, Y, Z }
}
