// Stand-in for Minecraft's game window: its size in pixels and its GUI scale, set by the host.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width, height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }
}
