/*
 * Lists the recipes that the machine at one position could use, per input item, and lets the
 * player pick one per input. On each init it scans the recipe manager for recipes of the machine's
 * kind, groups them by every item their first ingredient accepts, and keeps only inputs with two
 * or more recipes. Both buttons of an input change the map held by ClientSelectionCache in place
 * and send a packet to the server, so render, which reads that same map every frame, shows the
 * change at once. Button rows in init and text in render step down by the same amounts so they
 * line up.
 */
package com.evrira.createcmo.client;

import com.evrira.createcmo.SupportedMachine;
import com.evrira.createcmo.network.ClearRecipePacket;
import com.evrira.createcmo.network.SelectRecipePacket;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lists each input item of the machine at a position that has more than one recipe of that
 * machine's kind, with the recipe now chosen. A button per input picks the next recipe; reset goes
 * back to the machine's own choice.
 */
@OnlyIn(Dist.CLIENT)
public class RecipeSelectorScreen extends Screen {

    /**
     * Colours are ARGB with full alpha; white for headers and the title, grey for recipe lines and
     * the empty-list message.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFFAAAAAA;
    /**
     * Vertical step of one text line; init and render both advance by it so buttons sit beside
     * their headers.
     */
    private static final int LINE_HEIGHT = 12;

    /**
     * For a crushing setup this is the controller, and it keys both the client cache and every
     * packet sent.
     */
    private final BlockPos controllerPos;
    // inputItemId -> recipes of this machine that take it, in recipe manager order
    private final Map<String, List<RecipeHolder<?>>> choices = new TreeMap<>();

    public RecipeSelectorScreen(BlockPos controllerPos) {
        super(Component.literal("Recipe selection"));
        this.controllerPos = controllerPos;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so without this clear each recipe would be
        // added a second time.
        choices.clear();
        BlockState state = minecraft.level.getBlockState(controllerPos);
        // A crushing setup is keyed by its controller, which stands for the wheel pair.
        SupportedMachine machine = state.getBlock() instanceof CrushingWheelControllerBlock
                ? SupportedMachine.CRUSHING_WHEEL
                : SupportedMachine.fromBlock(state);
        // With no supported machine here, choices stays empty and render shows the no-choice
        // message.
        if (machine == null) {
            return;
        }

        for (RecipeHolder<?> holder : minecraft.level.getRecipeManager().getRecipes()) {
            Recipe<?> recipe = holder.value();
            // Recipes with no ingredients are skipped because get(0) below would fail on an empty
            // list.
            if (!machine.matchesRecipe(recipe) || recipe.getIngredients().isEmpty()) {
                continue;
            }
            // Keyed like RecipeSelectionService looks preferences up.
            for (ItemStack input : recipe.getIngredients().get(0).getItems()) {
                // An ingredient can accept several items, so one recipe is listed under each of
                // them; an ingredient taking iron or gold puts the recipe under both ids.
                String inputItemId = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
                choices.computeIfAbsent(inputItemId, k -> new ArrayList<>()).add(holder);
            }
        }
        // An input with a single recipe has nothing to choose; with milling wheat to flour, wheat
        // to seeds and oats to flour, only wheat stays.
        choices.values().removeIf(recipes -> recipes.size() < 2);

        int y = 40;
        for (Map.Entry<String, List<RecipeHolder<?>>> entry : choices.entrySet()) {
            String inputItemId = entry.getKey();
            // Next spans width-215 to width-115 and Reset width-110 to width-15, leaving a 5-pixel
            // gap and a 15-pixel right margin.
            addRenderableWidget(Button.builder(Component.literal("Next recipe for " + inputItemId),
                    button -> selectNext(inputItemId, entry.getValue())).bounds(width - 215, y, 100, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Reset " + inputItemId),
                    button -> reset(inputItemId)).bounds(width - 110, y, 95, 20).build());
            // Header, one line per recipe and a blank line; with two recipes y goes from 40 to 40
            // + 12 × 4 = 88, as in render.
            y += LINE_HEIGHT * (entry.getValue().size() + 2);
        }
    }

    /**
     * Cycles through the list: a chosen id at index 1 of two gives (1 + 1) % 2 = 0, wrapping to
     * the first; an id not in the list also yields -1 and so the first recipe.
     */
    private void selectNext(String inputItemId, List<RecipeHolder<?>> recipes) {
        Map<String, ResourceLocation> selections = ClientSelectionCache.getSelections(controllerPos);
        // With no recipe chosen the index is -1, so the first recipe comes next.
        int current = recipes.stream().map(RecipeHolder::id).toList().indexOf(selections.get(inputItemId));
        ResourceLocation next = recipes.get((current + 1) % recipes.size()).id();
        // Written into the cached map before the server answers, so the marker moves on the next
        // frame.
        selections.put(inputItemId, next);
        PacketDistributor.sendToServer(new SelectRecipePacket(controllerPos, inputItemId, next));
    }

    private void reset(String inputItemId) {
        // Removing the key makes render show the machine's own choice; the packet asks the server
        // to drop its stored preference as well.
        ClientSelectionCache.getSelections(controllerPos).remove(inputItemId);
        PacketDistributor.sendToServer(new ClearRecipePacket(controllerPos, inputItemId));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the widgets first, so the text below goes over them.
        super.render(graphics, mouseX, mouseY, partialTick);
        String titleText = title.getString();
        graphics.drawString(font, titleText, (width - font.width(titleText)) / 2, 15, WHITE, false);
        if (choices.isEmpty()) {
            graphics.drawString(font, "No input item of this machine has more than one recipe", 15, 40, GREY, false);
            return;
        }

        Map<String, ResourceLocation> selections = ClientSelectionCache.getSelections(controllerPos);
        int y = 40;
        for (Map.Entry<String, List<RecipeHolder<?>>> entry : choices.entrySet()) {
            // Null when no preference is stored for this input, shown as the machine's own choice.
            ResourceLocation chosen = selections.get(entry.getKey());
            graphics.drawString(font, entry.getKey() + ": " + (chosen != null ? chosen : "machine's own choice"),
                    15, y, WHITE, false);
            for (RecipeHolder<?> holder : entry.getValue()) {
                y += LINE_HEIGHT;
                ItemStack result = holder.value().getResultItem(minecraft.level.registryAccess());
                // The chosen recipe gets a leading "> "; others are indented by two spaces to keep
                // the ids aligned.
                graphics.drawString(font, (holder.id().equals(chosen) ? "> " : "  ") + holder.id() + " -> "
                        + BuiltInRegistries.ITEM.getKey(result.getItem()), 25, y, GREY, false);
            }
            // Two more lines, matching the size + 2 step in init.
            y += LINE_HEIGHT * 2;
        }
    }
}
