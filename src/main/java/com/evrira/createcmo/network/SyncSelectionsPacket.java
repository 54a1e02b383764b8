/*
 * Carries a machine kind, a key position, its stored input-to-recipe map and a flag that asks the
 * client to open the selector screen. write and read encode the four fields in one fixed order,
 * and the codec joins them. On arrival, handle queues the update for the client's main thread,
 * passing on only the position, the map and the flag.
 */
package com.evrira.createcmo.network;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.SupportedMachine;
import com.evrira.createcmo.client.ClientPacketHandler;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client packet with the stored preferences (input item id -> recipe id) of a key
 * position, optionally opening the recipe selector screen for it.
 */
public record SyncSelectionsPacket(SupportedMachine machine, BlockPos keyPos, Map<String, ResourceLocation> selections,
                                   boolean openGui) implements CustomPacketPayload {

    /**
     * The tests expect this payload to be registered as createcmo:sync_selections.
     */
    public static final Type<SyncSelectionsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CreateCMO.MOD_ID, "sync_selections")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncSelectionsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> SyncSelectionsPacket.write(buf, packet),
            buf -> SyncSelectionsPacket.read(buf)
    );

    /**
     * Field order here must match read: machine, position, map, then flag; swapping any two would
     * misread every field after them.
     */
    public static void write(FriendlyByteBuf buf, SyncSelectionsPacket packet) {
        buf.writeEnum(packet.machine);
        buf.writeBlockPos(packet.keyPos);
        // The map goes out as its entry count followed by each id string and recipe id; an empty
        // map is just a zero count.
        buf.writeMap(packet.selections, FriendlyByteBuf::writeUtf, FriendlyByteBuf::writeResourceLocation);
        buf.writeBoolean(packet.openGui);
    }

    /**
     * Arguments are evaluated left to right, so the buffer is consumed in the same order write
     * filled it.
     */
    public static SyncSelectionsPacket read(FriendlyByteBuf buf) {
        return new SyncSelectionsPacket(
                buf.readEnum(SupportedMachine.class),
                buf.readBlockPos(),
                buf.readMap(FriendlyByteBuf::readUtf, FriendlyByteBuf::readResourceLocation),
                buf.readBoolean()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork moves the update onto the client's main thread, where the cache and screen are
     * touched.
     */
    public static void handle(SyncSelectionsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandler.handleSyncSelections(
                packet.keyPos(), packet.selections(), packet.openGui()));
    }
}
