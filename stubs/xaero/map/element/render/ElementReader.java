// Stand-in for Xaero's ElementReader: what the map reads of an element. The render pass calls isHidden,
// getRenderX/Z and isOnScreen; the rest are the members a reader overrides.
package xaero.map.element.render;

import net.minecraft.client.Minecraft;

public abstract class ElementReader<E, C, R extends ElementRenderer<E, C, R>> {
    public abstract boolean isHidden(E e, C context);
    public abstract double getRenderX(E e, C context, float partialTick);
    public abstract double getRenderZ(E e, C context, float partialTick);
    public abstract boolean isOnScreen(E e, double renderX, double renderZ, int mouseX, int mouseY, double partialTick, double optionalScale, double zoomDepth, C context, float partialTicks);
    public abstract boolean isInteractable(ElementRenderLocation location, E e);
    public abstract int getInteractionBoxLeft(E e, C context, float partialTick);
    public abstract int getInteractionBoxRight(E e, C context, float partialTick);
    public abstract int getInteractionBoxTop(E e, C context, float partialTick);
    public abstract int getInteractionBoxBottom(E e, C context, float partialTick);
    public abstract int getRenderBoxLeft(E e, C context, float partialTick);
    public abstract int getRenderBoxRight(E e, C context, float partialTick);
    public abstract int getRenderBoxTop(E e, C context, float partialTick);
    public abstract int getRenderBoxBottom(E e, C context, float partialTick);
    public abstract int getLeftSideLength(E e, Minecraft mc);
    public abstract String getMenuName(E e);
    public abstract String getFilterName(E e);
    public abstract int getMenuTextFillLeftPadding(E e);
    public abstract int getRightClickTitleBackgroundColor(E e);
}
