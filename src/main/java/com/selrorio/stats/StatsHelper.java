/*
 * Fetches a player's stats from the main mod class and reports whether a server player has already
 * received the starter kit.
 */
package com.selrorio.stats;

import com.selrorio.Selrorio;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Static utility for getting player stats.
 */
public class StatsHelper {

    public static PlayerStats getStats(Player player) {
        return Selrorio.getPlayerStats(player);
    }

    public static boolean hasReceivedStarterKit(ServerPlayer player) {
        PlayerStats stats = getStats(player);
        // A null stats result counts as not having received the kit.
        return stats != null && stats.hasReceivedStarterKit();
    }
}
