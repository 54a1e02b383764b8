/*
 * Resolves which stored recipe preference applies to a machine's current inputs, and clears a
 * millstone's cached last recipe through a mixin accessor. Both helpers are static and act only on
 * a ServerLevel.
 */
package com.evrira.createcmo;

import com.evrira.createcmo.mixin.MillstoneBlockEntityAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Recipe-selection helpers shared by the Create machine integrations.
 */
public final class RecipeSelectionService {

    private RecipeSelectionService() {
    }

    /**
     * Returns the persisted recipe preference that matches any of the provided candidate
     * inputs. Per-controller preferences win over per-machine-type defaults.
     */
    public static ResourceLocation resolvePreferredRecipeId(
        ServerLevel level,
        BlockPos pos,
        SupportedMachine machine,
        ItemStack[] possibleInputs) {
        if (possibleInputs == null || possibleInputs.length == 0) {
            return null;
        }

        MachineSelections selections = MachineSelections.get(level);
        if (selections == null) {
            return null;
        }

        // Candidates are checked in array order, and for each one the position entry is tried
        // before the type default; the first match wins. For inputs [A, B], with a type default
        // for A and a position entry for B, A's type default is returned.
        for (ItemStack candidate : possibleInputs) {
            String inputItemId = BuiltInRegistries.ITEM.getKey(candidate.getItem()).toString();
            ResourceLocation preference = selections.getPreferredRecipe(pos, inputItemId);
            if (preference == null) {
                preference = selections.getTypeDefault(machine, inputItemId);
            }
            if (preference != null) {
                return preference;
            }
        }

        return null;
    }

    /**
     * Clears the cached recipe of a millstone at the given position.
     */
    public static void invalidateCachedRecipe(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // A position with no block entity, or with one that does not implement the accessor, is
        // left unchanged.
        if (blockEntity instanceof MillstoneBlockEntityAccessor millstone) {
            millstone.createcmo$setLastRecipe(null);
            CreateCMO.LOGGER.debug("Invalidated cached millstone recipe at {}", pos);
        }
    }
}
