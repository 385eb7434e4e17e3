/*
 * Maps each class's four spell keys to spell definitions and casts them, mostly through separate
 * ability classes. SpellType holds each spell's costs, cooldown, damage type, registry id and
 * ability class. createSpell picks one SpellType by class and key and wraps it in a Spell along
 * with the caster and their PlayerStats. A Spell first uses the ability registered in
 * AbilityRegistry, then a freshly built instance. Only when both are missing does it fall back to
 * a built-in path that checks and spends resources itself and has real effects only for HEAL and
 * SANCTUARY.
 */
package com.selrorio.combat;

import com.selrorio.Selrorio;
import com.selrorio.abilities.Ability;
import com.selrorio.abilities.AbilityRegistry;
import com.selrorio.abilities.echo.ChaosWaveAbility;
import com.selrorio.abilities.echo.MindBreakAbility;
import com.selrorio.abilities.echo.ShadowStrikeAbility;
import com.selrorio.abilities.echo.VoidEmbraceAbility;
import com.selrorio.abilities.guardian.AegisAbility;
import com.selrorio.abilities.guardian.FortressAbility;
import com.selrorio.abilities.guardian.ShieldBashAbility;
import com.selrorio.abilities.guardian.TauntAbility;
import com.selrorio.abilities.harvester.EnergyBoltAbility;
import com.selrorio.abilities.harvester.OverloadAbility;
import com.selrorio.abilities.harvester.PowerDrainAbility;
import com.selrorio.abilities.harvester.RealityRiftAbility;
import com.selrorio.abilities.mender.DivineLightAbility;
import com.selrorio.abilities.mender.HealAbility;
import com.selrorio.abilities.mender.PurifyAbility;
import com.selrorio.abilities.mender.SanctuaryAbility;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Spell system that uses individual ability classes
 */
public class SpellSystem {

    /**
     * Each constant lists display name, mana cost, stamina cost, cooldown in ticks (20 per second,
     * so 100 is five seconds), damage type, AbilityRegistry id and implementing class. Each class
     * has four constants, declared in the same order getClassSpells returns them.
     */
    public enum SpellType {
        // Mender Spells
        HEAL("Restoration", 25, 0, 100, DamageType.HEALING, "heal", HealAbility.class),
        SANCTUARY("Sacred Ground", 40, 0, 200, DamageType.HEALING, "sanctuary", SanctuaryAbility.class),
        PURIFY("Cleanse Corruption", 30, 15, 150, DamageType.HOLY, "purify", PurifyAbility.class),
        DIVINE_LIGHT("Radiant Burst", 50, 0, 300, DamageType.HOLY, "divine_light", DivineLightAbility.class),

        // Harvester Spells
        ENERGY_BOLT("Tesseract Bolt", 15, 5, 80, DamageType.ENERGY, "energy_bolt", EnergyBoltAbility.class),
        POWER_DRAIN("Siphon Energy", 20, 10, 120, DamageType.ENERGY, "power_drain", PowerDrainAbility.class),
        OVERLOAD("Energy Overload", 35, 20, 250, DamageType.ENERGY, "overload", OverloadAbility.class),
        REALITY_RIFT("Dimensional Tear", 60, 30, 400, DamageType.VOID, "reality_rift", RealityRiftAbility.class),

        // Echo Spells
        SHADOW_STRIKE("Dark Impulse", 20, 15, 100, DamageType.DARK, "shadow_strike", ShadowStrikeAbility.class),
        CHAOS_WAVE("Corruption Pulse", 30, 20, 180, DamageType.CORRUPTION, "chaos_wave", ChaosWaveAbility.class),
        MIND_BREAK("Psychic Shatter", 25, 25, 200, DamageType.PSYCHIC, "mind_break", MindBreakAbility.class),
        VOID_EMBRACE("Embrace the Void", 45, 35, 350, DamageType.VOID, "void_embrace", VoidEmbraceAbility.class),

