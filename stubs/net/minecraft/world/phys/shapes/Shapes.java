// Stand-in for the host class net.minecraft.world.phys.shapes.Shapes (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 == x2 || y1 == y2 || z1 == z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** Union; boxes already part of the first shape are not added twice. */
    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        if (second.isEmpty()) return first;
        if (first.isEmpty()) return second;
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (AABB a : second.toAabbs()) if (!all.contains(a)) all.add(a);
        return new VoxelShape(all);
    }
}
