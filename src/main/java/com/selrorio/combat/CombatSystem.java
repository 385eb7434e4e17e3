/*
 * Turns a raw hit into a CombatResult by rolling dodge and critical hits, then applying
 * damage-type modifiers and shield reduction. calculateDamage is the core: dealDamage wraps it and
 * pushes finalDamage into the target through DirectDamageAccess. performMeleeAttack and
 * performRangedAttack first scale weapon damage with the player's stats and then only calculate.
 * Player stats come from Selrorio.getPlayerStats, and a Harvester attacker gains mana as a side
 * effect of calculating.
 */
package com.selrorio.combat;

import com.selrorio.DirectDamageAccess;
import com.selrorio.Selrorio;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.Random;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Combat system for Selrorio
 * Handles damage calculations, critical hits, damage types, and combat mechanics
 */
public class CombatSystem {

    /**
     * Outcome of one hit. From calculateDamage, a dodged result always has finalDamage 0 and never
     * has wasCritical or wasBlocked set.
     */
    public static class CombatResult {
        public final float finalDamage;
        public final boolean wasCritical;
        public final boolean wasDodged;
        public final boolean wasBlocked;
        public final DamageType damageType;

        public CombatResult(float finalDamage, boolean wasCritical, boolean wasDodged, boolean wasBlocked, DamageType damageType) {
            this.finalDamage = finalDamage;
            this.wasCritical = wasCritical;
            this.wasDodged = wasDodged;
            this.wasBlocked = wasBlocked;
            this.damageType = damageType;
        }
    }

    /**
     * Calculates final damage dealt from attacker to target
     */
    public static CombatResult calculateDamage(LivingEntity attacker, LivingEntity target, float baseDamage,
                                               DamageType damageType, PlayerStats attackerStats) {

        // A new Random is made on each call; the dodge roll and the crit roll are separate draws
        // from it.
        Random random = new Random();
        PlayerStats targetStats = null;

        // Only players get PlayerStats here, so a mob target leaves targetStats null and skips
        // dodge, type modifiers and blocking below.
        if (target instanceof Player) {
            targetStats = Selrorio.getPlayerStats((Player) target);
        }

        // Check for dodge
        boolean wasDodged = false;
        if (targetStats != null) {
            float dodgeChance = targetStats.getDodgeChance();
            // nextFloat()*100 falls in [0,100), so dodgeChance works as a percentage: 25 gives a
            // 25% dodge, 0 never dodges, and 100 or more always does.
            if (random.nextFloat() * 100 < dodgeChance) {
                wasDodged = true;
                // A dodge returns at once, so no crit roll, type modifier, shield or Harvester
                // mana applies.
                return new CombatResult(0, false, true, false, damageType);
            }
        }

        // Calculate base damage
        float damage = baseDamage;
        boolean wasCritical = false;

        // Apply critical hit
        if (attackerStats != null) {
            float critChance = attackerStats.getCriticalChance();
            // Crit chance is a percentage rolled the same way; getCriticalDamage is a multiplier,
            // so 1.5 turns 10 damage into 15.
            if (random.nextFloat() * 100 < critChance) {
                wasCritical = true;
                damage *= attackerStats.getCriticalDamage();
            }
        }

        // Apply damage type modifiers
        if (targetStats != null) {
            // The modifier is looked up by the damage type's display name and multiplied in; 1.0
            // leaves damage unchanged.
            float typeModifier = targetStats.getDamageTypeModifier(damageType.getDisplayName());
            damage *= typeModifier;
        }

        // Check for blocking/shields
        boolean wasBlocked = false;
        if (targetStats != null) {
            float originalDamage = damage;
            // The value takeDamage returns replaces damage. The hit counts as blocked only if the
            // result is below 80% of what went in: for 10 in, 7.9 out is blocked but 8 out is not.
            damage = targetStats.takeDamage(damage, (Player) target);
            wasBlocked = damage < originalDamage * 0.8f; // Consider it blocked if damage reduced by 20%+
        }

        // Harvesters gain mana from damage dealt
        if (attackerStats != null && attackerStats.getClassType() == PlayerStats.ClassType.HARVESTER && damage > 0) {
            // The int cast truncates, so 12 damage gives 2.4, which becomes 2 mana, and any hit
            // under 5 damage gives none. The attacker is cast to Player, so Harvester stats here
            // need a player attacker.
            int manaGain = (int)(damage * 0.2f); // 20% mana from damage dealt
            attackerStats.setMana(attackerStats.getMana() + manaGain, (Player) attacker);
        }

        return new CombatResult(damage, wasCritical, wasDodged, wasBlocked, damageType);
    }

