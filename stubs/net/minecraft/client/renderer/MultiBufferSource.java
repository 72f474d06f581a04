// Stand-in for the host class net.minecraft.client.renderer.MultiBufferSource (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.renderer;

// No vertices are built; item draws are recorded by the ItemRenderer instead.
public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public int batchesEnded;

        public void endBatch() {
            batchesEnded++;
        }
    }
}
