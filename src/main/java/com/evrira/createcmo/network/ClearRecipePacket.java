/*
 * Carries a player's request to drop the preferred recipe for one input item at one machine
 * position. On the server, the handler checks that the sender is a server player within reach. It
 * then removes the entry from the level's MachineSelections and invalidates the cached recipe for
 * that position. The codec writes the position and then the item id string, and read must consume
 * them in that same order.
 */
package com.evrira.createcmo.network;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.MachineSelections;
import com.evrira.createcmo.RecipeSelectionService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server packet to clear player's preferred recipe selection for a controller.
 * Works with any supported machine via MachineSelections.
 */
public record ClearRecipePacket(BlockPos controllerPos, String inputItemId) implements CustomPacketPayload {

    /**
     * The payload id lives under the mod's namespace, and client and server must register it
     * identically for the packet to be routed.
     */
    public static final Type<ClearRecipePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CreateCMO.MOD_ID, "clear_recipe")
    );

    public static final StreamCodec<FriendlyByteBuf, ClearRecipePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> ClearRecipePacket.write(buf, packet),
            buf -> ClearRecipePacket.read(buf)
    );

    public static void write(FriendlyByteBuf buf, ClearRecipePacket packet) {
        buf.writeBlockPos(packet.controllerPos);
        buf.writeUtf(packet.inputItemId);
    }

    public static ClearRecipePacket read(FriendlyByteBuf buf) {
        return new ClearRecipePacket(buf.readBlockPos(), buf.readUtf());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork defers the body to the main game thread, where the level and its saved data may
     * be touched.
     */
    public static void handle(ClearRecipePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            BlockPos controllerPos = packet.controllerPos();
            String inputItemId = packet.inputItemId();
            // A player changes only machines within reach, with the slack of an open screen.
            if (!serverPlayer.canInteractWithBlock(controllerPos, 4.0)) {
                return;
            }

            CreateCMO.LOGGER.debug("Player {} cleared recipe for item {} at controller {}",
                    serverPlayer.getName().getString(), inputItemId, controllerPos);

            // A null MachineSelections skips the removal, but the cache invalidation below still
            // runs.
            MachineSelections selections = MachineSelections.get(serverPlayer.serverLevel());
            if (selections != null) {
                selections.clearPreferredRecipe(controllerPos, inputItemId);
            }
            RecipeSelectionService.invalidateCachedRecipe(serverPlayer.serverLevel(), controllerPos);
        });
    }
}
