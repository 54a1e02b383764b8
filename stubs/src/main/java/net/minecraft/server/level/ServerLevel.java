// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    /** The saved data map is what earlier saves of this level wrote. */
    public ServerLevel(Map<BlockPos, BlockState> blocks, RecipeManager recipes, Map<String, CompoundTag> savedData) {
        super(false, blocks, recipes);
        dataStorage = new DimensionDataStorage(savedData, registryAccess());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
