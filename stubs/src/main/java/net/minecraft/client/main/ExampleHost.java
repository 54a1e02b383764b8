// Stand-in for the host (Minecraft): an example game. It boots the loader stand-in, creates one
// world (a server level and the client's view of it, sharing blocks and recipes as an integrated
// server does) and a player, then takes the player's actions, one a line, and prints what the
// game would show. All behaviour beyond that comes from the mod.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlock;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlock;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlock;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ExampleHost {
    private final Map<String, Block> blocks = new HashMap<>(Map.of(
            "create:crushing_wheel", new CrushingWheelBlock(),
            "create:crushing_wheel_controller", new CrushingWheelControllerBlock(),
            "create:mechanical_press", new MechanicalPressBlock(),
            "create:millstone", new MillstoneBlock()));
    private final Map<BlockPos, BlockState> world = new HashMap<>();
    private final RecipeManager recipes = new RecipeManager();
    private final Map<String, CompoundTag> savedData = new HashMap<>();
    private final Minecraft mc = Minecraft.getInstance();
    private final Camera camera = new Camera(new Vec3(0, 0, 0));
    private final ServerPlayer serverPlayer;
    private ServerLevel server;

    public ExampleHost() throws Exception {
        FMLLoader.loadMods(Dist.CLIENT);
        server = new ServerLevel(world, recipes, savedData);
        serverPlayer = new ServerPlayer("Player", server);
        mc.level = new Level(true, world, recipes);
        mc.player = new LocalPlayer(serverPlayer);
        mc.hitResult = null;
        mc.setScreen(null);
        mc.drawn.clear();
        Screen.controlDown = false;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.print(host.run(line));
        }
    }

    public ServerLevel serverLevel() {
        return server;
    }

    /** Runs each action line and returns what the game shows, each action behind "> ". */
    public String run(String actions) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        for (String line : actions.split("\n")) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.append("> ").append(line).append('\n');
            try {
                out.append(act(line.split("\\s+")));
            } catch (RuntimeException failure) {
                out.append("cannot do that: ").append(failure).append('\n');
            }
            out.append(drawn());
        }
        return out.toString();
    }

    private String act(String[] words) throws InterruptedException {
        switch (words[0]) {
            case "recipe" -> {
                Ingredient input = Ingredient.of(Arrays.stream(words[3].split(",")).map(ExampleHost::stack).toArray(ItemStack[]::new));
                ItemStack output = stack(words[4]);
                recipes.add(new RecipeHolder<>(ResourceLocation.parse(words[2]), switch (words[1]) {
                    case "crushing" -> new CrushingRecipe(input, output);
                    case "pressing" -> new PressingRecipe(input, output);
                    case "milling" -> new MillingRecipe(input, output);
                    default -> throw new IllegalArgumentException("no recipe kind " + words[1]);
                }));
            }
            case "place" -> {
                BlockState state = blocks.computeIfAbsent(words[4], id -> new Block()).defaultBlockState();
                if (words.length > 5) {
                    state = state.setValue(BlockStateProperties.AXIS, Direction.Axis.valueOf(words[5].toUpperCase(Locale.ROOT)));
                }
                server.setBlockAndUpdate(pos(words), state);
            }
            case "hold" -> mc.player.setItemInHand(InteractionHand.MAIN_HAND, stack(words[1]));
            case "look" -> {
                mc.hitResult = words[1].equals("none") ? null : hit(words);
                if (mc.hitResult instanceof BlockHitResult hit) {
                    // The player's eyes are two blocks in front of the face looked at.
                    BlockPos eyes = hit.getBlockPos().relative(hit.getDirection()).relative(hit.getDirection());
                    serverPlayer.setEyePosition(new Vec3(eyes.getX() + 0.5, eyes.getY() + 0.5, eyes.getZ() + 0.5));
                }
            }
            case "use" -> {
                return use(List.of(words).contains("ctrl"), List.of(words).contains("shift"));
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "screen" -> {
                return screen();
            }
            case "press" -> {
                mc.screen.children().get(Integer.parseInt(words[1]) - 1).onPress();
                return screen();
            }
            case "close" -> mc.setScreen(null);
            case "feed" -> {
                if (!(server.getBlockEntity(pos(words)) instanceof KineticBlockEntity machine)) {
                    return "no machine there\n";
                }
                ItemStack output = machine.feed(stack(words[4]));
                return output.isEmpty() ? "yields nothing\n" : "yields " + BuiltInRegistries.ITEM.getKey(output.getItem()) + "\n";
            }
            case "break" -> {
                BlockPos pos = pos(words);
                if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(server, pos, server.getBlockState(pos))).isCanceled()) {
                    server.removeBlock(pos);
                }
            }
            case "reload" -> {
                server.getDataStorage().save();
                server = new ServerLevel(world, recipes, savedData);
                serverPlayer.setServerLevel(server);
                return "world saved and loaded again\n";
            }
            default -> {
                return "unknown action\n";
            }
        }
        return "";
    }

    private String use(boolean ctrl, boolean shift) {
        Screen.controlDown = ctrl;
        mc.player.setShiftKeyDown(shift);
        Screen before = mc.screen;
        // Posts the event for the main hand only; Minecraft's client posts it for each hand in
        // turn and reaches the off hand when the main hand's use does not go through.
        boolean cancelled = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(true, InteractionHand.MAIN_HAND)).isCanceled();
        String out = cancelled ? "use cancelled\n" : "use goes on: the block's normal use\n";
        return mc.screen != before ? out + screen() : out;
    }

    /** Each tick takes the 50 ms a game tick takes; a frame is drawn after it. */
    private void tick(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            // Each tick here always waits a full 50 ms; the real client instead runs as many ticks
            // as its timer says are due, catching up after a slow frame.
            Thread.sleep(50);
            mc.drawn.removeIf(line -> !line.startsWith("particle"));
            // Only the Post phase is fired; NeoForge's client also posts ClientTickEvent.Pre
            // before each tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // One stage and one frame per tick; the real renderer posts this event for every stage
            // of each frame and draws frames independently of the tick rate.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(
                    RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), camera));
            // Only the hotbar layer's Post event is fired; NeoForge posts Pre and Post around each
            // GUI layer drawn in every frame.
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, new GuiGraphics()));
        }
    }

    private String screen() {
        if (mc.screen == null) {
            return "no screen open\n";
        }
        int before = mc.drawn.size();
        mc.screen.render(new GuiGraphics(), 0, 0, 0);
        List<String> texts = mc.drawn.subList(before, mc.drawn.size());
        StringBuilder out = new StringBuilder("screen:\n");
        texts.forEach(text -> out.append("  ").append(text.replaceAll(" alpha \\d+$", "")).append('\n'));
        texts.clear();
        List<Button> buttons = mc.screen.children();
        for (int i = 0; i < buttons.size(); i++) {
            out.append("  [").append(i + 1).append("] ").append(buttons.get(i).getMessage().getString()).append('\n');
        }
        return out.toString();
    }

    /** What was drawn since the last action: outlines and texts of the last frame, and the particles. */
    private String drawn() {
        StringBuilder out = new StringBuilder();
        List<String[]> particles = new ArrayList<>();
        for (String line : mc.drawn) {
            if (line.startsWith("particle ")) {
                particles.add(line.split(" "));
            } else {
                out.append(line).append('\n');
            }
        }
        if (!particles.isEmpty()) {
            double[] centre = new double[3];
            particles.forEach(p -> {
                for (int axis = 0; axis < 3; axis++) {
                    centre[axis] += Double.parseDouble(p[axis + 2]) / particles.size();
                }
            });
            out.append(String.format(Locale.ROOT, "%d particles %s around block %d %d %d%n", particles.size(),
                    particles.get(0)[1], (int) Math.floor(centre[0]), (int) Math.floor(centre[1]), (int) Math.floor(centre[2])));
        }
        mc.drawn.clear();
        return out.toString();
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static ItemStack stack(String itemId) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId)));
    }

    /** look x y z face [hit x y z]: without a hit point, the centre of the face. */
    private static BlockHitResult hit(String[] words) {
        BlockPos pos = pos(words);
        Direction face = Direction.valueOf(words[4].toUpperCase(Locale.ROOT));
        BlockPos out = pos.relative(face);
        Vec3 location = words.length > 7
                ? new Vec3(Double.parseDouble(words[5]), Double.parseDouble(words[6]), Double.parseDouble(words[7]))
                : new Vec3((pos.getX() + out.getX() + 1) / 2.0, (pos.getY() + out.getY() + 1) / 2.0, (pos.getZ() + out.getZ() + 1) / 2.0);
        return new BlockHitResult(location, face, pos);
    }
}
