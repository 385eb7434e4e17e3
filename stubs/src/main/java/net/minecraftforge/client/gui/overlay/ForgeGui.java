// Stand-in of Minecraft/Forge for running Selrorio: the in-game HUD, drawing the registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    /** The overlays registered through RegisterGuiOverlaysEvent, by id, in drawing order */
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    public ForgeGui() {
    }

    /** render: each overlay over the frame, with the window's GUI-scaled size */
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        Window window = Minecraft.m_91087_().m_91268_();
        // Only mod overlays; Forge draws vanilla HUD too.
        for (IGuiOverlay overlay : OVERLAYS.values()) {
            overlay.render(this, graphics, partialTick, window.m_85445_(), window.m_85446_());
        }
    }
}
