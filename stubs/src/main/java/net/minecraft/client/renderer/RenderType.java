// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType lines() {
        return LINES;
    }
}
