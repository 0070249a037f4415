package com.melbezo.ringmap.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.melbezo.ringmap.Contours;
import com.melbezo.ringmap.RingData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

import xaero.map.element.render.ElementReader;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderProvider;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/**
 * Paints the ring contour segments into the world-map view by registering an
 * {@link ElementRenderer}. Each segment is culled by its screen extent, and all
 * visible segments go into a single getBuffer(guiOverlay()) fill that is flushed
 * once in postRender. Translucent, one colour per ring. Nothing renders when
 * there's no snapshot.
 */
public final class RingRenderer extends ElementRenderer<Boolean, RingRenderer.Context, RingRenderer> {

    static final class Context {
        /**
         * This is null before the first preRender. Reader methods dereference it, which relies on
         * begin only enabling an element when it is non-null.
         */
        ElementRenderInfo info;
        /** Provider feeds this exactly one element per frame (the contours). begin() sets it; getNext() clears it. */
        boolean next;
    }

    public RingRenderer() {
        super(new Context(), new Provider(), new Reader());
    }

    public int getOrder() { return -1000; }

    public boolean shouldBeDimScaled() { return false; }

    /* Only on the world map, in the post pass, while the ring display is active. */
    public boolean shouldRender(ElementRenderLocation location, boolean pre) {
        // This returns true only for the post pass (pre is false).
        return location == ElementRenderLocation.WORLD_MAP && !pre && RingClient.active();
    }

