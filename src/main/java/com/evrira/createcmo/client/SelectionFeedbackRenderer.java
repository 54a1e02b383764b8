package com.evrira.createcmo.client;

import com.evrira.createcmo.CreateCMO;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Renders feedback for paired crushing wheel selection:
 * - Smooth fade-in/fade-out of the HUD hint while hovering
 * - HappyVillager particles flying toward controller on click
 * - Green outline flash on successful pairing
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = CreateCMO.MOD_ID, value = Dist.CLIENT)
public class SelectionFeedbackRenderer {
    
    /**
     * One generator is shared by both particle methods. They are all called from client code.
     */
    private static final Random random = new Random();
    
    // Hover preview state (client-only, for smooth fade)
    private static BlockPos hoverWheel1Pos = null;
    private static BlockPos hoverWheel2Pos = null;
    private static long lastHoverUpdateTime = 0;
    /**
     * At 20 ticks per second an update arrives every 50 ms. The hint survives one late tick and
     * expires after about two missed ones.
     */
    private static final long HOVER_TIMEOUT_MS = 100; // Hide if no update for 100ms
    
    // Fade animation state
    private static boolean wasHovering = false;
    private static long hoverStartTime = 0;
    private static long hoverEndTime = 0;
    private static final long FADE_DURATION_MS = 200;
    
    // Click flash effect
    private static BlockPos clickWheel1Pos = null;
    private static BlockPos clickWheel2Pos = null;
    private static long clickStartTime = 0;
    private static final long CLICK_DURATION_MS = 1500; // 1.5 seconds effect length
    
    // Highlight color (bright green)
    private static final float HIGHLIGHT_RED = 0.2f;
    private static final float HIGHLIGHT_GREEN = 1.0f;
    private static final float HIGHLIGHT_BLUE = 0.2f;
    private static final float HIGHLIGHT_ALPHA = 0.6f;
    
