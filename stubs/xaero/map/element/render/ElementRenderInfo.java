// Stand-in for Xaero's ElementRenderInfo: the frame being drawn. mouseX/mouseZ is the hovered world position,
// scale the screen pixels per block, renderPos the world position at the centre of the view.
package xaero.map.element.render;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;

public final class ElementRenderInfo {
    public final ResourceKey<?> mapDimension;
    public final double mouseX, mouseZ, scale;
    public final Vec3 renderPos;

    public ElementRenderInfo(ResourceKey<?> mapDimension, double mouseX, double mouseZ, double scale, Vec3 renderPos) {
        this.mapDimension = mapDimension;
        this.mouseX = mouseX;
        this.mouseZ = mouseZ;
        this.scale = scale;
        this.renderPos = renderPos;
    }
}