    /* Pass the cursor position on to the shared state before the elements are drawn
       (overworld only). */
    public void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost, boolean pre) {
        // Provider.begin and the Reader read ctx.info, which stays null until the first preRender.
        this.context.info = info;
        if (info.mapDimension != null
            && info.mapDimension.location().toString().equals("minecraft:overworld"))
            RingClient.hover(info.mouseX, info.mouseZ);
    }

    /* Flush the batched overlay quads. */
    public void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost, boolean pre) {
        // renderElement only appends to the guiOverlay buffer; this single endBatch draws every
        // queued quad after the element pass.
        bufferSource.endBatch(RenderType.guiOverlay());
    }

    @Override
    public void renderElementShadow(Boolean e, boolean highlighted, float scale, double xInC, double zInC, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost) {}

    /* Draws every on-screen segment relative to the view centre; the element anchor
       xInC/zInC is ignored. Always returns false. */
    @Override
    public boolean renderElement(Boolean e, boolean highlighted, double optionalDepth, float scale, double xInC, double zInC, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider renderTypeHost) {
        // The snapshot is read once so that the whole frame draws from one snapshot even if
        // RingClient.snapshot is replaced meanwhile.
        RingData.Snapshot snap = RingClient.snapshot;
        if (snap == null) return false;
        double mapScale = info.scale, cx = info.renderPos.x, cz = info.renderPos.z;
        // The whole frame is skipped when the map scale is NaN, infinite, zero or negative.
        if (!Double.isFinite(mapScale) || mapScale <= 0.0D) return false;

        /* Screen extent for culling, from the live window: the pixel half-extent measured
           from screen centre plus a small margin. */
        Window win = Minecraft.getInstance().getWindow();
        // On a 1920×1080 window this gives halfX = 966 and halfY = 546.
        double halfX = win.getWidth() / 2.0D + 6.0D;
        double halfY = win.getHeight() / 2.0D + 6.0D;

        /* Half line width in pixels, scaled with the GUI scale. */
        double half = 0.65D * win.getGuiScale();

        Matrix4f m = guiGraphics.pose().last().pose();

        VertexConsumer vc = bufferSource.getBuffer(RenderType.guiOverlay());

        for (Contours.Segment s : snap.segments()) {
            double x1 = Contours.screenOffset(s.x1(), cx, mapScale), y1 = Contours.screenOffset(s.z1(), cz, mapScale);
            double x2 = Contours.screenOffset(s.x2(), cx, mapScale), y2 = Contours.screenOffset(s.z2(), cz, mapScale);
            // This is a bounding-box test. A segment is skipped only when both ends lie past the
            // same edge, so a segment crossing the view with both ends off-screen is still drawn.
            if (Math.max(x1, x2) < -halfX || Math.min(x1, x2) > halfX
                || Math.max(y1, y2) < -halfY || Math.min(y1, y2) > halfY) continue;

            // (px, py) is the unit normal scaled by half, so the line is 1.3 × GUI scale wide; at
            // GUI scale 2 it is 2.6 px.
            double dx = x2 - x1, dy = y2 - y1, len = Math.hypot(dx, dy);
            // A zero-length segment has no direction, and dividing by len below would produce NaN
            // vertices.
            if (len < 1e-6D) continue;
            /* Offset along the segment's normal to give the line its width. */
            double px = -dy / len * half, py = dx / len * half;

            // Ring numbers are 1-based, so ring 1 uses COLORS[0]; a ring() outside
            // 1..COLORS.length throws ArrayIndexOutOfBoundsException.
            int rgb = RingClient.COLORS[s.ring() - 1];           /* one colour per ring */
            // Any alpha bits in the palette entry are dropped and replaced with 0x99, so 0x3366CC
            // becomes 0x993366CC.
            int argb = (rgb & 0xFFFFFF) | 0x99000000;            /* translucent overlay */
            /* 4 screen-space verts forming the segment's quad */
            vc.addVertex(m, (float) (x1 + px), (float) (y1 + py), 0.0F).setColor(argb);
            vc.addVertex(m, (float) (x1 - px), (float) (y1 - py), 0.0F).setColor(argb);
            vc.addVertex(m, (float) (x2 - px), (float) (y2 - py), 0.0F).setColor(argb);
            vc.addVertex(m, (float) (x2 + px), (float) (y2 + py), 0.0F).setColor(argb);
        }
        return false;
    }

    private static final class Provider extends ElementRenderProvider<Boolean, Context> {
        @Override public void begin(ElementRenderLocation location, Context ctx) {
            // This applies the same overworld check as preRender, so in other dimensions no
            // element is fed and renderElement never runs.
            ctx.next = ctx.info != null && ctx.info.mapDimension != null
                && ctx.info.mapDimension.location().toString().equals("minecraft:overworld");
        }
        @Override public boolean hasNext(ElementRenderLocation location, Context ctx) { return ctx.next; }
        @Override public Boolean getNext(ElementRenderLocation location, Context ctx) {
            /* Feed exactly ONE dummy element; renderElement reads RingClient.snapshot itself. */
            ctx.next = false;
            return Boolean.TRUE;
        }
        @Override public void end(ElementRenderLocation location, Context ctx) {}
    }

    /*
     * Reader for the single dummy element: it is anchored at the view centre, never
     * hidden or interactable, and all interaction/render boxes are zero.
     */
    private static final class Reader extends ElementReader<Boolean, Context, RingRenderer> {

        @Override public boolean isHidden(Boolean e, Context ctx) { return false; }

        /* Anchor at the current view centre; renderElement offsets segments from it. */
        @Override public double getRenderX(Boolean e, Context ctx, float partialTick) { return ctx.info.renderPos.x; }
        @Override public double getRenderZ(Boolean e, Context ctx, float partialTick) { return ctx.info.renderPos.z; }

        /* Never cull the anchor — culling happens per segment in renderElement. */
        @Override public boolean isOnScreen(Boolean e, double renderX, double renderZ, int mouseX, int mouseY, double partialTick, double optionalScale, double zoomDepth, Context ctx, float partialTicks) { return true; }

        @Override public boolean isInteractable(ElementRenderLocation location, Boolean e) { return false; }
        @Override public int getInteractionBoxLeft(Boolean e, Context c, float pt) { return 0; }
        @Override public int getInteractionBoxRight(Boolean e, Context c, float pt) { return 0; }
        @Override public int getInteractionBoxTop(Boolean e, Context c, float pt) { return 0; }
        @Override public int getInteractionBoxBottom(Boolean e, Context c, float pt) { return 0; }
        @Override public int getRenderBoxLeft(Boolean e, Context c, float pt) { return 0; }
        @Override public int getRenderBoxRight(Boolean e, Context c, float pt) { return 0; }
        @Override public int getRenderBoxTop(Boolean e, Context c, float pt) { return 0; }
        @Override public int getRenderBoxBottom(Boolean e, Context c, float pt) { return 0; }
        @Override public int getLeftSideLength(Boolean e, Minecraft mc) { return 0; }
        @Override public String getMenuName(Boolean e) { return ""; }
        @Override public String getFilterName(Boolean e) { return ""; }
        @Override public int getMenuTextFillLeftPadding(Boolean e) { return 0; }
        @Override public int getRightClickTitleBackgroundColor(Boolean e) { return 0; }
        public boolean shouldScaleBoxWithOptionalScale() { return false; }
    }
}
