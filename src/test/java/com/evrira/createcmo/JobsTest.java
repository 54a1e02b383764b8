/*
 * Each test builds a fresh ExampleHost and runs a text script through it: recipe lines, placed
 * blocks, the held item, where the player looks, uses, button presses, feeds. The tests then check
 * the printed output for expected and forbidden substrings and read the server's MachineSelections
 * directly. Payloads are also sent straight through PacketDistributor to exercise the server and
 * client handlers without a click. The fixed positions below match the place lines of the CRUSHER
 * and MILL scripts, so tests can combine a script with assertions at those positions.
 */
package com.evrira.createcmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrira.createcmo.client.ClientSelectionCache;
import com.evrira.createcmo.client.RecipeSelectorScreen;
import com.evrira.createcmo.mixin.MillstoneBlockEntityAccessor;
import com.evrira.createcmo.network.ClearRecipePacket;
import com.evrira.createcmo.network.OpenGuiPacket;
import com.evrira.createcmo.network.SelectRecipePacket;
import com.evrira.createcmo.network.SyncSelectionsPacket;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** One test a job of the mod, each run through the example host on the stand-ins. */
class JobsTest {

    /**
     * The wheel at x=0 in CRUSHER; CONTROLLER is the controller between the wheels at x=0 and x=2.
     */
    static final BlockPos WHEEL = new BlockPos(0, 64, 0);
    static final BlockPos CONTROLLER = new BlockPos(1, 64, 0);
    static final BlockPos MILLSTONE = new BlockPos(0, 70, 0);
    static final String ORE = "create:raw_ore";
    static final String WHEAT = "minecraft:wheat";
    static final ResourceLocation ORE_TO_B = ResourceLocation.parse("create:crushing/ore_to_b");
    static final ResourceLocation WHEAT_TO_SEEDS = ResourceLocation.parse("create:milling/wheat_to_seeds");

    /**
     * Raw ore has two crushing recipes so it shows up as a choice; ore_to_a comes first, which the
     * press counts in the tests rely on.
     */
    static final String CRUSHER = """
            recipe crushing create:crushing/ore_to_a create:raw_ore create:crushed_a
            recipe crushing create:crushing/ore_to_b create:raw_ore create:crushed_b
            place 0 64 0 create:crushing_wheel z
            place 1 64 0 create:crushing_wheel_controller
            place 2 64 0 create:crushing_wheel z
            hold create:wrench
            """;
    /**
     * Wheat has two milling recipes and oats one, so only wheat should be offered for selection.
     */
    static final String MILL = """
            recipe milling create:milling/wheat_to_flour minecraft:wheat create:wheat_flour
            recipe milling create:milling/wheat_to_seeds minecraft:wheat minecraft:wheat_seeds
            recipe milling create:milling/oats_to_flour minecraft:oats create:oat_flour
            place 0 70 0 create:millstone
            hold create:wrench
            """;

