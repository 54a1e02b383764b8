// Stand-in for the host (Minecraft): the client's player, only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The integrated server's player of this client: payloads sent to the server reach it. */
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
    }
}