    /**
     * Applies damage to the target using direct HP manipulation
     */
    public static CombatResult dealDamage(LivingEntity attacker, LivingEntity target, float baseDamage,
                                          DamageType damageType, PlayerStats attackerStats) {

        // Damage is applied only when finalDamage is positive and the target implements
        // DirectDamageAccess. In every other case, such as a dodge, the result comes back with
        // nothing applied.
        CombatResult result = calculateDamage(attacker, target, baseDamage, damageType, attackerStats);

        // Apply the final damage using direct damage access
        if (result.finalDamage > 0 && target instanceof DirectDamageAccess) {
            DamageSource source = getDamageSource(attacker, damageType);
            DirectDamageAccess damageAccess = (DirectDamageAccess) target;

            // Use direct damage method
            damageAccess.selrorio_directDamage(source, result.finalDamage);
        }

        return result;
    }

    /**
     * Gets the appropriate damage source based on damage type
     */
    private static DamageSource getDamageSource(LivingEntity attacker, DamageType damageType) {
        // Physical hits build a source that takes the attacker as its argument, with a separate
        // variant when the attacker is a player. Fire, cold and lightning each get their own
        // source, and the six magical types share one. Any other type, such as HEALING, PROTECTION
        // or NONE, falls to default.
        switch (damageType) {
            case PHYSICAL:
                return attacker instanceof Player player
                        ? attacker.m_269291_().m_269075_(player)
                        : attacker.m_269291_().m_269333_(attacker);
            case FIRE:
                return attacker.m_269291_().m_269549_();
            case COLD:
                return attacker.m_269291_().m_269109_();
            case LIGHTNING:
                return attacker.m_269291_().m_269548_();
            case HOLY:
            case DARK:
            case VOID:
            case ENERGY:
            case PSYCHIC:
            case CORRUPTION:
                return attacker.m_269291_().m_269425_(); // Magic damage
            default:
                return attacker.m_269291_().m_269264_(); // Generic
        }
    }

    /**
     * Performs a physical attack with weapon
     */
    public static CombatResult performMeleeAttack(Player player, LivingEntity target, float weaponDamage) {
        PlayerStats stats = Selrorio.getPlayerStats(player);
        // Without stats, the weapon damage comes back unchanged, with no rolls and no type
        // modifiers.
        if (stats == null) return new CombatResult(weaponDamage, false, false, false, DamageType.PHYSICAL);

        float finalDamage = stats.calculatePhysicalDamage(weaponDamage);
        // This only calculates the result. Nothing is applied to the target here, unlike
        // dealDamage.
        return calculateDamage(player, target, finalDamage, DamageType.PHYSICAL, stats);
    }

    /**
     * Performs a ranged attack
     */
    public static CombatResult performRangedAttack(Player player, LivingEntity target, float projectileDamage) {
        PlayerStats stats = Selrorio.getPlayerStats(player);
        if (stats == null) return new CombatResult(projectileDamage, false, false, false, DamageType.PHYSICAL);

        // Projectile damage is cut to 80% before the stat scaling, so 10 becomes 8 when it is
        // passed to calculatePhysicalDamage.
        float finalDamage = stats.calculatePhysicalDamage(projectileDamage * 0.8f); // Slightly weaker than melee
        return calculateDamage(player, target, finalDamage, DamageType.PHYSICAL, stats);
    }
}
