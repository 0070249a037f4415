// Stand-in for Xaero's world map screen; hiddenUI is set while the player hides the map's interface.
package xaero.map.gui;

import net.minecraft.client.gui.screens.Screen;

public class GuiMap extends Screen {
    public static boolean hiddenUI;

    public GuiMap(int width, int height) { super(width, height); }
}
