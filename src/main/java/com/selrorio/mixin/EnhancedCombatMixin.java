/*
 * Intercepts the start of LivingEntity's hurt to replace the incoming damage with the mod's own
 * calculation. When source.m_7639_() is a ServerPlayer with a chosen class, the amount goes
 * through skill bonuses, is mapped to a DamageType and is passed to CombatSystem.calculateDamage.
 * The original call is then cancelled and the result is reapplied through m_6469_. If the source
 * is not a player but the target is a ServerPlayer, defensive skill multipliers are applied
 * instead. A per-entity flag, also set by selrorio_directDamage, marks damage that must pass
 * through without being processed again.
 */
package com.selrorio.mixin;

import com.selrorio.DirectDamageAccess;
import com.selrorio.Selrorio;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class EnhancedCombatMixin implements DirectDamageAccess {

    /**
     * Set only for the length of a reapplied m_6469_ call. If that call leads back into this
     * injection, the early return below lets it through unchanged rather than scaling it a second
     * time.
     */
    @Unique
    private boolean selrorio_directDamageFlag = false;

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void selrorio_enhancedCombat(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity target = (LivingEntity) (Object) this;

        // Skip if this is already processed by our system
        if (selrorio_directDamageFlag) {
            // Returning without touching cir lets the original hurt body run with the amount
            // exactly as given.
            return;
        }

        if (source.m_7639_() instanceof ServerPlayer attacker) {
            // Player attacking - enhance damage
            PlayerStats attackerStats = Selrorio.getPlayerStats(attacker);

            // A player with no stats, or with no class chosen yet, falls through to the unmodified
            // call.
            if (attackerStats == null || !attackerStats.hasChosenClass()) {
                return; // Let vanilla handle
            }

            // Determine damage type from vanilla damage source
            DamageType damageType = getDamageTypeFromSource(source);

            // Apply skill bonuses to damage before calculation
            float enhancedDamage = applySkillBonuses(amount, attackerStats, attacker);

            // Use our enhanced combat system
            CombatSystem.CombatResult result = CombatSystem.calculateDamage(
                    attacker, target, enhancedDamage, damageType, attackerStats
            );

            // Cancel vanilla damage
            cir.setReturnValue(false);

            // Apply our enhanced damage if successful
            if (result.finalDamage > 0) {
                // Set flag to prevent recursion
                selrorio_directDamageFlag = true;

                // Apply the damage through the vanilla hurt method
                boolean success = target.m_6469_(source, result.finalDamage);

                // Cleared straight after the call so the next hit on this entity is processed
                // normally.
                selrorio_directDamageFlag = false;

                // Send combat feedback
                sendEnhancedCombatFeedback(attacker, result);

                // The outcome of the reapplied call replaces the false set above.
                cir.setReturnValue(success);
            } else if (result.wasDodged) {
                // Attack was dodged
                sendEnhancedCombatFeedback(attacker, result);
                // Both this branch and a result with no positive damage that was not dodged end
                // with hurt returning false; only a dodge also sends feedback.
                cir.setReturnValue(false);
            }

        } else if (target instanceof ServerPlayer defender) {
            // Player being attacked - apply defensive bonuses
            PlayerStats defenderStats = Selrorio.getPlayerStats(defender);
            if (defenderStats != null) {
                // Example: 10 damage of a matching magic type with both nodes unlocked gives 10 ×
                // 0.75 × 0.9 = 6.75.
                float modifiedDamage = applyDefensiveBonuses(amount, source, defenderStats);
                // With neither node unlocked both multiplications are skipped, the values stay
                // equal, and the original call proceeds uncancelled.
                if (modifiedDamage != amount) {
                    // Cancel and reapply with modified damage
                    cir.setReturnValue(false);
                    selrorio_directDamageFlag = true;
                    boolean success = target.m_6469_(source, modifiedDamage);
                    selrorio_directDamageFlag = false;
                    cir.setReturnValue(success);
                }
            }
        }
    }

    /**
     * Multipliers stack. For example, 10 becomes 11.5 with combat_mastery, and 17.25 if the crit
     * roll also hits. This roll is separate from any critical that CombatSystem reports.
     */
    @Unique
    private float applySkillBonuses(float damage, PlayerStats stats, ServerPlayer attacker) {
        float enhancedDamage = damage;

        // Combat mastery - bonus damage
        if (stats.isSkillNodeUnlocked("combat_mastery")) {
            enhancedDamage *= 1.15f;
        }

        // Critical hit chance
        if (stats.isSkillNodeUnlocked("critical_hit")) {
            // 5% crit chance
            float critChance = 0.05f;
            // The bonus applies when m_188501_ on the level's f_46441_ returns below 0.05.
            if (attacker.m_9236_().f_46441_.m_188501_() < critChance) {
                enhancedDamage *= 1.5f;
                attacker.m_213846_(Component.m_237113_("Enhanced Critical Hit!").m_130940_(ChatFormatting.GOLD));
            }
        }

        return enhancedDamage;
    }

    @Unique
    private float applyDefensiveBonuses(float damage, DamageSource source, PlayerStats stats) {
        float modifiedDamage = damage;

        // Magic resistance
        if (stats.isSkillNodeUnlocked("magic_resistance")) {
            // These are the same two DamageTypes entries that getDamageTypeFromSource maps to
            // ENERGY.
            if (source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_)) {
                modifiedDamage *= 0.75f; // 25% reduction
            }
        }

        // General defense
        if (stats.isSkillNodeUnlocked("damage_reduction")) {
            modifiedDamage *= 0.9f; // 10% reduction
        }

        return modifiedDamage;
    }

    /**
     * Checks run in order and the first match wins; any source not listed becomes PHYSICAL.
     */
    @Unique
    private DamageType getDamageTypeFromSource(DamageSource source) {
        // Map Minecraft damage sources to our damage types
        if (source.m_276093_(DamageTypes.f_268468_) || source.m_276093_(DamageTypes.f_268631_)) {
            return DamageType.FIRE;
        }
        if (source.m_276093_(DamageTypes.f_268450_)) {
            return DamageType.LIGHTNING;
        }
        if (source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_)) {
            return DamageType.ENERGY;
        }
        if (source.m_276093_(DamageTypes.f_268444_)) {
            return DamageType.COLD;
        }

        // Default to physical for most sources
        return DamageType.PHYSICAL;
    }

    /**
     * The checks run in a fixed order. A dodge replaces the whole message and drops the critical
     * tag, while a block is checked last, so its suffix and blue colour win. A crit that was also
     * blocked, with finalDamage 12.5, reads "12.5 <display name> damage (CRITICAL!) (Blocked)".
     */
    @Unique
    private void sendEnhancedCombatFeedback(ServerPlayer player, CombatSystem.CombatResult result) {
        String message;
        ChatFormatting color = ChatFormatting.WHITE;

        // Build the combat message
        message = String.format("%.1f %s damage", result.finalDamage, result.damageType.getDisplayName());

        if (result.wasCritical) {
            message += " (CRITICAL!)";
            color = ChatFormatting.GOLD;
        }

        if (result.wasDodged) {
            message = "DODGED!";
            color = ChatFormatting.GRAY;
        }

        if (result.wasBlocked) {
            message += " (Blocked)";
            color = ChatFormatting.BLUE;
        }

        // Send to player
        player.m_5661_(Component.m_237113_(message).m_130940_(color), true);
    }

    /**
     * Applies the amount with the flag set, so the hurt injection returns at once and the value
     * reaches the target without bonuses, mapping or CombatSystem.
     */
    @Override
    public void selrorio_directDamage(DamageSource source, float amount) {
        LivingEntity entity = (LivingEntity) (Object) this;
        selrorio_directDamageFlag = true;
        entity.m_6469_(source, amount);
        selrorio_directDamageFlag = false;
    }
}
