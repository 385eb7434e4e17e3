package com.selrorio.gui;

import com.selrorio.stats.PlayerStats;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Client-only HUD overlay for rendering player stats (level, mana, stamina, XP).
 */
public class PlayerStatsHudOverlay {
    // Client-side copy of player stats from server
    public static PlayerStats clientStats = new PlayerStats();
    
    private static long lastUpdateTime = 0;
    private static final long UPDATE_INTERVAL = 1000; // 1 second in milliseconds

    /**
     * Render the player stats HUD in the bottom left corner
     * Positioned above hotbar with proper spacing
     */
    public static void render(GuiGraphics context) {
        Minecraft client = Minecraft.m_91087_();
        // Nothing is drawn until a player exists and a class has been chosen.
        if (client.f_91074_ == null || clientStats == null || !clientStats.hasChosenClass()) return;

        PlayerStats stats = clientStats;
        Font textRenderer = client.f_91062_;
        int width = client.m_91268_().m_85445_();
        int height = client.m_91268_().m_85446_();
        
        // UI dimensions
        int barWidth = 110;
        int barHeight = 8;
        int barPadding = 4;
        int sectionPadding = 6;
        int textPadding = 2;
        
        // Calculate starting position (bottom left, above hotbar)
        int x = 8; // Left edge
        // With a height of 240: 240 - 3*12 - 6 - 20 = 178.
        int y = height - (3 * (barHeight + barPadding)) - sectionPadding - 20; // 20 pixels above hotbar
        
        // Calculate total panel height for background
        int panelWidth = barWidth + 16;
        // 3*12 + 6 + 16 = 58. With panelY = y - 10, a height of 240 spans rows 168 to 226.
        int panelHeight = (3 * (barHeight + barPadding)) + sectionPadding + 16;
        int panelX = x - 8;
        int panelY = y - 10;
        
        // Draw background panel
        context.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0x88000000);
        
        // Draw level text at the top of the panel
        String levelText = "Lv." + stats.getLevel();
        int levelTextWidth = textRenderer.m_92895_(levelText);
        // Centres the level text within the panel, not within the bars.
        int levelX = panelX + (panelWidth - levelTextWidth) / 2;
        int levelY = panelY + 4; // 4 pixels down from the top of the panel
        context.m_280056_(textRenderer, levelText, levelX, levelY, ChatFormatting.GOLD.m_126665_(), false);
        
        // --- MANA BAR ---
        int manaColor = stats.getManaBarColor();
        float mana = stats.getMana();
        float maxMana = stats.getMaxMana();
        // Uses float division. For example, 50/200 mana fills 0.25*110 = 27 px (27.5 truncated). A
        // maxMana of 0 leaves the bar empty.
        int manaBar = maxMana > 0 ? (int)((mana / maxMana) * barWidth) : 0;
        
        // Draw mana bar below the level text
        int manaBarY = levelY + textRenderer.f_92710_ + sectionPadding;
        // The 1 px border, the track and the fill are drawn in that order, so each one covers the
        // previous.
        context.m_280509_(x - 1, manaBarY - 1, x + barWidth + 1, manaBarY + barHeight + 1, 0xAA000000);
        context.m_280509_(x, manaBarY, x + barWidth, manaBarY + barHeight, 0xFF222244);
        context.m_280509_(x, manaBarY, x + manaBar, manaBarY + barHeight, manaColor);

        // Draw mana text in black
        String manaText = "Mana " + (int)mana + "/" + (int)maxMana;
        int manaTextWidth = textRenderer.m_92895_(manaText);
        int manaTextX = x + (barWidth - manaTextWidth) / 2;
        // Center text vertically on the bar
        int manaTextY = manaBarY + (barHeight - textRenderer.f_92710_) / 2;
        context.m_280056_(textRenderer, manaText, manaTextX, manaTextY, 0xFF000000, false); // Black text


        // --- STAMINA BAR ---
        int staminaColor = stats.getStaminaBarColor();
        int stamina = (int) stats.getStamina();
        int maxStamina = (int) stats.getMaxStamina();
        // Both values are truncated before the integer math. For example, 37.9/100 stamina gives
        // 37*110/100 = 40 px.
        int staminaBar = maxStamina > 0 ? (stamina * barWidth) / maxStamina : 0;
        
        // Draw stamina bar
        int staminaBarY = manaBarY + barHeight + barPadding;
        context.m_280509_(x - 1, staminaBarY - 1, x + barWidth + 1, staminaBarY + barHeight + 1, 0xAA000000);
        context.m_280509_(x, staminaBarY, x + barWidth, staminaBarY + barHeight, 0xFF444222);
        context.m_280509_(x, staminaBarY, x + staminaBar, staminaBarY + barHeight, staminaColor);
        
        // Draw stamina text in black
        String staminaText = "Stamina " + stamina + "/" + maxStamina;
        int staminaTextWidth = textRenderer.m_92895_(staminaText);
        int staminaTextX = x + (barWidth - staminaTextWidth) / 2;
        // Center text vertically on the bar
        int staminaTextY = staminaBarY + (barHeight - textRenderer.f_92710_) / 2;
        context.m_280056_(textRenderer, staminaText, staminaTextX, staminaTextY, 0xFF000000, false); // Black text


        // --- XP BAR ---
        int xp = stats.getXp();
        int xpToNextLevel = stats.getXpToNextLevel();
        int xpBarWidth = barWidth;
        int xpBarHeight = 6;
        int xpBarY = staminaBarY + barHeight + barPadding;
        
        // Calculate XP fill percentage (0-1)
        float xpProgress = (xpToNextLevel > 0) ? (float)xp / xpToNextLevel : 1.0f;
        int filledXpBar = (int)(xpProgress * xpBarWidth);
        
        // Draw XP bar
        context.m_280509_(x - 1, xpBarY - 1, x + xpBarWidth + 1, xpBarY + xpBarHeight + 1, 0xAA000000);
        context.m_280509_(x, xpBarY, x + xpBarWidth, xpBarY + xpBarHeight, 0xFF222222);
        context.m_280509_(x, xpBarY, x + filledXpBar, xpBarY + xpBarHeight, 0xFF00AAFF); // Light blue color

        // Draw XP percentage text
        String xpText = Math.round(xpProgress * 100) + "%";
        int xpTextWidth = textRenderer.m_92895_(xpText);
        int xpTextX = x + (xpBarWidth - xpTextWidth) / 2;
        // Center text vertically on the bar
        int xpTextY = xpBarY + (xpBarHeight - textRenderer.f_92710_) / 2;
        context.m_280056_(textRenderer, xpText, xpTextX, xpTextY, 0xFFB0F0FF, false);
    }
    
    /**
     * Get the total height of the UI
     */
    public static int getUIHeight() {
        // Computed separately from render's layout, so changes to the bar sizes there must be
        // repeated here. The total is 31+12+12+6+20 = 81, or 0 without a chosen class.
        if (clientStats == null || !clientStats.hasChosenClass()) return 0;
        int barHeight = 8;
        int barPadding = 4;
        int sectionPadding = 6;
        int xpBarHeight = 6;
        return (25 + sectionPadding) + // Level text + padding
               barHeight + barPadding + // Mana bar
               barHeight + barPadding + // Stamina bar
               xpBarHeight + // XP bar
               20; // Extra padding
    }
}
