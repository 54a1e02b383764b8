// Stand-in for the host (Minecraft): the client, only what the mod calls. What is drawn is
// recorded in `drawn` so that a run can print it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public HitResult hitResult;
    public Screen screen;
    public boolean paused;
    public final Font font = new Font();
    public final List<String> drawn = new ArrayList<>();
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** The host runs everything on its one thread, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public static class Window {
        public int getGuiScaledWidth() {
            return 427;
        }

        public int getGuiScaledHeight() {
            return 240;
        }
    }

    public static class RenderBuffers {
        private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

        public MultiBufferSource.BufferSource bufferSource() {
            return bufferSource;
        }
    }
}
