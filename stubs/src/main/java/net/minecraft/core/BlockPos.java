// Stand-in for Minecraft 26.2: integer block coordinates.
package net.minecraft.core;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    /** Every block position in the box, ends included. */
    public static Stream<BlockPos> betweenClosedStream(AABB box) {
        int x0 = Mth.floor(box.minX), y0 = Mth.floor(box.minY), z0 = Mth.floor(box.minZ);
        int x1 = Mth.floor(box.maxX), y1 = Mth.floor(box.maxY), z1 = Mth.floor(box.maxZ);
        // A new BlockPos is made for each step; Minecraft hands out one mutable position that
        // changes as the stream advances.
        return IntStream.rangeClosed(x0, x1).boxed().flatMap(x -> IntStream.rangeClosed(y0, y1).boxed()
                .flatMap(y -> IntStream.rangeClosed(z0, z1).mapToObj(z -> new BlockPos(x, y, z))));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints "x y z", where Minecraft prints a form like BlockPos{x=1, y=2, z=3}.
     */
    @Override public String toString() { return x + " " + y + " " + z; }
}
