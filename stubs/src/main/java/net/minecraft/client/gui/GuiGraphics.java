// Stand-in of Minecraft/Forge for running Selrorio: GUI drawing (fills, outlines, text, tooltips) into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class GuiGraphics {
    static {
        // Forces AWT headless mode, which Minecraft's GuiGraphics does not do.
        System.setProperty("java.awt.headless", "true");
    }

    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    /**
     * Minecraft's blit samples the texture, but this stub fills the rectangle with this one
     * colour.
     */
    private static final int TEXTURE_PLACEHOLDER = 0xFF202030; // the blank placeholder textures blit as this fill

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    /** Every string drawn on this frame, in order */
    public final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        this.graphics.setFont(AWT_FONT);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        m_280509_(x, y, x + width, y + height, TEXTURE_PLACEHOLDER);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        applyPose();
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color; // no alpha means opaque
        if (dropShadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 7);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280056_(font, text.getString(), centerX - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** renderTooltip: a dark box beside the mouse (kept inside the image) with one line per sequence */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        int width = 0;
        for (FormattedCharSequence line : lines) width = Math.max(width, font.m_92895_(line.getString()));
        int height = lines.size() * 10;
        int x = mouseX + 12;
        if (x + width + 4 > image.getWidth()) x = Math.max(4, mouseX - 16 - width);
        int y = Math.max(4, Math.min(mouseY - 12, image.getHeight() - height - 4));
        m_280509_(x - 3, y - 3, x + width + 3, y + height + 1, 0xF0100010);
        m_280637_(x - 3, y - 3, width + 6, height + 4, 0x805000FF);
        for (int i = 0; i < lines.size(); i++) {
            m_280056_(font, lines.get(i).getString(), x, y + i * 10, 0xFFFFFFFF, true);
        }
    }

    private void applyPose() {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Only the 2D scale, shear and translation of the pose are used; z and any perspective are
        // dropped, unlike Minecraft's full matrix.
        graphics.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }
}
