/*
 * Declares access to a player's PlayerStats and a starter-kit received flag.
 */
package com.selrorio;

import com.selrorio.stats.PlayerStats;

public interface SelrorioPlayerStatsHolder {
    PlayerStats selrorio_getStats();

    boolean selrorio_hasReceivedStarterKit();
    void selrorio_setReceivedStarterKit(boolean value);
}
