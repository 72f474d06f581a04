// Stand-in for the host class net.minecraft.world.phys.shapes.VoxelShape (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A shape kept as the list of boxes it was built from (coordinates in block units, 0..1). */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The box enclosing every part. */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new IllegalStateException("No bounds for empty shape");
        AABB b = boxes.get(0);
        for (AABB a : boxes) b = b.minmax(a);
        return b;
    }

    @Override public boolean equals(Object o) { return o instanceof VoxelShape v && v.boxes.equals(boxes); }

    @Override public int hashCode() { return boxes.hashCode(); }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
