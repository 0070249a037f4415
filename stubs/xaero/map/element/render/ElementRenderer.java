// Stand-in for Xaero's ElementRenderer: draws one kind of map element, with its context, provider and reader.
package xaero.map.element.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public abstract class ElementRenderer<E, C, R extends ElementRenderer<E, C, R>> {
    public final C context;
    public final ElementRenderProvider<E, C> provider;
    public final ElementReader<E, C, R> reader;

    protected ElementRenderer(C context, ElementRenderProvider<E, C> provider, ElementReader<E, C, R> reader) {
        this.context = context;
        this.provider = provider;
        this.reader = reader;
    }

    public abstract boolean shouldRender(ElementRenderLocation location, boolean pre);

    public abstract void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost, boolean pre);

    public abstract void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost, boolean pre);

    public abstract void renderElementShadow(E e, boolean highlighted, float scale, double xInC, double zInC, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost);

    public abstract boolean renderElement(E e, boolean highlighted, double optionalDepth, float scale, double xInC, double zInC, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost);
}
