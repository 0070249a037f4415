// Stand-in for Xaero's World Map's main class: the map element render handler, once the map has set it up.
package xaero.map;

import xaero.map.element.MapElementRenderHandler;

public final class WorldMap {
    public static MapElementRenderHandler mapElementRenderHandler;

    private WorldMap() {}
}
