// Stand-in for the Fabric API's WorldRenderContext, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_9779;

import org.joml.Matrix4f;

/** What a world-render listener gets: the frame's matrix, camera and tick counter. */
public interface WorldRenderContext {
    Matrix4f positionMatrix();

    class_4184 camera();

    class_9779 tickCounter();
}
