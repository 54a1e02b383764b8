/*
 * Carries a player's choice of recipe for one input item at a machine position and stores it on
 * the server. The handler runs on the main thread and drops packets from anything but a server
 * player. Each request must pass isSelectable before the preference is written into the level's
 * MachineSelections and the cached recipe at that position is invalidated. The codec writes the
 * position, the item id string and the recipe id in that order, and read consumes them
 * identically.
 */
package com.evrira.createcmo.network;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.MachineSelections;
import com.evrira.createcmo.RecipeSelectionService;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server packet to select a recipe for a specific input item and controller.
 * Works with any supported machine via MachineSelections.
 */
public record SelectRecipePacket(BlockPos controllerPos, String inputItemId, ResourceLocation recipeId) implements CustomPacketPayload {

    public static final Type<SelectRecipePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CreateCMO.MOD_ID, "select_recipe")
    );

    public static final StreamCodec<FriendlyByteBuf, SelectRecipePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> SelectRecipePacket.write(buf, packet),
            buf -> SelectRecipePacket.read(buf)
    );

    public static void write(FriendlyByteBuf buf, SelectRecipePacket packet) {
        buf.writeBlockPos(packet.controllerPos);
        buf.writeUtf(packet.inputItemId);
        buf.writeResourceLocation(packet.recipeId);
    }

    public static SelectRecipePacket read(FriendlyByteBuf buf) {
        return new SelectRecipePacket(
                buf.readBlockPos(),
                buf.readUtf(),
                buf.readResourceLocation()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SelectRecipePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            BlockPos controllerPos = packet.controllerPos();
            String inputItemId = packet.inputItemId();
            ResourceLocation recipeId = packet.recipeId();
            // Position, item id and recipe id all arrive from the client, so each is checked
            // against server state before anything is stored.
            if (!isSelectable(serverPlayer, controllerPos, inputItemId, recipeId)) {
                return;
            }

            CreateCMO.LOGGER.debug("Player {} selected recipe {} for item {} at controller {}",
                    serverPlayer.getName().getString(), recipeId, inputItemId, controllerPos);

            MachineSelections selections = MachineSelections.get(serverPlayer.serverLevel());
            if (selections != null) {
                selections.setPreferredRecipe(controllerPos, inputItemId, recipeId);
            }
            // Invalidation follows the write, and it runs even when no MachineSelections was
            // found.
            RecipeSelectionService.invalidateCachedRecipe(serverPlayer.serverLevel(), controllerPos);
        });
    }

    /**
     * A machine within reach, with the slack of an open screen, stands at the key position (a
     * crushing setup by its controller), and the recipe is of its kind and takes the input item.
     */
    private static boolean isSelectable(ServerPlayer player, BlockPos keyPos, String inputItemId, ResourceLocation recipeId) {
        if (!player.canInteractWithBlock(keyPos, 4.0)) {
            return false;
        }
        BlockState state = player.serverLevel().getBlockState(keyPos);
        // A crushing controller block is mapped to CRUSHING_WHEEL here. Any other block goes
        // through fromBlock, and a null result makes the final check fail.
        SupportedMachine machine = state.getBlock() instanceof CrushingWheelControllerBlock
                ? SupportedMachine.CRUSHING_WHEEL
                : SupportedMachine.fromBlock(state);
        // An unknown recipe id becomes null rather than throwing, so it simply fails the check
        // below.
        Recipe<?> recipe = player.serverLevel().getRecipeManager().byKey(recipeId).map(RecipeHolder::value).orElse(null);
        // The item id is compared with the registry key string of each stack the first ingredient
        // accepts. For example, "minecraft:cobblestone" passes only if cobblestone is among them.
        // A recipe with no ingredients is rejected before get(0) is reached.
        return machine != null && recipe != null && machine.matchesRecipe(recipe) && !recipe.getIngredients().isEmpty()
                && Arrays.stream(recipe.getIngredients().get(0).getItems())
                        .anyMatch(input -> BuiltInRegistries.ITEM.getKey(input.getItem()).toString().equals(inputItemId));
    }
}
