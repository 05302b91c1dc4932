// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): a world whose biomes
// and surface heights are given as areas of columns, as a scenario sets them.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));

    /** Columns x1..x2, z1..z2 (inclusive) that hold value. */
    public record Area<T>(T value, int x1, int z1, int x2, int z2) {
        boolean contains(int x, int z) {
            return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && z >= Math.min(z1, z2) && z <= Math.max(z1, z2);
        }
    }

    private final ResourceKey<Level> dimension;
    private final List<Area<ResourceKey<Biome>>> biomes;
    private final List<Area<Integer>> surfaces;

    /** In both lists a later area wins over an earlier one; columns outside all are plains at 64. */
    public Level(ResourceKey<Level> dimension, List<Area<ResourceKey<Biome>>> biomes, List<Area<Integer>> surfaces) {
        this.dimension = dimension;
        this.biomes = biomes;
        this.surfaces = surfaces;
    }

    private static <T> T at(List<Area<T>> areas, int x, int z, T otherwise) {
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).contains(x, z)) {
                return areas.get(i).value();
            }
        }
        return otherwise;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder.Reference<>(at(biomes, pos.getX(), pos.getZ(), Biomes.PLAINS), new Biome());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return at(surfaces, x, z, 64);
    }

    /** Every column of a scenario's world is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }
}
