// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public interface OnPress {
        void onPress(Button button);
    }

    private final Component message;
    private final OnPress onPress;
    /**
     * Stored only; unlike Minecraft's widget, this stub never draws the button or hit-tests clicks
     * against its bounds.
     */
    private final int[] bounds;

    private Button(Component message, OnPress onPress, int[] bounds) {
        this.message = message;
        this.onPress = onPress;
        this.bounds = bounds;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int[] bounds = {0, 0, 150, 20};

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            bounds = new int[] {x, y, width, height};
            return this;
        }

        public Button build() {
            return new Button(message, onPress, bounds);
        }
    }
}