        // Guardian Spells
        SHIELD_BASH("Protective Strike", 10, 20, 60, DamageType.PHYSICAL, "shield_bash", ShieldBashAbility.class),
        AEGIS("Barrier of Light", 30, 15, 150, DamageType.PROTECTION, "aegis", AegisAbility.class),
        TAUNT("Challenge", 15, 10, 100, DamageType.NONE, "taunt", TauntAbility.class),
        FORTRESS("Unbreakable Will", 40, 25, 300, DamageType.PROTECTION, "fortress", FortressAbility.class);

        private final String displayName;
        private final int manaCost;
        private final int staminaCost;
        private final int cooldownTicks;
        private final DamageType damageType;
        private final String abilityId;
        private final Class<? extends Ability> abilityClass;

        SpellType(String displayName, int manaCost, int staminaCost, int cooldownTicks,
                  DamageType damageType, String abilityId, Class<? extends Ability> abilityClass) {
            this.displayName = displayName;
            this.manaCost = manaCost;
            this.staminaCost = staminaCost;
            this.cooldownTicks = cooldownTicks;
            this.damageType = damageType;
            this.abilityId = abilityId;
            this.abilityClass = abilityClass;
        }

        public String getDisplayName() { return displayName; }
        public int getManaCost() { return manaCost; }
        public int getStaminaCost() { return staminaCost; }
        public int getCooldownTicks() { return cooldownTicks; }
        public DamageType getDamageType() { return damageType; }
        public String getAbilityId() { return abilityId; }
        public Class<? extends Ability> getAbilityClass() { return abilityClass; }

        /**
         * Gets the corresponding Ability instance for this spell
         */
        public Ability getAbility() {
            // Returns whatever the registry holds under abilityId. Callers in this file treat null
            // as missing and fall back to createAbilityInstance.
            return AbilityRegistry.getAbility(abilityId);
        }

