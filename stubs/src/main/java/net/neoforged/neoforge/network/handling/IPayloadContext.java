// Stand-in for NeoForge: only what the mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    void enqueueWork(Runnable task);

    /** The receiving side's player. */
    Player player();
}
