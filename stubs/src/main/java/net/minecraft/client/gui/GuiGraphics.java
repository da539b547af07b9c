// Stand-in for Minecraft's GuiGraphics: records the colour of each fill drawn this frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final int width, height;
    public final List<Integer> fills = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public void fill(int x1, int y1, int x2, int y2, int argb) { fills.add(argb); }
}
