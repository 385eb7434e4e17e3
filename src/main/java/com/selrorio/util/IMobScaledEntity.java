package com.selrorio.util;

/**
 * Implemented by mobs that carry the level used to scale them.
 */
public interface IMobScaledEntity {

    /**
     * The key used to persist the scaled level.
     */
    String SCALED_LEVEL_KEY = "SelrorioScaledLevel";

    /**
     * Returns the level used for scaling this mob.
     *
     * @return scaled level
     */
    int selrorio_getScaledLevel();
}
