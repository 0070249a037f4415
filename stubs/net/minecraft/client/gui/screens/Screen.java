// Stand-in for Minecraft's Screen: its scaled size, its widgets, and the Shift key that the host holds or not.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    public static boolean shiftDown;

    public int width;
    public int height;
    private final List<Button> children = new ArrayList<>();

    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Button> children() { return children; }

    public static boolean hasShiftDown() { return shiftDown; }
}
