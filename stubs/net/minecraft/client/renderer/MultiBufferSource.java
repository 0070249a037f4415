// Stand-in for Minecraft's MultiBufferSource: BufferSource collects each vertex (through the pose) and its colour,
// and endBatch draws what was collected.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    final class BufferSource implements MultiBufferSource {
        private final List<Vertex> pending = new ArrayList<>();
        public final List<Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    pending.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
                    return this;
                }
                @Override public VertexConsumer setColor(int argb) {
                    pending.get(pending.size() - 1).color = argb;
                    return this;
                }
            };
        }

        /**
         * The type is ignored and every pending vertex moves to drawn, whereas Minecraft's
         * endBatch(RenderType) ends only that type's buffer.
         */
        public void endBatch(RenderType type) {
            drawn.addAll(pending);
            pending.clear();
        }
    }

    final class Vertex {
        public final Vector3f position;
        public int color;

        Vertex(Vector3f position) { this.position = position; }
    }
}
