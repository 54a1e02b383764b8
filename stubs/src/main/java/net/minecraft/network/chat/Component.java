// Stand-in for the host (Minecraft): a text, only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
