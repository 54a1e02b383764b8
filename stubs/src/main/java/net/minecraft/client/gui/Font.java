// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
