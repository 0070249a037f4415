// Stand-in for Minecraft's GuiGraphics: records the fills and the text drawn in a frame so it can be read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** x1, y1, x2, y2, colour of each fill. */
    public final List<int[]> fills = new ArrayList<>();
    public final List<String> text = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }

    public int drawString(Font font, FormattedCharSequence line, int x, int y, int color, boolean shadow) {
        text.add(line.text());
        return x + line.text().length() * 6;
    }
}
