/*
 * Registers the mod's network payloads once the mod bus fires its payload registration event:
 * three that go from client to server and two that go from server to client, each with its codec
 * and the handler that receives it.
 */
package com.evrira.createcmo.network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads with their codecs and handlers.
 */
public final class ModNetworking {

    /**
     * One version string is given to the registrar, and every payload below is registered through
     * it.
     */
    private static final String PROTOCOL_VERSION = "1";

    private ModNetworking() {
    }

    public static void register(IEventBus modEventBus) {
        // Nothing is registered here; registerPayloads only runs when the event fires, so this
        // must be called on the mod bus before then.
        modEventBus.addListener(ModNetworking::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // Client -> Server
        registrar.playToServer(OpenGuiPacket.TYPE, OpenGuiPacket.STREAM_CODEC, OpenGuiPacket::handle);
        registrar.playToServer(SelectRecipePacket.TYPE, SelectRecipePacket.STREAM_CODEC, SelectRecipePacket::handle);
        registrar.playToServer(ClearRecipePacket.TYPE, ClearRecipePacket.STREAM_CODEC, ClearRecipePacket::handle);

        // Server -> Client
        registrar.playToClient(SelectionFeedbackPacket.TYPE, SelectionFeedbackPacket.STREAM_CODEC, SelectionFeedbackPacket::handle);
        registrar.playToClient(SyncSelectionsPacket.TYPE, SyncSelectionsPacket.STREAM_CODEC, SyncSelectionsPacket::handle);
    }
}
