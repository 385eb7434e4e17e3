package com.selrorio.gui;

import com.selrorio.abilities.SpellAbilityBridge;
import com.selrorio.stats.PlayerStats;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Client-only HUD overlay for the class abilities on Z, X, C and V (locked, ready or cooling down).
 */
public class AbilityHudOverlay {
    /**
     * Array order is the row order, top to bottom, and its length sets the panel height.
     */
    private static final char[] KEYS = {'Z', 'X', 'C', 'V'};

    /**
     * Render the ability panel in the bottom left corner, just above the player stats panel
     */
    public static void render(GuiGraphics context, float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        PlayerStats stats = PlayerStatsHudOverlay.clientStats;
        // Nothing is drawn until stats have reached the client and a class has been chosen.
        if (client.f_91074_ == null || stats == null || !stats.hasChosenClass()) return;

        Font textRenderer = client.f_91062_;
        int height = client.m_91268_().m_85446_();

        // UI dimensions
        int rowHeight = 13;
        int keySize = 11;
        int panelWidth = 176;
        // 4 rows of 13 plus 6 padding gives 58 pixels.
        int panelHeight = KEYS.length * rowHeight + 6;
        int panelX = 0;
        // Stacked directly on top of the stats panel; on a 240-high screen with a 50-high stats
        // panel, this panel starts at 132.
        int panelY = height - PlayerStatsHudOverlay.getUIHeight() - panelHeight;

        // Draw background panel
        context.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0x88000000);

        for (int i = 0; i < KEYS.length; i++) {
            char key = KEYS[i];
            // May be null, in which case the row shows "-".
            SpellAbilityBridge.AbilityData ability = SpellAbilityBridge.getAbilityData(stats.getClassType(), key);
            boolean unlocked = stats.isAbilityUnlocked(key);
            int x = panelX + 4;
            int y = panelY + 4 + i * rowHeight;

            // Key box in the class colour, darkened from the top by the remaining cooldown
            context.m_280509_(x, y, x + keySize, y + keySize, unlocked ? stats.getManaBarColor() : 0xFF444444);
            // Truncated to whole pixels: a percentage of 0.5 darkens the top 5 of the 11 rows.
            int cooldownFill = (int) (stats.getAbilityCooldownPercentage(key) * keySize);
            context.m_280509_(x, y, x + keySize, y + cooldownFill, 0xAA000000);
            context.m_280056_(textRenderer, String.valueOf(key), x + 3, y + 2, unlocked ? 0xFF000000 : 0xFFAAAAAA, false);

            // Ability name
            String name = ability != null ? ability.name : "-";
            context.m_280056_(textRenderer, name, x + keySize + 4, y + 2, unlocked ? 0xFFFFFFFF : 0xFFAAAAAA, false);

            // State: locked, cooling down with the seconds left, or ready
            String state;
            int stateColor;
            if (!unlocked) {
                state = "Locked";
                stateColor = 0xFFAAAAAA;
            } else if (!stats.isAbilityReady(key)) {
                state = String.format("%.1fs", stats.getAbilityCooldownFloat(key));
                stateColor = 0xFFFF5555;
            } else {
                state = "Ready";
                stateColor = 0xFF55FF55;
            }
            // Right-aligned 4 pixels from the panel edge, measured per string because "Ready",
            // "Locked" and the seconds differ in width.
            int stateX = panelX + panelWidth - 4 - textRenderer.m_92895_(state);
            context.m_280056_(textRenderer, state, stateX, y + 2, stateColor, false);
        }
    }
}
