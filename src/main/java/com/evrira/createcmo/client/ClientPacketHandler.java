package com.evrira.createcmo.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side packet handler.
 * <p>
 * Handles incoming packets from the server and triggers client-side actions
 * such as opening screens and updating the selection cache.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    /**
     * Handles a sync packet from the server.
     * Updates the client cache and optionally opens the recipe selector GUI.
     *
     * @param controllerPos The controller position.
     * @param selections    Map of input item id -> recipe id.
     * @param openGui       Whether to open the custom recipe selector GUI.
     */
    public static void handleSyncSelections(BlockPos controllerPos, Map<String, ResourceLocation> selections, boolean openGui) {
        // Update client cache
        ClientSelectionCache.updateSelections(controllerPos, selections);

        // The cache is refreshed on every sync, even when no screen opens, and before the task
        // below is queued, so the new selections are already stored when the screen opens.
        if (openGui) {
            // Open the custom recipe selector screen on the main thread
            Minecraft.getInstance().execute(() -> {
                // The screen gets only the position from this call, not the selections map.
                ClientScreenHelper.openRecipeSelectorScreen(controllerPos);
            });
        }
    }
}
