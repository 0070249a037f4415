// Stand-in for Xaero's ElementRenderLocation: where elements are being drawn.
package xaero.map.element.render;

public enum ElementRenderLocation { WORLD_MAP }
