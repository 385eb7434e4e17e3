// Stand-in of Minecraft/Forge for running Selrorio: a clickable rectangle with a message, drawn as a fill and centred text.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: remembers whether the mouse is over it, then draws it */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY);
        // Draws a flat fill and an outline where Minecraft draws the widget's textured sprite.
        graphics.m_280509_(x, y, x + width, y + height, hovered ? 0xFF5A5A8C : 0xFF3C3C3C);
        graphics.m_280637_(x, y, width, height, hovered ? 0xFFFFFFFF : 0xFF000000);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    /** mouseClicked: a left click inside it presses it */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // There is no active or visible check and no click sound here, unlike Minecraft's widget.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    protected abstract void onClick();

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean m_274382_() {
        return hovered;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
