/*
 * Sends the positions to highlight after a Ctrl+click from the server to the client, where the
 * handler passes them to SelectionFeedbackRenderer. For crushing wheels, OpenGuiPacket fills the
 * three fields with the controller, the clicked wheel, and its partner (or the clicked wheel again
 * if no partner is found). For other machines it sends one position three times, so the field
 * names fit only the wheel case.
 */
package com.evrira.createcmo.network;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.client.SelectionFeedbackRenderer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client packet for visual click feedback.
 * Sent to the player when they Ctrl+click a supported machine block,
 * so the client can highlight the involved positions.
 */
public record SelectionFeedbackPacket(BlockPos controllerPos, BlockPos wheel1Pos, BlockPos wheel2Pos)
        implements CustomPacketPayload {

    public static final Type<SelectionFeedbackPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CreateCMO.MOD_ID, "selection_feedback")
    );

    public static final StreamCodec<FriendlyByteBuf, SelectionFeedbackPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> SelectionFeedbackPacket.write(buf, packet),
            buf -> SelectionFeedbackPacket.read(buf)
    );

    /**
     * The three positions are written and read in one fixed order. Changing one side without the
     * other would swap the highlights.
     */
    public static void write(FriendlyByteBuf buf, SelectionFeedbackPacket packet) {
        buf.writeBlockPos(packet.controllerPos);
        buf.writeBlockPos(packet.wheel1Pos);
        buf.writeBlockPos(packet.wheel2Pos);
    }

    public static SelectionFeedbackPacket read(FriendlyByteBuf buf) {
        return new SelectionFeedbackPacket(buf.readBlockPos(), buf.readBlockPos(), buf.readBlockPos());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SelectionFeedbackPacket packet, IPayloadContext context) {
        // enqueueWork moves the render call from the network thread onto the client's main thread.
        context.enqueueWork(() -> {
            SelectionFeedbackRenderer.showClickFeedback(
                    packet.controllerPos(),
                    packet.wheel1Pos(),
                    packet.wheel2Pos()
            );
        });
    }
}
