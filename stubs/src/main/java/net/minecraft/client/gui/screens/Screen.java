// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** The keyboard's Ctrl key, as the host reads it. */
    public static boolean controlDown;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Returns a field the host sets; Minecraft's version polls the left and right Ctrl keys (Cmd
     * on macOS) from the window.
     */
    public static boolean hasControlDown() {
        return controlDown;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Button> children() {
        return widgets;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