        /**
         * Creates a new instance of the ability (for ensuring fresh state)
         */
        public Ability createAbilityInstance() {
            try {
                // Needs a no-argument constructor. Any reflective failure, including a constructor
                // that throws, is printed to stderr and becomes null rather than propagating.
                return abilityClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                System.err.println("Failed to create ability instance for " + abilityId + ": " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Represents an active spell with its parameters and effects
     */
    public static class Spell {
        private final SpellType spellType;
        private final Player caster;
        private final PlayerStats stats;
        private final Level world;
        private final Ability ability;

        public Spell(SpellType spellType, Player caster, PlayerStats stats) {
            this.spellType = spellType;
            this.caster = caster;
            this.stats = stats;
            // The level is read once at construction. The ability is then taken from the registry
            // first, then built by reflection, and may still be null.
            this.world = caster.m_9236_();
            // Get the individual ability instance
            this.ability = spellType.getAbility() != null ? spellType.getAbility() : spellType.createAbilityInstance();
        }

        /**
         * Casts the spell using the individual ability class
         */
        public boolean cast(char abilityKey) {
            if (ability != null) {
                // The boolean from use is returned unchanged. The legacy path below is reached
                // only when ability is null.
                return ability.use(caster, abilityKey);
            } else {
                System.err.println("Warning: No individual ability found for " + spellType.getAbilityId() + ", using legacy system");
                return castLegacySpell(abilityKey);
            }
        }

        /**
         * Legacy spell casting - should not be used anymore
         * This is here just in case an ability class is missing
         */
        private boolean castLegacySpell(char abilityKey) {
            // canCastSpell gets mana, stamina and cooldown so it can refuse the cast; when it
            // does, nothing is spent and no effect runs.
            if (!stats.canCastSpell(abilityKey, spellType.getManaCost(),
                    spellType.getStaminaCost(), spellType.getCooldownTicks())) {
                return false;
            }

            // Echo: 15% chance to cast without spending resources
            if (stats.getClassType() == PlayerStats.ClassType.ECHO) {
                // The Echo roll comes only after canCastSpell has passed, so the resources must
                // still be available. On a hit (15%), the effect runs and the cooldown is set, but
                // castSpell is skipped, so no mana or stamina is spent.
                if (new Random().nextFloat() < 0.15f) {
                    executeLegacySpellEffect();
                    stats.setAbilityCooldown(abilityKey, spellType.getCooldownTicks());
                    return true;
                }
            }

            // Use resources
            stats.castSpell(abilityKey, spellType.getManaCost(),
                    spellType.getStaminaCost(), spellType.getCooldownTicks(), caster);

            // Execute minimal spell effect (should be very basic since we use individual classes)
            executeLegacySpellEffect();
            return true;
        }

        /**
         * Minimal legacy effects - just for fallback
         */
        private void executeLegacySpellEffect() {
            System.err.println("Using legacy spell effect for " + spellType.getDisplayName() +
                    " - consider implementing individual ability class");

            // Both heals scale linearly with spellPower. With spellPower 20, HEAL restores 8 + 6 =
            // 14 and SANCTUARY restores 3 + 2 = 5 to each player found.
            float spellPower = stats.getSpellPower();

            switch (spellType) {
                case HEAL -> {
                    float healAmount = 8.0f + spellPower * 0.3f;
                    caster.m_5634_(healAmount);
                    spawnParticles(ParticleTypes.f_123750_, 10);
                    playSound(SoundEvents.f_11736_);
                }
                case SANCTUARY -> {
                    float healAmount = 3.0f + spellPower * 0.1f;
                    // The query region is built from the caster's bounding box with 8 as its
                    // range, and the filter keeps only Player entities.
                    List<LivingEntity> nearbyEntities = world.m_6443_(LivingEntity.class,
                            caster.m_20191_().m_82400_(8),
                            (entity) -> entity instanceof Player);
                    for (LivingEntity entity : nearbyEntities) {
                        entity.m_5634_(healAmount);
                    }
                    spawnParticles(ParticleTypes.f_123809_, 20);
                    playSound(SoundEvents.f_11737_);
                }
                // Every other spell type has no legacy effect here; it only logs and shows a small
                // particle and sound cue.
                default -> {
                    System.err.println("No legacy implementation for " + spellType.getDisplayName());
                    spawnParticles(ParticleTypes.f_123762_, 5);
                    playSound(SoundEvents.f_12216_.m_203334_());
                }
            }
        }

        // Legacy helper methods
        private List<LivingEntity> getTargetsInRange(double range) {
            return world.m_6443_(LivingEntity.class,
                    caster.m_20191_().m_82400_(range),
                    entity -> entity != caster && !entity.m_7307_(caster));
        }

        private LivingEntity getTargetInLookDirection(double range) {
            Vec3 eyePos = caster.m_146892_();
            Vec3 lookDirection = caster.m_20154_();

            List<LivingEntity> entities = world.m_6443_(LivingEntity.class,
                    caster.m_20191_().m_82369_(lookDirection.m_82490_(range)).m_82400_(1.0),
                    entity -> entity != caster && !entity.m_7307_(caster));

            return entities.isEmpty() ? null : entities.get(0);
        }

        private void spawnParticles(ParticleOptions particle, int count) {
            // Returns early when world.f_46443_ is set. Otherwise world is cast to ServerLevel
            // below, and that cast throws ClassCastException for any other Level type.
            if (world.f_46443_) return;
            for (int i = 0; i < count; i++) {
                // For draws in [0,1), the x and z offsets span -1 to +1 and the y offset spans 0
                // to 2 from the caster's coordinates. For example, a draw of 0.75 gives +0.5 on x.
                double x = caster.m_20185_() + (world.f_46441_.m_188500_() - 0.5) * 2;
                double y = caster.m_20186_() + world.f_46441_.m_188500_() * 2;
                double z = caster.m_20189_() + (world.f_46441_.m_188500_() - 0.5) * 2;
                ((ServerLevel) world).m_8767_(particle, x, y, z, 1, 0, 0, 0, 0.1);
            }
        }

        private void playSound(SoundEvent sound) {
            // The sound is placed at the caster's block position in the PLAYERS category, with
            // volume and pitch both 1.0.
            world.m_5594_(null, caster.m_20183_(), sound,
                    SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Gets available spells for a given class
     */
    public static SpellType[] getClassSpells(PlayerStats.ClassType classType) {
        // Array position is the key slot createSpell uses: 0 is z, 1 is x, 2 is c, 3 is v. NONE
        // gets an empty array. Because this is a switch expression over the enum with no default,
        // adding a ClassType constant that is not covered here breaks compilation.
        return switch (classType) {
            case MENDER -> new SpellType[]{SpellType.HEAL, SpellType.SANCTUARY, SpellType.PURIFY, SpellType.DIVINE_LIGHT};
            case HARVESTER -> new SpellType[]{SpellType.ENERGY_BOLT, SpellType.POWER_DRAIN, SpellType.OVERLOAD, SpellType.REALITY_RIFT};
            case ECHO -> new SpellType[]{SpellType.SHADOW_STRIKE, SpellType.CHAOS_WAVE, SpellType.MIND_BREAK, SpellType.VOID_EMBRACE};
            case GUARDIAN -> new SpellType[]{SpellType.SHIELD_BASH, SpellType.AEGIS, SpellType.TAUNT, SpellType.FORTRESS};
            case NONE -> new SpellType[]{};
        };
    }

    /**
     * Gets the actual Ability instances for a given class
     */
    public static Ability[] getClassAbilities(PlayerStats.ClassType classType) {
        SpellType[] spells = getClassSpells(classType);
        Ability[] abilities = new Ability[spells.length];

        // Keeps the order of getClassSpells. A slot stays null when neither the registry nor
        // reflection yields an ability.
        for (int i = 0; i < spells.length; i++) {
            abilities[i] = spells[i].getAbility();
            if (abilities[i] == null) {
                abilities[i] = spells[i].createAbilityInstance();
            }
        }

        return abilities;
    }

    /**
     * Gets a spell type by ability ID
     */
    public static SpellType getSpellTypeFromAbilityId(String abilityId) {
        // Scans all constants and returns the first id match; an unknown or null id returns null.
        for (SpellType spellType : SpellType.values()) {
            if (spellType.getAbilityId().equals(abilityId)) {
                return spellType;
            }
        }
        return null;
    }

    /**
     * Creates a Spell instance for casting
     */
    public static Spell createSpell(PlayerStats.ClassType classType, char key, Player caster, PlayerStats stats) {
        SpellType[] spells = getClassSpells(classType);

        // Keys are case-insensitive, so 'Z' and 'z' both pick slot 0; any other key maps to -1.
        int index = switch (Character.toLowerCase(key)) {
            case 'z' -> 0;
            case 'x' -> 1;
            case 'c' -> 2;
            case 'v' -> 3;
            default -> -1;
        };

        // The bounds check rejects -1, and it also rejects every key for NONE, whose array is
        // empty, so those cases return null.
        if (index >= 0 && index < spells.length) {
            return new Spell(spells[index], caster, stats);
        }

        return null;
    }

    /**
     * Utility method to verify all ability classes are properly implemented
     */
    public static void verifyAbilityClasses() {
        Selrorio.LOGGER.info("Verifying individual ability classes...");
        // Each spell gets a freshly built instance rather than the registry one. One info line is
        // logged per spell, whether it succeeds or fails, so a failure never stops the loop.
        for (SpellType spellType : SpellType.values()) {
            try {
                Ability ability = spellType.createAbilityInstance();
                if (ability != null) {
                    Selrorio.LOGGER.info("✓ " + spellType.getAbilityId() + " -> " + spellType.getAbilityClass().getSimpleName());
                } else {
                    Selrorio.LOGGER.info("✗ " + spellType.getAbilityId() + " -> Failed to create instance");
                }
            } catch (Exception e) {
                Selrorio.LOGGER.info("✗ " + spellType.getAbilityId() + " -> " + e.getMessage());
            }
        }
        Selrorio.LOGGER.info("Ability verification complete.");
    }
}
