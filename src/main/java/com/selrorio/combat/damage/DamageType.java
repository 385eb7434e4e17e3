/*
 * A fixed list of damage categories, each pairing a display label with a packed 32-bit color
 * constant. Besides the elemental kinds, it includes HEALING, PROTECTION and a NONE entry colored
 * white.
 */
package com.selrorio.combat.damage;

public enum DamageType {
    /**
     * Every color constant has FF in its top byte; the trailing comments name the hue.
     */
    PHYSICAL("Physical", 0xFFFF6B6B),        // Light Red
    FIRE("Fire", 0xFFFF8E53),                // Orange
    COLD("Cold", 0xFF74C0FC),                // Light Blue
    LIGHTNING("Lightning", 0xFFFFF3A0),      // Light Yellow
    ENERGY("Energy", 0xFFA78BFA),            // Lavender
    DARK("Dark", 0xFF8E8E93),                // Gray
    HOLY("Holy", 0xFFFFF176),                // Yellow
    CORRUPTION("Corruption", 0xFF6BCF7F),    // Green
    PSYCHIC("Psychic", 0xFFFF8CC8),          // Pink
    VOID("Void", 0xFF4C1D95),                // Dark Purple
    HEALING("Healing", 0xFF4ADE80),          // Bright Green
    PROTECTION("Protection", 0xFF60A5FA),    // Blue
    TESSARECTION("Tessarection", 0xFFB4A0FF),// Light Purple
    NONE("None", 0xFFFFFFFF);                // White

    private final String displayName;
    private final int color;

    DamageType(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getColor() {
        return color;
    }
}