    /**
     * Update hover preview - called every tick when wrench is held and looking at a supported block.
     * The second position may be null.
     */
    public static void updateHoverPreview(BlockPos wheel1Pos, BlockPos wheel2Pos) {
        // A null wheel2Pos means only the first box is drawn. A null wheel1Pos counts as no hover
        // at all.
        hoverWheel1Pos = wheel1Pos;
        hoverWheel2Pos = wheel2Pos;
        lastHoverUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Clear hover preview - called when wrench no longer aimed at wheel
     */
    public static void clearHoverPreview() {
        // This only nulls the positions. The next frame sees hoverActive false and starts the
        // fade-out itself, so lastHoverUpdateTime and the fade fields stay untouched.
        hoverWheel1Pos = null;
        hoverWheel2Pos = null;
        // Note: don't reset hoverEndTime here - let the fade system handle it
    }
    
    /**
     * Show click feedback - flash effect when pairing actually completes
     */
    public static void showClickFeedback(BlockPos controllerPos, BlockPos wheel1Pos, BlockPos wheel2Pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        
        // Spawn particles flying TOWARD controller
        spawnControllerParticles(controllerPos);
        
        // Flash the wheels
        clickWheel1Pos = wheel1Pos;
        clickWheel2Pos = wheel2Pos;
        // The flash is never cleared here. onRenderLevelStage drops it on the first frame after
        // CLICK_DURATION_MS has passed.
        clickStartTime = System.currentTimeMillis();
    }
    
    /**
     * Spawn happy villager particles around controller moving TOWARD the center
     */
    private static void spawnControllerParticles(BlockPos controllerPos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        
        double x = controllerPos.getX() + 0.5;
        double y = controllerPos.getY() + 0.5;
        double z = controllerPos.getZ() + 0.5;
        
        // Ring of particles flying TOWARD center
        for (int i = 0; i < 16; i++) {
            // Spawn points form a horizontal ring 0.7 to 1.0 blocks from the controller centre,
            // within ±0.4 blocks vertically.
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 0.7 + random.nextDouble() * 0.3;
            
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            double offsetY = (random.nextDouble() - 0.5) * 0.8;
            
            // Velocity pointing toward center (negative = toward center)
            double velocityX = -Math.cos(angle) * 0.02;
            double velocityY = random.nextDouble() * 0.05;
            double velocityZ = -Math.sin(angle) * 0.02;
            
            mc.level.addParticle(
                ParticleTypes.HAPPY_VILLAGER,
                x + offsetX, y + offsetY, z + offsetZ,
                velocityX, velocityY, velocityZ
            );
        }
        
        // Extra burst above the controller
        for (int i = 0; i < 6; i++) {
            // Burst particles spawn within ±0.4 of the centre horizontally and 0.8 to 1.1 above
            // it, then rise straight up.
            double offsetX = (random.nextDouble() - 0.5) * 0.8;
            double offsetZ = (random.nextDouble() - 0.5) * 0.8;
            double offsetY = 0.8 + random.nextDouble() * 0.3;
            
            mc.level.addParticle(
                ParticleTypes.HAPPY_VILLAGER,
                x + offsetX, y + offsetY, z + offsetZ,
                0, 0.03, 0
            );
        }
    }
    
    /**
     * Render HUD hint text while hovering with a wrench
     */
    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Post event) {
        // Only render on hotbar layer
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;
        
        long currentTime = System.currentTimeMillis();
        // The hover also ends when updates simply stop arriving, even if clearHoverPreview was
        // never called.
        boolean hoverActive = hoverWheel1Pos != null && 
                              (currentTime - lastHoverUpdateTime) < HOVER_TIMEOUT_MS;
        
        // Detect hover state changes
        float alpha;
        // Transition frames force the alpha. Fade-in starts at 0, and fade-out always starts at
        // 1.0, even if the fade-in had not reached full.
        if (hoverActive && !wasHovering) {
            // Just started hovering - start fade in
            hoverStartTime = currentTime;
            wasHovering = true;
            alpha = 0.0f;
        } else if (!hoverActive && wasHovering) {
            // Just stopped hovering - start fade out
            hoverEndTime = currentTime;
            wasHovering = false;
            alpha = 1.0f;
        } else if (hoverActive) {
            // Currently hovering - fade in animation
            long elapsed = currentTime - hoverStartTime;
            // Example: 100 ms into the hover gives 100 / 200 = 0.5.
            alpha = Math.min(1.0f, (float) elapsed / FADE_DURATION_MS);
        } else {
            // Currently not hovering - fade out animation
            long elapsed = currentTime - hoverEndTime;
            // Example: 50 ms after hover ended gives 1 - 50 / 200 = 0.75. On the very first frames
            // hoverEndTime is 0, so the elapsed time is huge and alpha clamps to 0.
            alpha = Math.max(0.0f, 1.0f - ((float) elapsed / FADE_DURATION_MS));
        }
        
        // This skips drawing when the text would be invisible, including the first fade-in frame.
        if (alpha <= 0.01f) return;
        
        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        
        // Hint text - above the hotbar
        String hint = "Ctrl + Right-click to configure recipes";
        int textWidth = mc.font.width(hint);
        int textX = (screenWidth - textWidth) / 2;
        // This places the text 59 scaled pixels above the bottom of the screen.
        int textY = screenHeight - 59;
        
        // Simple text with fade alpha
        int alphaInt = (int)(alpha * 200);
        // This packs ARGB with alpha in the top byte and a fixed light grey in the lower 24 bits.
        int color = (alphaInt << 24) | 0xEEEEEE;
        graphics.drawString(mc.font, hint, textX, textY, color, false);
    }
    
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage. Drawing only here keeps the boxes to one pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        
        long currentTime = System.currentTimeMillis();
        
        // Check if hover is still valid (timeout)
        boolean hoverActive = hoverWheel1Pos != null && 
                              (currentTime - lastHoverUpdateTime) < HOVER_TIMEOUT_MS;
        
