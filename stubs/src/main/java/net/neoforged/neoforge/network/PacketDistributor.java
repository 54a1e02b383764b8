// Stand-in for NeoForge: delivers a payload through its registered codec to the other side's
// handler, on the host's one thread.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().player.serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored and the client's player always receives, while NeoForge
        // sends to that player's connection.
        deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, Registration<?>> registered,
                                                                T payload, Player receiver) {
        Registration<T> registration = (Registration<T>) registered.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        registration.handler().accept(registration.codec().decode(buffer), new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, while NeoForge queues it for the
                // main thread.
                task.run();
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
    }
}
