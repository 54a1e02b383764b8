package com.evrira.createcmo.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side copy of the recipe selections (input item id -> recipe id) of each position, as the
 * server last sent them and as the recipe selector screen changed them since.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientSelectionCache {

    private static final Map<BlockPos, Map<String, ResourceLocation>> SELECTIONS = new HashMap<>();

    private ClientSelectionCache() {
    }

    public static void updateSelections(BlockPos controllerPos, Map<String, ResourceLocation> selections) {
        SELECTIONS.put(controllerPos, new HashMap<>(selections));
    }

    /**
     * Returns the live selections of the position, so the screen can change them.
     */
    public static Map<String, ResourceLocation> getSelections(BlockPos controllerPos) {
        return SELECTIONS.computeIfAbsent(controllerPos, k -> new HashMap<>());
    }
}
