// Stand-in for the host (Minecraft): writes a line box, named by the block at its centre, into
// the buffer, only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

public class LevelRenderer {
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, double minX, double minY, double minZ,
                                     double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        double[] pose = poseStack.last();
        consumer.pending.add(String.format(Locale.ROOT, "outline around block %d %d %d, color %.1f %.1f %.1f alpha %.2f",
                (int) Math.floor((minX + maxX) / 2 + pose[0]), (int) Math.floor((minY + maxY) / 2 + pose[1]),
                (int) Math.floor((minZ + maxZ) / 2 + pose[2]), red, green, blue, alpha));
    }
}
