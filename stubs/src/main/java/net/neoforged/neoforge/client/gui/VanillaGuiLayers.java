// Stand-in for NeoForge: only what the mod calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");

    private VanillaGuiLayers() {
    }
}
