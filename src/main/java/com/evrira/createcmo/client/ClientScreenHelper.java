package com.evrira.createcmo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Opens client screens; kept apart so that server-side code never loads a screen class.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientScreenHelper {

    private ClientScreenHelper() {
    }

    public static void openRecipeSelectorScreen(BlockPos controllerPos) {
        Minecraft.getInstance().setScreen(new RecipeSelectorScreen(controllerPos));
    }
}
