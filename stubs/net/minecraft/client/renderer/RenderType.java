// Stand-in for Minecraft's RenderType: the GUI overlay type is all the mod draws with.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType();

    public static RenderType guiOverlay() { return GUI_OVERLAY; }

    private RenderType() {}
}
