/*
 * Declares a single hook for applying a damage amount from a DamageSource.
 */
package com.selrorio;

import net.minecraft.world.damagesource.DamageSource;

public interface DirectDamageAccess {
    void selrorio_directDamage(DamageSource source, float amount);
}