        // Check if click effect is still active
        boolean clickActive = clickWheel1Pos != null;
        float clickAlpha = 0;
        
        if (clickActive) {
            long clickElapsed = currentTime - clickStartTime;
            // Expiry is detected lazily. Click state is cleared only when a level frame renders
            // after the duration.
            if (clickElapsed > CLICK_DURATION_MS) {
                clickWheel1Pos = null;
                clickWheel2Pos = null;
                clickActive = false;
            } else {
                // Bright flash that fades out over time
                float progress = (float) clickElapsed / CLICK_DURATION_MS;
                // Quadratic falloff. Example: at 750 ms, progress is 0.5, giving 0.6 × (1 - 0.25)
                // = 0.45. At 1500 ms the alpha reaches 0.
                clickAlpha = HIGHLIGHT_ALPHA * (1.0f - progress * progress);
            }
        }
        
        if (!hoverActive && !clickActive) {
            return;
        }
        
        // Get render position
        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;
        
        poseStack.pushPose();
        // Boxes are built in world coordinates, so the pose is shifted by the negated camera
        // position. The push above is matched by popPose below.
        poseStack.translate(-camX, -camY, -camZ);
        
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        // Hover and click boxes share one line buffer, so both land in the single flush below.
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.lines());
        
        // Render hover preview (fixed highlight alpha)
        if (hoverActive) {
            // The hover box uses a constant alpha. Only the HUD hint fades.
            renderWheelHighlight(poseStack, vertexConsumer, hoverWheel1Pos, HIGHLIGHT_ALPHA);
            if (hoverWheel2Pos != null) {
                renderWheelHighlight(poseStack, vertexConsumer, hoverWheel2Pos, HIGHLIGHT_ALPHA);
            }
        }
        
        // Render click flash effect
        if (clickActive) {
            renderWheelHighlight(poseStack, vertexConsumer, clickWheel1Pos, clickAlpha);
            if (clickWheel2Pos != null) {
                renderWheelHighlight(poseStack, vertexConsumer, clickWheel2Pos, clickAlpha);
            }
        }
        
        // The lines are flushed now so they draw in this stage, while the camera translation is
        // still on the stack.
        bufferSource.endBatch(RenderType.lines());
        
        poseStack.popPose();
    }
    
    private static void renderWheelHighlight(PoseStack poseStack, VertexConsumer vertexConsumer, 
                                             BlockPos wheelPos, float alpha) {
        // Full block box with slight padding
        AABB box = new AABB(wheelPos).inflate(0.02);
        
        // The box is inflated by 0.02, so it spans -0.02 to 1.02 around the block and the lines
        // sit just outside its faces.
        LevelRenderer.renderLineBox(poseStack, vertexConsumer,
            box.minX, box.minY, box.minZ,
            box.maxX, box.maxY, box.maxZ,
            HIGHLIGHT_RED, HIGHLIGHT_GREEN, HIGHLIGHT_BLUE, alpha);
    }
    
    /**
     * Spawn subtle ambient particles on the controller when hovering with wrench
     */
    public static void spawnHoverParticles(BlockPos controllerPos) {
        // Called once per tick while hovering. At a 0.35 chance this yields about 7 particles per
        // second, on a ring 0.5 to 0.8 blocks out.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        
        double x = controllerPos.getX() + 0.5;
        double y = controllerPos.getY() + 0.5;
        double z = controllerPos.getZ() + 0.5;
        
        // Spawn particles about 35% of the time
        if (random.nextFloat() < 0.35f) {
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 0.5 + random.nextDouble() * 0.3;
            
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            double offsetY = (random.nextDouble() - 0.5) * 0.6;
            
            mc.level.addParticle(
                ParticleTypes.HAPPY_VILLAGER,
                x + offsetX, y + offsetY, z + offsetZ,
                0, 0.015, 0 // Slow rise
            );
        }
    }
}
