/*
 * Covers the smaller rules the jobs depend on: which controller a click or hover picks between
 * two, which open requests the server refuses, when a wrench use is left alone, the order in which
 * preferences are looked up, and how MachineSelections drops empty controllers and skips bad
 * entries on load. The crushing and helper methods come from JobsTest; the last two tests work on
 * a server level or a bare MachineSelections with no script.
 */
package com.evrira.createcmo;

import static com.evrira.createcmo.JobsTest.CONTROLLER;
import static com.evrira.createcmo.JobsTest.CRUSHER;
import static com.evrira.createcmo.JobsTest.has;
import static com.evrira.createcmo.JobsTest.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrira.createcmo.network.OpenGuiPacket;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest {

    /**
     * Arbitrary position; nothing needs to stand there for the stored data to be read.
     */
    private static final BlockPos POS = new BlockPos(3, 3, 3);
    private static final ResourceLocation FIRST = ResourceLocation.parse("test:first");
    private static final ResourceLocation SECOND = ResourceLocation.parse("test:second");

    @Test
    void clickAndHoverPickTheControllerOnTheClickedFaceElseTheNearest() throws Exception {
        // The top face of the wheel at x=2 is hit at x=2.2, west of its middle at 2.5, so the
        // controller at x=1 wins over the one at x=3.
        ExampleHost host = new ExampleHost();
        // wheel, controller, wheel, controller, wheel along x; the top face is hit 0.3 west of the middle.
        String output = host.run(CRUSHER + """
                place 3 64 0 create:crushing_wheel_controller
                place 4 64 0 create:crushing_wheel z
                look 2 64 0 up 2.2 65 0.5
                tick
                use ctrl
                """);
        has(output, "outline around block 0 64 0, color 0.2 1.0 0.2 alpha 0.60", "22 particles happy_villager around block 1 64 0");
        // The wheel at x=4 belongs to the other controller and must not be outlined.
        hasNot(output, "outline around block 4 64 0");

        // Hitting the east face of the same wheel picks the controller at x=3 on that side.
        has(host.run("close\nlook 2 64 0 east 3 64.5 0.2\nuse ctrl"), "22 particles happy_villager around block 3 64 0");
    }

    @Test
    void openGuiRefusesAnInvalidPairOrPosition() throws Exception {
        ExampleHost host = new ExampleHost();
        host.run(CRUSHER + "place 7 64 0 create:crushing_wheel z\nplace 5 64 0 create:mechanical_press\nlook 5 64 0 up");
        BlockPos press = new BlockPos(5, 64, 0);
        // The wheel at x=7 does not flank the controller at x=1, so the pair is invalid.
        PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.CRUSHING_WHEEL, CONTROLLER, new BlockPos(7, 64, 0)));
        // Nothing stands at x=9 to act as the press.
        PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.PRESS, new BlockPos(9, 64, 0), press));
        // The block there is a press, not a millstone.
        PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.MILLSTONE, press, press));
        assertNull(Minecraft.getInstance().screen);
        // Refused requests also draw no feedback.
        assertEquals(List.of(), Minecraft.getInstance().drawn);
    }

    @Test
    void wrenchLeavesUseAloneWithoutCtrlWithShiftWithoutWrenchOrOnAnotherBlock() throws Exception {
        // Four uses go on untouched: plain use, ctrl with shift, ctrl on stone, and ctrl holding a
        // stick.
        String output = new ExampleHost().run(CRUSHER + """
                place 7 64 0 minecraft:stone
                look 0 64 0 up
                use
                use ctrl shift
                look 7 64 0 up
                use ctrl
                look 0 64 0 up
                hold minecraft:stick
                use ctrl
                """);
        // With limit -1 trailing empty pieces are kept, so pieces minus one counts every
        // occurrence; "x use goes on y use goes on" splits into 3 pieces, giving 2.
        assertEquals(4, output.split("use goes on", -1).length - 1, output);
        hasNot(output, "cancelled", "particles", "screen");
    }

    @Test
    void candidatesAreTriedInOrderWithTheControllerBeforeTheTypeDefault() throws Exception {
        ServerLevel level = new ExampleHost().serverLevel();
        ItemStack[] aThenB = {stack("test:a"), stack("test:b")};
        MachineSelections selections = MachineSelections.get(level);
        selections.setPreferredRecipe(POS, "test:b", FIRST);
        // Items are tried in order; test:a has nothing stored, so test:b's controller preference
        // gives FIRST.
        assertEquals(FIRST, RecipeSelectionService.resolvePreferredRecipeId(level, POS, SupportedMachine.PRESS, aThenB));

        selections.setTypeDefault(SupportedMachine.PRESS, "test:a", SECOND);
        // A type default for the earlier item test:a beats the controller preference of the later
        // test:b.
        assertEquals(SECOND, RecipeSelectionService.resolvePreferredRecipeId(level, POS, SupportedMachine.PRESS, aThenB));
        selections.setTypeDefault(SupportedMachine.PRESS, "test:b", SECOND);
        // For the same item, the controller preference beats the type default.
        assertEquals(FIRST, RecipeSelectionService.resolvePreferredRecipeId(level, POS, SupportedMachine.PRESS,
                new ItemStack[] {stack("test:b")}));
        // No preference of any kind at that position and machine gives null.
        assertNull(RecipeSelectionService.resolvePreferredRecipeId(level, new BlockPos(0, 0, 0), SupportedMachine.MILLSTONE, aThenB));
        // With no input items there is nothing to look up.
        assertNull(RecipeSelectionService.resolvePreferredRecipeId(level, POS, SupportedMachine.PRESS, new ItemStack[0]));
    }

    @Test
    void clearingTheLastInputDropsTheControllerAndLoadSkipsUnknownMachinesAndEmptyEntries() {
        MachineSelections selections = new MachineSelections();
        selections.setPreferredRecipe(POS, "test:a", FIRST);
        selections.setPreferredRecipe(POS, "test:b", FIRST);
        selections.clearPreferredRecipe(POS, "test:a");
        // One input is still set, so the position stays configured until the last is cleared.
        assertEquals(Set.of(POS), selections.getConfiguredControllers());
        selections.clearPreferredRecipe(POS, "test:b");
        assertFalse(selections.hasPreferences(POS));
        assertEquals(Set.of(), selections.getConfiguredControllers());

        BlockPos kept = new BlockPos(1, 2, 3);
        selections.setPreferredRecipe(kept, "test:a", FIRST);
        selections.setTypeDefault(SupportedMachine.PRESS, "test:a", SECOND);
        CompoundTag tag = selections.save(new CompoundTag(), null);
        CompoundTag unknownMachine = new CompoundTag();
        unknownMachine.putString("machine", "blender");
        // Reuses the PRESS default list, the only type default saved, under a machine name the
        // loader does not know.
        unknownMachine.put("preferences", tag.getList("typeDefaults", Tag.TAG_COMPOUND).getCompound(0)
                .getList("preferences", Tag.TAG_COMPOUND));
        tag.getList("typeDefaults", Tag.TAG_COMPOUND).add(unknownMachine);
        CompoundTag emptyController = new CompoundTag();
        // A controller entry with an empty preference list, which the loader must drop.
        emptyController.putInt("x", 9);
        emptyController.put("preferences", new ListTag());
        tag.getList("controllerPreferences", Tag.TAG_COMPOUND).add(emptyController);

        MachineSelections loaded = MachineSelections.load(tag, null);
        assertEquals(Set.of(kept), loaded.getConfiguredControllers());
        // The unknown machine's entries are not merged into PRESS or any other kind.
        assertEquals(Map.of("test:a", SECOND), loaded.getTypeDefaults(SupportedMachine.PRESS));
        assertTrue(loaded.getTypeDefaults(SupportedMachine.MILLSTONE).isEmpty());
    }

    private static ItemStack stack(String itemId) {
        // Looks the item up by id in the item registry.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId)));
    }
}
