// Stand-in for Xaero's MapElementRenderHandler: the renderers added to the world map, and the render pass of a frame.
package xaero.map.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

import java.util.ArrayList;
import java.util.List;

public final class MapElementRenderHandler {
    private final List<ElementRenderer<?, ?, ?>> renderers = new ArrayList<>();
    private final MultiTextureRenderTypeRendererProvider renderTypeHost = new MultiTextureRenderTypeRendererProvider();

    public void add(ElementRenderer<?, ?, ?> renderer) { renderers.add(renderer); }

    /** One world-map frame: the pre pass, then the post pass, each through every renderer that wants it. */
    public void render(ElementRenderInfo info, GuiGraphics graphics, MultiBufferSource.BufferSource buffers) {
        for (boolean pre : new boolean[] {true, false})
            for (ElementRenderer<?, ?, ?> renderer : renderers) pass(renderer, pre, info, graphics, buffers);
    }

    private <E, C, R extends ElementRenderer<E, C, R>> void pass(ElementRenderer<E, C, R> r, boolean pre, ElementRenderInfo info,
                                                                GuiGraphics graphics, MultiBufferSource.BufferSource buffers) {
        ElementRenderLocation location = ElementRenderLocation.WORLD_MAP;
        if (!r.shouldRender(location, pre)) return;
        r.preRender(info, buffers, renderTypeHost, pre);
        r.provider.begin(location, r.context);
        while (r.provider.hasNext(location, r.context)) {
            E e = r.provider.getNext(location, r.context);
            if (r.reader.isHidden(e, r.context)) continue;
            double x = r.reader.getRenderX(e, r.context, 1.0F), z = r.reader.getRenderZ(e, r.context, 1.0F);
            // Unlike the real map, this stub passes a fixed mouse position of 0,0 and a partial
            // tick of 1, never highlights the hovered element and never draws element shadows.
            if (!r.reader.isOnScreen(e, x, z, 0, 0, 1.0D, 1.0D, 0.0D, r.context, 1.0F)) continue;
            r.renderElement(e, false, 0.0D, (float) info.scale, x - info.renderPos.x, z - info.renderPos.z, info, graphics, buffers, renderTypeHost);
        }
        r.provider.end(location, r.context);
        r.postRender(info, buffers, renderTypeHost, pre);
    }
}