    /**
     * Checks each expected text separately so the failure message names the missing one and shows
     * the whole output.
     */
    static void has(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing \"" + text + "\" in:\n" + output);
        }
    }

    static void hasNot(String output, String... unexpected) {
        for (String text : unexpected) {
            assertFalse(output.contains(text), () -> "unexpected \"" + text + "\" in:\n" + output);
        }
    }

    /**
     * Looks the data up afresh from the server level each call; after a reload this returns a new
     * instance.
     */
    static MachineSelections selections(ExampleHost host) {
        return MachineSelections.get(host.serverLevel());
    }

    /**
     * Reduces registered payload types to their id strings so the sets can be compared with plain
     * literals.
     */
    private static Set<String> ids(Map<CustomPacketPayload.Type<?>, ?> registered) {
        return registered.keySet().stream().map(type -> type.id().toString()).collect(Collectors.toSet());
    }

    @Test
    void modLoadRegistersPayloadsAndAppliesMixins() throws Exception {
        new ExampleHost();
        assertEquals(Set.of("createcmo:open_gui", "createcmo:select_recipe", "createcmo:clear_recipe"),
                ids(PayloadRegistrar.TO_SERVER));
        assertEquals(Set.of("createcmo:selection_feedback", "createcmo:sync_selections"), ids(PayloadRegistrar.TO_CLIENT));
        // The mixin counts as applied when the millstone block entity class implements the
        // accessor interface.
        assertTrue(MillstoneBlockEntityAccessor.class.isAssignableFrom(MillstoneBlockEntity.class));
    }

    /**
     * Press 1 is the first Next button: from no choice the index goes -1 to 0 (ore_to_a), then 1
     * (ore_to_b), which the next feed yields.
     */
    @Test
    void ctrlRightClickWithWrenchOpensTheMachinesSelection() throws Exception {
        ExampleHost host = new ExampleHost();
        String output = host.run(CRUSHER + """
                place 5 64 0 create:mechanical_press
                look 0 64 0 up
                use ctrl
                press 1
                press 1
                feed 1 64 0 create:raw_ore
                look 5 64 0 up
                use ctrl
                """);
        // The click feedback rises at the controller that the server was sent.
        has(output, "use cancelled", "22 particles happy_villager around block 1 64 0", "yields create:crushed_b",
                "22 particles happy_villager around block 5 64 0");
        // Stored under the controller even though the click was on the wheel at x=0.
        assertEquals(ORE_TO_B, selections(host).getPreferredRecipe(CONTROLLER, ORE));
    }

    @Test
    void serverOpensTheSelectionWithTheStoredPreferences() throws Exception {
        ExampleHost host = new ExampleHost();
        // x=40 is out of reach, so the open request below is refused.
        host.run(CRUSHER + "look 40 64 0 up");
        // Seeds a server preference directly, to see it sent to the client when the screen opens.
        selections(host).setPreferredRecipe(CONTROLLER, ORE, ORE_TO_B);
        // Out of the player's reach the pair is neither read nor opened.
        PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.CRUSHING_WHEEL, CONTROLLER, WHEEL));
        assertNull(Minecraft.getInstance().screen);

        host.run("look 0 64 0 up");
        PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.CRUSHING_WHEEL, CONTROLLER, WHEEL));
        // The client cache now holds exactly the server's stored map.
        assertEquals(Map.of(ORE, ORE_TO_B), ClientSelectionCache.getSelections(CONTROLLER));
        assertInstanceOf(RecipeSelectorScreen.class, Minecraft.getInstance().screen);
        // Feedback names the controller, the clicked wheel and its partner across the controller.
        has(host.run("tick"), "22 particles happy_villager around block 1 64 0",
                "outline around block 0 64 0", "outline around block 2 64 0");
    }

    @Test
    void clickFeedbackFlashesTheWheelsForOneAndAHalfSeconds() throws Exception {
        ExampleHost host = new ExampleHost();
        // Switching to a stick before the tick shows the outlines come from the click, not from
        // hovering with a wrench.
        String output = host.run(CRUSHER + """
                look 0 64 0 up
                use ctrl
                hold minecraft:stick
                tick
                """);
        has(output, "22 particles happy_villager around block 1 64 0",
                "outline around block 0 64 0, color 0.2 1.0 0.2", "outline around block 2 64 0, color 0.2 1.0 0.2");
        // After 1500 ms of waiting the flash is gone.
        hasNot(host.run("wait 1500\ntick"), "outline");
    }

    @Test
    void syncFillsTheClientCacheAndOpensTheScreenOnlyWhenAsked() throws Exception {
        ExampleHost host = new ExampleHost();
        host.run(MILL);
        // openGui false only fills the cache.
        PacketDistributor.sendToPlayer(null, new SyncSelectionsPacket(SupportedMachine.MILLSTONE, MILLSTONE,
                Map.of(WHEAT, WHEAT_TO_SEEDS), false));
        assertEquals(Map.of(WHEAT, WHEAT_TO_SEEDS), ClientSelectionCache.getSelections(MILLSTONE));
        assertNull(Minecraft.getInstance().screen);

        // An empty map replaces the earlier entries, because the cache stores a copy of what was
        // sent.
        PacketDistributor.sendToPlayer(null, new SyncSelectionsPacket(SupportedMachine.MILLSTONE, MILLSTONE, Map.of(), true));
        assertEquals(Map.of(), ClientSelectionCache.getSelections(MILLSTONE));
        // The screen command prints the open screen; wheat is listed with no stored choice.
        has(host.run("screen"), "minecraft:wheat: machine's own choice");
    }

    @Test
    void screenListsInputsWithAChoiceAndStoresOrClearsThePreference() throws Exception {
        ExampleHost host = new ExampleHost();
        // Two presses of button 1 go to wheat_to_flour and then wheat_to_seeds, which the last
        // feed yields; the first feed runs before any selection.
        String output = host.run(MILL + """
                feed 0 70 0 minecraft:wheat
                look 0 70 0 up
                use ctrl
                press 1
                press 1
                feed 0 70 0 minecraft:wheat
                """);
        has(output, "minecraft:wheat: machine's own choice", "> create:milling/wheat_to_seeds -> minecraft:wheat_seeds",
                "[2] Reset minecraft:wheat", "yields minecraft:wheat_seeds");
        // Oats has a single recipe, so no line of the screen starts with it.
        hasNot(output, "text \"minecraft:oats");
        assertEquals(WHEAT_TO_SEEDS, selections(host).getPreferredRecipe(MILLSTONE, WHEAT));

        // Reset clears the preference and the millstone's cached recipe.
        has(host.run("press 2\nfeed 0 70 0 minecraft:wheat"), "yields create:wheat_flour");
        assertFalse(selections(host).hasPreferences(MILLSTONE));

        // Only a machine within reach takes a selection, of a recipe of its kind for an input it takes.
        BlockPos far = new BlockPos(40, 70, 0);
        host.run("place 40 70 0 create:millstone");
        PacketDistributor.sendToServer(new SelectRecipePacket(far, WHEAT, WHEAT_TO_SEEDS));
        PacketDistributor.sendToServer(new SelectRecipePacket(new BlockPos(1, 70, 0), WHEAT, WHEAT_TO_SEEDS));
        PacketDistributor.sendToServer(new SelectRecipePacket(MILLSTONE, "minecraft:oats", WHEAT_TO_SEEDS));
        assertEquals(Set.of(), selections(host).getConfiguredControllers());
        // Set directly so the clear packet has something to remove; being out of reach, it is
        // refused and the preference stays.
        selections(host).setPreferredRecipe(far, WHEAT, WHEAT_TO_SEEDS);
        PacketDistributor.sendToServer(new ClearRecipePacket(far, WHEAT));
        assertTrue(selections(host).hasPreferences(far));

        // The press has no recipes in this script, so the screen shows only the empty message.
        has(host.run("place 5 70 0 create:mechanical_press\nlook 5 70 0 up\nuse ctrl"),
                "No input item of this machine has more than one recipe");
    }

    @Test
    void machinesUseThePreferredRecipe() throws Exception {
        // For each machine kind, three machines take raw create:ore with two recipes: x=5 follows
        // the type default, x=10 its own preference, and x=0, once the default is gone, its own
        // choice.
        for (SupportedMachine machine : SupportedMachine.values()) {
            String kind = Map.of(SupportedMachine.CRUSHING_WHEEL, "crushing", SupportedMachine.PRESS, "pressing",
                    SupportedMachine.MILLSTONE, "milling").get(machine);
            String block = Map.of(SupportedMachine.CRUSHING_WHEEL, "create:crushing_wheel_controller",
                    SupportedMachine.PRESS, "create:mechanical_press", SupportedMachine.MILLSTONE, "create:millstone").get(machine);
            ExampleHost host = new ExampleHost();
            host.run("recipe " + kind + " test:first create:ore create:first\nrecipe " + kind + " test:second create:ore create:second\n"
                    + "place 0 0 0 " + block + "\nplace 5 0 0 " + block + "\nplace 10 0 0 " + block);
            selections(host).setTypeDefault(machine, "create:ore", ResourceLocation.parse("test:second"));
            selections(host).setPreferredRecipe(new BlockPos(10, 0, 0), "create:ore", ResourceLocation.parse("test:first"));
            String output = host.run("feed 5 0 0 create:ore\nfeed 10 0 0 create:ore");
            // The exact output also proves that each feed prints only its one yield.
            assertEquals("> feed 5 0 0 create:ore\nyields create:second\n> feed 10 0 0 create:ore\nyields create:first\n",
                    output, machine.id());

            // With neither, the machine's own choice stands.
            selections(host).clearTypeDefault(machine, "create:ore");
            has(host.run("feed 0 0 0 create:ore"), "yields create:first");
        }

        // A press keeps to the pressed item's preference, not one for another item of the recipe's tag.
        ExampleHost host = new ExampleHost();
        // test:plate accepts iron or gold; gold alone also has gold_sheet.
        host.run("recipe pressing test:plate create:iron,create:gold create:plate\n"
                + "recipe pressing test:gold_sheet create:gold create:gold_sheet\nplace 0 0 0 create:mechanical_press");
        selections(host).setPreferredRecipe(new BlockPos(0, 0, 0), "create:gold", ResourceLocation.parse("test:gold_sheet"));
        // Feeding iron yields the plate, because only the preference of the fed item counts.
        has(host.run("feed 0 0 0 create:iron"), "yields create:plate");
    }

    @Test
    void breakingAMachineClearsItsPreferencesButBreakingAWheelDoesNot() throws Exception {
        ExampleHost host = new ExampleHost();
        // Preferences are set directly below, so even the millstone and press accept an ore entry.
        host.run(CRUSHER + MILL + "place 5 64 0 create:mechanical_press");
        for (BlockPos pos : new BlockPos[] {CONTROLLER, MILLSTONE, new BlockPos(5, 64, 0)}) {
            selections(host).setPreferredRecipe(pos, ORE, ORE_TO_B);
        }
        // Breaking a wheel leaves the controller's preferences in place.
        host.run("break 0 64 0");
        assertTrue(selections(host).hasPreferences(CONTROLLER));
        host.run("break 1 64 0\nbreak 0 70 0\nbreak 5 64 0");
        assertEquals(Set.of(), selections(host).getConfiguredControllers());
    }

    @Test
    void preferencesSurviveSavingAndLoadingTheWorld() throws Exception {
        ExampleHost host = new ExampleHost();
        host.run(MILL + "place 5 70 0 create:millstone");
        MachineSelections before = selections(host);
        before.setPreferredRecipe(MILLSTONE, WHEAT, WHEAT_TO_SEEDS);
        before.setTypeDefault(SupportedMachine.MILLSTONE, "minecraft:oats", ResourceLocation.parse("create:milling/oats_to_flour"));

        // After reload the millstone still yields seeds from the stored preference.
        has(host.run("reload\nfeed 0 70 0 minecraft:wheat"), "yields minecraft:wheat_seeds");
        MachineSelections after = selections(host);
        // A reload gives a freshly loaded instance, so equal contents prove the data was saved and
        // read back.
        assertNotSame(before, after);
        assertEquals(Map.of(WHEAT, WHEAT_TO_SEEDS), after.getAllPreferences(MILLSTONE));
        assertEquals(before.getTypeDefaults(SupportedMachine.MILLSTONE), after.getTypeDefaults(SupportedMachine.MILLSTONE));
    }

    @Test
    void wrenchHoverOutlinesThePairAndShowsTheHint() throws Exception {
        ExampleHost host = new ExampleHost();
        // Forty ticks of hovering with the wrench show the pair outline, the particles at the
        // controller and the hint text.
        String output = host.run(CRUSHER + "look 0 64 0 up\ntick 40");
        has(output, "outline around block 0 64 0, color 0.2 1.0 0.2 alpha 0.60", "outline around block 2 64 0",
                "particles happy_villager around block 1 64 0", "text \"Ctrl + Right-click to configure recipes\" alpha 200");

        // Six ticks after looking away nothing of the hover remains.
        hasNot(host.run("look none\ntick 6"), "outline", "Ctrl + Right-click");
    }
}
