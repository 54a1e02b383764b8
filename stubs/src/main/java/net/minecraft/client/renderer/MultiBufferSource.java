// Stand-in for the host (Minecraft): buffers that are drawn, that is recorded, when their batch ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, key -> new VertexConsumer());
        }

        /**
         * Draws no geometry here: the buffer's lines are added to Minecraft.drawn and the buffer
         * is dropped, so the next getBuffer for this type starts empty.
         */
        public void endBatch(RenderType type) {
            VertexConsumer buffer = buffers.remove(type);
            if (buffer != null) {
                Minecraft.getInstance().drawn.addAll(buffer.pending);
            }
        }
    }
}
