// Stand-in for Xaero's multi-texture renderer provider, handed to element renderers; the mod does not use it.
package xaero.map.graphics.renderer.multitexture;

public final class MultiTextureRenderTypeRendererProvider {}
