package com.evrira.createcmo.network;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.MachineSelections;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlock;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server packet sent when Ctrl+clicking on any supported machine block.
 * The server validates the block, sends a SelectionFeedbackPacket for visual feedback,
 * and sends SyncSelectionsPacket with all currently known player preferences for the key.
 *
 * @param machine    which multiblock type was clicked
 * @param keyPos     the shared key position used to look up all player preferences
 *                   (controller pos for crushing wheels, clicked pos for other machines)
 * @param clickedPos the actual block position that was clicked (wheel pos for crushing
 *                   wheels, origin pos for other machines)
 */
public record OpenGuiPacket(SupportedMachine machine, BlockPos keyPos, BlockPos clickedPos) implements CustomPacketPayload {

    public static final Type<OpenGuiPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CreateCMO.MOD_ID, "open_gui")
    );

    public static final StreamCodec<FriendlyByteBuf, OpenGuiPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> write(buf, packet),
            buf -> read(buf)
    );

    public static void write(FriendlyByteBuf buf, OpenGuiPacket packet) {
        buf.writeEnum(packet.machine);
        buf.writeBlockPos(packet.keyPos);
        buf.writeBlockPos(packet.clickedPos);
    }

    public static OpenGuiPacket read(FriendlyByteBuf buf) {
        return new OpenGuiPacket(buf.readEnum(SupportedMachine.class), buf.readBlockPos(), buf.readBlockPos());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenGuiPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            ServerLevel level = serverPlayer.serverLevel();
            SupportedMachine machine = packet.machine();
            BlockPos keyPos = packet.keyPos();
            BlockPos clickedPos = packet.clickedPos();

            // Only blocks within the player's reach are read, so no far chunk is loaded. The
            // controller stands one block beyond the clicked wheel.
            if (!serverPlayer.canInteractWithBlock(clickedPos, 1.0) || !serverPlayer.canInteractWithBlock(keyPos, 2.0)) {
                CreateCMO.LOGGER.debug("{} is out of reach of {}", clickedPos, serverPlayer.getName().getString());
                return;
            }

            // Confirm the clicked block matches the expected machine type.
            BlockState clickedState = level.getBlockState(clickedPos);
            if (!machine.matchesBlock(clickedState)) {
                CreateCMO.LOGGER.debug("Clicked block at {} is not a {}", clickedPos, machine.id());
                return;
            }

            // Determine the feedback positions (primary = keyPos, highlight1 and highlight2).
            BlockPos feedbackPrimary, feedbackHighlight1, feedbackHighlight2;

            if (machine == SupportedMachine.CRUSHING_WHEEL) {
                // For crushing wheels, keyPos is the controller; validate the adjacency.
                BlockState controllerState = level.getBlockState(keyPos);
                if (!(clickedState.getBlock() instanceof CrushingWheelBlock)
                        || !(controllerState.getBlock() instanceof CrushingWheelControllerBlock)
                        || !isAdjacent(clickedPos, keyPos)) {
                    CreateCMO.LOGGER.debug("Invalid wheel/controller pair: wheel={} controller={}", clickedPos, keyPos);
                    return;
                }
                // Feedback: controller, clicked wheel, partner wheel
                feedbackPrimary = keyPos;
                feedbackHighlight1 = clickedPos;
                feedbackHighlight2 = findPartnerWheel(level, clickedPos, keyPos);
            } else {
                // For the other machines (press / millstone), keyPos == clickedPos.
                if (!keyPos.equals(clickedPos)) {
                    CreateCMO.LOGGER.debug("keyPos {} != clickedPos {} for non-wheel machine {}",
                            keyPos, clickedPos, machine.id());
                    return;
                }
                feedbackPrimary = keyPos;
                feedbackHighlight1 = keyPos;
                feedbackHighlight2 = keyPos;
            }

            // Send visual feedback to the client.
            PacketDistributor.sendToPlayer(serverPlayer,
                    new SelectionFeedbackPacket(feedbackPrimary, feedbackHighlight1, feedbackHighlight2));

            // Send current selections for all input items this key has preferences for.
            MachineSelections selections = MachineSelections.get(level);
            Map<String, ResourceLocation> prefs = selections != null
                    ? selections.getAllPreferences(keyPos)
                    : Map.of();
            PacketDistributor.sendToPlayer(serverPlayer,
                    new SyncSelectionsPacket(machine, keyPos, prefs, true));

            CreateCMO.LOGGER.debug("Opened {} GUI for key {} via Ctrl+click at {}", machine.id(), keyPos, clickedPos);
        });
    }

    private static boolean isAdjacent(BlockPos pos1, BlockPos pos2) {
        int dx = Math.abs(pos1.getX() - pos2.getX());
        int dy = Math.abs(pos1.getY() - pos2.getY());
        int dz = Math.abs(pos1.getZ() - pos2.getZ());
        return (dx + dy + dz) == 1;
    }

    private static BlockPos findPartnerWheel(ServerLevel level, BlockPos clickedWheelPos, BlockPos controllerPos) {
        int dx = clickedWheelPos.getX() - controllerPos.getX();
        int dy = clickedWheelPos.getY() - controllerPos.getY();
        int dz = clickedWheelPos.getZ() - controllerPos.getZ();
        BlockPos partnerPos = new BlockPos(
                controllerPos.getX() - dx,
                controllerPos.getY() - dy,
                controllerPos.getZ() - dz
        );
        BlockState partnerState = level.getBlockState(partnerPos);
        if (partnerState.getBlock() instanceof CrushingWheelBlock) {
            return partnerPos;
        }
        return clickedWheelPos;
    }
}
