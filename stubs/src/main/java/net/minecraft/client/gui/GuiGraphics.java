// Stand-in for the host (Minecraft): records the text drawn, only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiGraphics {
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Minecraft.getInstance().drawn.add("text \"" + text + "\" alpha " + (color >>> 24));
        return x + font.width(text);
    }
}
