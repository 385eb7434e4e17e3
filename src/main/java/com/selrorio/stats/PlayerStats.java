/*
 * Holds one player's RPG state and derives combat numbers from it. That state covers class, four
 * attributes, mana and stamina pools, XP and level, unlocks for the Z, X, C and V ability keys,
 * per-key cooldowns and unlocked skill nodes. Setters that take a Player push the whole object
 * through PlayerStatsSyncPacket when that player is a ServerPlayer; the overloads without a player
 * and the add methods only change fields. Cooldowns are kept in seconds and count down through
 * tickCooldowns, which subtracts one 50 ms step per call. addXp levels the player up and, for a
 * server player, hands off to handleAbilityLevelUp, which unlocks keys, sends chat lines, plays a
 * sound and spawns particles. toNbt and fromNbt save and restore the stats, unlocks, skill nodes
 * and cooldowns, with the cooldowns in a nested tag.
 */
package com.selrorio.stats;

import com.selrorio.Selrorio;
import com.selrorio.combat.SpellSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.skills.SkillTreeSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

/**
 * The chosen class sets the base attributes and pool sizes. Skill nodes and level-ups add on top
 * of those bases, and most derived combat values combine one attribute with a fixed per-class
 * modifier.
 */
public class PlayerStats {
    // Player data
    private float mana;
    /**
     * Current stamina and the mana above it are held between 0 and their maximums by the setMana
     * and setStamina setters, but fromNbt and addStamina write these fields without that lower
     * bound.
     */
    private float stamina;
    private float maxMana;
    private float maxStamina;
    private int strength;
    private int agility;
    private int vitality;
    private int intelligence;
    /**
     * This flag is independent of classType: setClassType never changes it. handleAbilityLevelUp
     * and checkAbilityUnlocks do nothing while it is false.
     */
    private boolean hasChosenClass = false;
    
    // Progression data
    private int xp = 0;
    /**
     * Level starts at 1, and xp holds only the progress inside the current level, because addXp
     * subtracts each threshold it crosses.
     */
    private int level = 1;
    private int attributePoints = 0;
    private int skillPoints = 0;
    
    // Ability unlocks - basic abilities unlocked by default
    private boolean abilityZUnlocked = true;
    /**
     * Only Z starts unlocked. The others turn on through level-ups, the early-unlock skill nodes,
     * setAbilityUnlocked or a loaded save.
     */
    private boolean abilityXUnlocked = false;
    private boolean abilityCUnlocked = false;
    private boolean abilityVUnlocked = false;
    
    // Track if player has received their starter kit
    private boolean receivedStarterKit = false;

    /**
     * Seconds remaining per upper-case key. The constructor seeds Z, X, C and V, and every
     * accessor upper-cases its key, so 'z' and 'Z' share one entry.
     */
    private final Map<Character, Float> abilityCooldowns = new HashMap<>();
    /**
     * Full length in seconds of the last cooldown started per key. getAbilityCooldownPercentage
     * divides by it, so a zero here reads as "no progress to show".
     */
    private final Map<Character, Float> abilityCooldownDurations = new HashMap<>();
    /**
     * Wall-clock milliseconds from System.currentTimeMillis when a key's cooldown was last set
     * above zero. It is saved and loaded, but the countdown itself runs only from
     * abilityCooldowns.
     */
    private final Map<Character, Long> abilityLastUsed = new HashMap<>();

    /**
     * Skill node ids; being a set, unlocking the same id twice stores it once.
     */
    private Set<String> unlockedSkillNodes = new HashSet<>();

    
    // Class-specific data
    private ClassType classType;
    /**
     * Accumulated by addHealthRegen and saved in NBT; nothing in this class reads it back into a
     * calculation.
     */
    private float healthRegen;
    private boolean secondWindEnabled;
    private int defense;
    /**
     * Counted in ticks: tickCooldowns lowers it by one per call, and activateSecondWind sets it to
     * 6000, which getSecondWindCooldownSeconds reports as 300 seconds.
     */
    private int secondWindCooldown;
    private int magicDefense;
    /**
     * Filled per damage type by setMagicDamageReduction and kept only in memory; toNbt does not
     * write it.
     */
    private final Map<DamageType, Double> magicDamageReductions = new HashMap<>();
    
    // Class types
    public enum ClassType {
        /**
         * Each constant carries lore text returned through getClassLore. NONE is the class every
         * new PlayerStats starts with, and the one fromNbt falls back to when a saved name no
         * longer matches a constant.
         */
        MENDER("Healers and restorers, Menders feel the planet's pain like a blazing fire in their soul.\n" +
               " They draw upon ancient energies and Tesseraction fragments to mend the world's wounds, stabilize volatile Rifts,\n" +
               " and even heal the twisted Echoes, believing true power lies in harmony and restoration."),
        HARVESTER("Masters of raw power, Harvesters see the Great Sundering as an unparalleled opportunity. They relentlessly seek and absorb Tesseraction Core fragments,\n" +
                  " channeling this untamed energy for immense strength and to reshape reality to their will, believing absolute control forges destiny."),
        ECHO("Mysterious and elusive, Echoes are twisted beings born from the chaotic energies of the Sundering, guarding the most unstable regions.\n" +
             " They manipulate sound and shadow to confound their foes and corrupt the world around them, embodying the lingering chaos that threatens to consume all."),
        GUARDIAN("Stalwart defenders, Guardians stand as a bulwark against the encroaching corruption and the unchecked ambition of Harvesters.\n" +
                 " They shield their companions and stand firm against any threat, understanding Tesseraction energy to counteract its destructive potential and defend the fragile peace of the shattered world."),
        NONE("No class selected. Choose your path to unlock unique abilities.");    private final String lore;
        
        ClassType(String lore) {
            this.lore = lore;
        }
          public String getLore() {
            return lore;
        }
        
        /**
         * Each class maps to a fixed colour value. NONE takes the default branch, as would any
         * constant added later without a case of its own.
         */
        public int getManaColor() {
            return switch (this) {
                case MENDER -> 0xFF66E0FF;
                case HARVESTER -> 0xFFFFA500; 
                case ECHO -> 0xFFAA00FF;
                case GUARDIAN -> 0xFF00FFD0;
                default -> 0xFF3366FF;
            };
        }
        
        /**
         * Same scheme as getManaColor: one fixed value per class, with NONE on the default branch.
         */
        public int getStaminaColor() {
            return switch (this) {
                case MENDER -> 0xFFB6FF66;
                case HARVESTER -> 0xFFFFE066;
                case ECHO -> 0xFF666666;
                case GUARDIAN -> 0xFF66FFB6;
                default -> 0xFFFFFF66;
            };
        }
    }
    
    public PlayerStats() {
        // Default stats
        this.strength = 0;
        this.agility = 0;
        this.vitality = 0;
        this.intelligence = 0;
          // Initialize with NONE class type
        setClassType(ClassType.NONE);
        
        // Initialize cooldown maps
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            abilityCooldowns.put(key, 0.0f);
            abilityCooldownDurations.put(key, 0.0f);
            abilityLastUsed.put(key, 0L);
        }
        
    }

    /**
     * An unknown key yields 0, which isReadyAbility-style checks read as "ready", so callers
     * should pass one of Z, X, C, V.
     */
    public float getAbilityCooldownFloat(char key) {
        return abilityCooldowns.getOrDefault(Character.toUpperCase(key), 0.0f);
    }
    
    public int getAbilityCooldown(char key) {
        // Convert from seconds to ticks
        return (int)(getAbilityCooldownFloat(key) * 20);
    }
    
    /**
     * A negative time is stored as 0. The timestamp is only refreshed for a positive value, so
     * clearing a cooldown with 0 leaves the previous timestamp in place.
     */
    public void setAbilityCooldownFloat(char key, float cooldownSeconds) {
        char upperKey = Character.toUpperCase(key);
        float clampedCooldown = Math.max(0, cooldownSeconds);
        abilityCooldowns.put(upperKey, clampedCooldown);
        
        // Track when cooldown was set
        if (clampedCooldown > 0) {
            abilityLastUsed.put(upperKey, System.currentTimeMillis());
        }
    }
    
    public void setAbilityCooldown(char key, int cooldownTicks) {
        // Convert from ticks to seconds for internal storage
        setAbilityCooldownFloat(key, cooldownTicks / 20.0f);
    }
    

    /**
     * The remaining time is clamped by setAbilityCooldownFloat, but the duration is stored as
     * given. A negative input therefore leaves remaining 0 with a negative duration, which
     * getAbilityCooldownPercentage reports as 0.
     */
    public void startAbilityCooldown(char key, float durationInSeconds) {
        char upperKey = Character.toUpperCase(key);
        setAbilityCooldownFloat(upperKey, durationInSeconds);
        abilityCooldownDurations.put(upperKey, durationInSeconds);
        // The timestamp is written here even when the duration is zero, unlike in
        // setAbilityCooldownFloat.
        abilityLastUsed.put(upperKey, System.currentTimeMillis());
    }
    

    public float getAbilityCooldownDuration(char key) {
        return abilityCooldownDurations.getOrDefault(Character.toUpperCase(key), 0.0f);
    }
    

    /**
     * Readiness looks only at the remaining time; whether the key is unlocked is checked
     * separately in canCastSpell.
     */
    public boolean isAbilityReady(char key) {
        return getAbilityCooldownFloat(key) <= 0.0f;
    }
    

    /**
     * Returns the fraction of the cooldown still to run: 1 just after it starts, 0 when it is
     * ready. For example, a 10 s duration with 2.5 s left gives 0.25.
     */
    public float getAbilityCooldownPercentage(char key) {
        float duration = getAbilityCooldownDuration(key);
        // A zero duration, as after clearAllCooldowns or for a key never started, avoids dividing
        // by zero and shows no overlay.
        if (duration <= 0) return 0.0f;
        
        float remaining = getAbilityCooldownFloat(key);
        return Math.max(0.0f, Math.min(1.0f, remaining / duration));
    }
    

    /**
     * Each call removes 0.05 s from every running key, so a 1.0 s cooldown needs 20 calls. It
     * writes the map directly, so abilityLastUsed is not touched while counting down.
     */
    public void tickCooldowns() {
        boolean anyChanged = false;
        
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            float currentCooldown = getAbilityCooldownFloat(key);
            if (currentCooldown > 0) {
                float newCooldown = Math.max(0, currentCooldown - 0.05f); // 50ms per tick
                abilityCooldowns.put(key, newCooldown);
                anyChanged = true;
                
                // Check if cooldown just completed
                if (newCooldown <= 0 && currentCooldown > 0) {
                    onAbilityCooldownComplete(key);
                }
            }
        }
        
        // Handle second wind cooldown
        if (secondWindCooldown > 0) {
            // The second wind timer counts down in whole ticks, one per call, alongside the
            // ability cooldowns.
            secondWindCooldown--;
        }
    }
    

    /**
     * Goes through setAbilityCooldownFloat, so overshooting clamps to 0: 0.3 s left minus 0.5 s
     * gives 0. This path never calls onAbilityCooldownComplete, and any key still above zero gets
     * a fresh timestamp.
     */
    public void reduceCooldowns(float reductionInSeconds) {
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            float currentCooldown = getAbilityCooldownFloat(key);
            if (currentCooldown > 0) {
                setAbilityCooldownFloat(key, currentCooldown - reductionInSeconds);
            }
        }
    }
    

    /**
     * Durations are zeroed too, so getAbilityCooldownPercentage returns 0 for every key
     * afterwards.
     */
    public void clearAllCooldowns() {
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            abilityCooldowns.put(key, 0.0f);
            abilityCooldownDurations.put(key, 0.0f);
            abilityLastUsed.put(key, 0L);
        }
    }
    

    public Map<Character, Float> getActiveCooldowns() {
        // Builds a fresh map on each call holding only keys with time left, so editing it does not
        // change the stored cooldowns.
        Map<Character, Float> activeCooldowns = new HashMap<>();
        
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            float cooldown = getAbilityCooldownFloat(key);
            if (cooldown > 0.0f) {
                activeCooldowns.put(key, cooldown);
            }
        }
        
        return activeCooldowns;
    }
    

    /**
     * tickCooldowns calls this when a key's countdown reaches zero; it only writes a line to
     * standard output.
     */
    public void onAbilityCooldownComplete(char key) {
        // Print to console
        System.out.println("Ability " + key + " is ready!");
    }
    

    /**
     * Returns false at the first failed check, in this order: key locked, key still cooling, then
     * not enough mana or stamina. Costs compare against the float pools, so mana 9.5 with a cost
     * of 10 fails.
     */
    public boolean canCastSpell(char abilityKey, int manaCost, int staminaCost, float cooldownSeconds) {
        // Check if ability is unlocked
        if (!isAbilityUnlocked(abilityKey)) {
            return false;
        }
        
        // Check cooldown
        if (!isAbilityReady(abilityKey)) {
            return false;
        }
        
        // Check resources
        if (mana < manaCost || stamina < staminaCost) {
            return false;
        }
        
        return true;
    }
    

    /**
     * Does nothing when canCastSpell refuses, and returns no result, so callers cannot tell a cast
     * from a refusal. setMana and setStamina each sync on their own, so a server player receives
     * up to three packets per cast.
     */
    public void castSpell(char abilityKey, int manaCost, int staminaCost, float cooldownSeconds, Player player) {
        if (canCastSpell(abilityKey, manaCost, staminaCost, cooldownSeconds)) {
            // Consume resources
            setMana(mana - manaCost, player);
            setStamina(stamina - staminaCost, player);
            
            // Start cooldown
            startAbilityCooldown(abilityKey, cooldownSeconds);
            
            // Sync to client
            syncToClient(player);
        }
    }
    

    /**
     * Java chooses the overload from the argument type: an int literal such as 40 lands here and
     * becomes 2.0 s, while 2.0f calls the seconds version directly.
     */
    public boolean canCastSpell(char abilityKey, int manaCost, int staminaCost, int cooldownTicks) {
        return canCastSpell(abilityKey, manaCost, staminaCost, cooldownTicks / 20.0f);
    }
    

    public void castSpell(char abilityKey, int manaCost, int staminaCost, int cooldownTicks, Player player) {
        castSpell(abilityKey, manaCost, staminaCost, cooldownTicks / 20.0f, player);
    }

    /**
     * Writes three entries per key under names built from the key letter, such as "Z_cooldown",
     * "Z_duration" and "Z_last_used".
     */
    public CompoundTag serializeCooldowns() {
        CompoundTag cooldownTag = new CompoundTag();
        
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            String keyStr = String.valueOf(key);
            cooldownTag.m_128350_(keyStr + "_cooldown", getAbilityCooldownFloat(key));
            cooldownTag.m_128350_(keyStr + "_duration", getAbilityCooldownDuration(key));
            cooldownTag.m_128356_(keyStr + "_last_used", abilityLastUsed.getOrDefault(key, 0L));
        }
        
        return cooldownTag;
    }
    

    /**
     * Entries that are missing from the tag leave the current values untouched. The timestamp is
     * read after the cooldown, so the saved time replaces the current time that
     * setAbilityCooldownFloat records for a positive value.
     */
    public void deserializeCooldowns(CompoundTag cooldownTag) {
        for (char key : new char[]{'Z', 'X', 'C', 'V'}) {
            String keyStr = String.valueOf(key);
            
            if (cooldownTag.m_128441_(keyStr + "_cooldown")) {
                setAbilityCooldownFloat(key, cooldownTag.m_128457_(keyStr + "_cooldown"));
            }
            
            if (cooldownTag.m_128441_(keyStr + "_duration")) {
                abilityCooldownDurations.put(key, cooldownTag.m_128457_(keyStr + "_duration"));
            }
            
            if (cooldownTag.m_128441_(keyStr + "_last_used")) {
                abilityLastUsed.put(key, cooldownTag.m_128454_(keyStr + "_last_used"));
            }
        }
    }
    
    // Getters
    public float getMana() {
        return mana;
    }
    
    public float getStamina() {
        return stamina;
    }
    
    public float getMaxMana() {
        return maxMana;
    }
    
    public float getMaxStamina() {
        return maxStamina;
    }
    
    public int getStrength() {
        return strength;
    }
    
    public int getAgility() {
        return agility;
    }
    
    public int getVitality() {
        return vitality;
    }
    
    public int getIntelligence() {
        return intelligence;
    }
    
    public boolean hasChosenClass() {
        return hasChosenClass;
    }
    
    public int getXp() {
        return xp;
    }
    
    public int getLevel() {
        return level;
    }
    
    public int getAttributePoints() {
        return attributePoints;
    }
    
    public int getSkillPoints() {
        return skillPoints;
    }
    
    public ClassType getClassType() {
        return classType;
    }

    public String getClassLore() {
        return classType.getLore();
    }

    /**
     * Returns the live set, so adding to or removing from it changes this player's unlocked nodes
     * directly, without running any node effect.
     */
    public Set<String> getUnlockedSkillNodes() {
        return unlockedSkillNodes;
    }

    public boolean isSkillNodeUnlocked(String id) {
        return unlockedSkillNodes.contains(id);
    }

    
    // Setters with client sync
    public void setHasChosenClass(boolean hasChosenClass) {
        this.hasChosenClass = hasChosenClass;
    }
    
    /**
     * Clamps to the range 0 to maxMana: with a maximum of 100, a value of 130 stores 100 and -5
     * stores 0. The player is then synced.
     */
    public void setMana(float mana, Player player) {
        this.mana = Math.max(0, Math.min(mana, maxMana));
        syncToClient(player);
    }
    
    public void setStamina(float stamina, Player player) {
        this.stamina = Math.max(0, Math.min(stamina, maxStamina));
        syncToClient(player);
    }
    
    /**
     * Lowering the maximum trims current mana down to it, but raising the maximum leaves current
     * mana where it was. The new maximum itself is not clamped.
     */
    public void setMaxMana(float maxMana, Player player) {
        this.maxMana = maxMana;
        // Ensure current mana doesn't exceed new max
        if (this.mana > maxMana) {
            this.mana = maxMana;
        }
        syncToClient(player);
    }
    
    public void setMaxStamina(float maxStamina, Player player) {
        this.maxStamina = maxStamina;
        // Ensure current stamina doesn't exceed new max
        if (this.stamina > maxStamina) {
            this.stamina = maxStamina;
        }
        syncToClient(player);
    }
    
    /**
     * Negative attribute values are stored as 0; the same rule holds for agility, vitality and
     * intelligence below.
     */
    public void setStrength(int strength, Player player) {
        this.strength = Math.max(0, strength);
        syncToClient(player);
    }
    
    public void setAgility(int agility, Player player) {
        this.agility = Math.max(0, agility);
        syncToClient(player);
    }
    
    public void setVitality(int vitality, Player player) {
        this.vitality = Math.max(0, vitality);
        syncToClient(player);
    }
    
    public void setIntelligence(int intelligence, Player player) {
        this.intelligence = Math.max(0, intelligence);
        syncToClient(player);
    }
    
    /**
     * Unlike the attribute setters, point counts are stored as given, with no lower bound.
     */
    public void setAttributePoints(int attributePoints, Player player) {
        this.attributePoints = attributePoints;
        syncToClient(player);
    }
    
    public void setSkillPoints(int skillPoints, Player player) {
        this.skillPoints = skillPoints;
        syncToClient(player);
    }
    
    /**
     * Applies the class base values through the non-syncing overload, then sends one packet for
     * the whole change.
     */
    public void setClassType(ClassType classType, Player player) {
        setClassType(classType);
        syncToClient(player);
    }
    
    // Setters without client sync (for internal use)
    public void setMana(float mana) {
        // Same clamp as the syncing overload, without sending anything; the stamina setter below
        // works the same way.
        this.mana = Math.max(0, Math.min(mana, maxMana));
    }
    
    public void setStamina(float stamina) {
        this.stamina = Math.max(0, Math.min(stamina, maxStamina));
    }
    
    public void setStrength(int strength) {
        this.strength = Math.max(0, strength);
    }
    
    public void setAgility(int agility) {
        this.agility = Math.max(0, agility);
    }
    
    public void setVitality(int vitality) {
        this.vitality = Math.max(0, vitality);
    }
    
    public void setIntelligence(int intelligence) {
        this.intelligence = Math.max(0, intelligence);
    }
    
    public void setAttributePoints(int attributePoints) {
        this.attributePoints = attributePoints;
    }
    
    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }
    
    /**
     * Replaces all four attributes and both maximums with the class base values and refills both
     * pools. Any attribute points spent earlier are therefore overwritten, while level, points,
     * skill nodes and hasChosenClass stay unchanged. A null class throws NullPointerException at
     * the switch.
     */
    public void setClassType(ClassType classType) {
        this.classType = classType;
        
        // Apply class-specific stats
        switch (classType) {
            case MENDER:
                // Passing null to the syncing setters means no packet is sent, because null is
                // never an instance of ServerPlayer.
                setMaxMana(150, null);
                setMaxStamina(80, null);
                setStrength(3);
                setAgility(4);
                setVitality(8);
                setIntelligence(12);
                break;
            case HARVESTER:
                setMaxMana(80, null);
                setMaxStamina(150, null);
                setStrength(8);
                setAgility(8);
                setVitality(7);
                setIntelligence(4);
                break;
            case ECHO:
                setMaxMana(120, null);
                setMaxStamina(120, null);
                setStrength(5);
                setAgility(10);
                setVitality(6);
                setIntelligence(8);
                break;
            case GUARDIAN:
                setMaxMana(100, null);
                setMaxStamina(200, null);
                setStrength(10);
                setAgility(5);
                setVitality(12);
                setIntelligence(3);
                break;
            default:
                // Default stats for players without a class
                setMaxMana(100, null);
                setMaxStamina(100, null);
                setStrength(5);
                setAgility(5);
                setVitality(5);
                setIntelligence(5);
                break;
        }
        
        // Set current resources to max values
        this.mana = this.maxMana;
        this.stamina = this.maxStamina;
    }
    
    // Set ability unlock status
    public void setAbilityUnlocked(char key, boolean unlocked) {
        // Upper and lower case of a letter share one flag. Any other character is silently
        // ignored.
        switch (key) {
            case 'Z':
            case 'z':
                abilityZUnlocked = unlocked;
                break;
            case 'X':
            case 'x':
                abilityXUnlocked = unlocked;
                break;
            case 'C':
            case 'c':
                abilityCUnlocked = unlocked;
                break;
            case 'V':
            case 'v':
                abilityVUnlocked = unlocked;
                break;
        }
    }
    
    // Set ability unlock status with player sync
    public void setAbilityUnlocked(char key, boolean unlocked, Player player) {
        // Sends one packet per call, so callers that set both cases of a letter send two.
        setAbilityUnlocked(key, unlocked);
        syncToClient(player);
    }
    
    // Check if ability is unlocked
    public boolean isAbilityUnlocked(char key) {
        // Any character other than the four letters counts as locked.
        return switch (key) {
            case 'Z', 'z' -> abilityZUnlocked;
            case 'X', 'x' -> abilityXUnlocked;
            case 'C', 'c' -> abilityCUnlocked;
            case 'V', 'v' -> abilityVUnlocked;
            default -> false;
        };
    }
    
    // Unlock abilities based on level
    public void unlockAbilitiesForLevel() {
        // Always unlock Z
        if (level >= 1) {
            // This method only ever sets flags to true, so keys unlocked earlier by skill nodes
            // stay unlocked. It neither messages the player nor syncs.
            abilityZUnlocked = true;
        }
        
        // Unlock X at level 5
        if (level >= 5) {
            abilityXUnlocked = true;
        }
        
        // Unlock C at level 10
        if (level >= 10) {
            abilityCUnlocked = true;
        }
        
        // Unlock V at level 15
        if (level >= 15) {
            abilityVUnlocked = true;
        }
    }

    /**
     * Records the id without running applySkillNodeEffect and without syncing.
     */
    public void unlockSkillNode(String id) {
        unlockedSkillNodes.add(id);
    }

    /**
     * The effect runs only the first time an id is unlocked; a repeated unlock of the same id does
     * nothing.
     */
    public void unlockSkillNode(String id, Player player) {
        if (!unlockedSkillNodes.contains(id)) {
            unlockedSkillNodes.add(id);
            applySkillNodeEffect(id, player);
        }
    }

    public void applySkillNodeEffect(String id, Player player) {
        // Use the SkillTreeSystem for node effects
        if (player instanceof ServerPlayer serverPlayer) {
            SkillTreeSystem.SkillNodeData node = SkillTreeSystem.getSkillNode(id);
            if (node != null) {
                int rank = SkillTreeSystem.getSkillRank(id, this);
                node.effect.apply(this, serverPlayer, rank);
                return;
            }
        }
        
        // Fallback effects when no skill tree node applies
        switch (id) {
            case "health1":
            case "health2":
                setVitality(getVitality() + 2, player);
                break;
            case "str1":
            case "str2":
                setStrength(getStrength() + 1, player);
                break;
            case "agi1":
                setAgility(getAgility() + 1, player);
                break;
            case "def1":
                // The def1 node awards one attribute point; it does not change defense.
                setAttributePoints(getAttributePoints() + 1, player);
                break;
            case "mana1":
                setMaxMana(getMaxMana() + 10, player);
                break;
            case "sta1":
                setMaxStamina(getMaxStamina() + 10, player);
                break;
            case "root":
                setSkillPoints(getSkillPoints() + 1, player);
                break;
            case "critical_hit":
                setAgility(getAgility() + 2, player);
                break;
            case "damage_reduction":
                setIntelligence(getIntelligence() + 3, player);
                break;
            case "spell_power":
                setIntelligence(getIntelligence() + 3, player);
                break;
            case "energy_efficiency":
                // addMaxMana syncs with a null player, so unlike the neighbouring cases this one
                // sends no packet.
                addMaxMana(10);
                break;
            case "healing_boost":
                // healing_boost only adds to the stored healthRegen value.
                addHealthRegen(1.0f);
                break;
            case "combat_mastery":
                setStrength(getStrength() + 2, player);
                setAgility(getAgility() + 1, player);
                break;
            case "magic_resistance":
                setIntelligence(getIntelligence() + 2, player);
                break;
            case "ability_unlock_x":
                // Allow earlier access to X ability - reduce level requirement
                if (level >= 3) {
                    abilityXUnlocked = true;
                }
                syncToClient(player);
                break;
            case "ability_unlock_c":
                // Allow earlier access to C ability - reduce level requirement
                if (level >= 7) {
                    abilityCUnlocked = true;
                }
                syncToClient(player);
                break;
        }
    }

    public boolean canUnlockSkill(String nodeId) {
        // The check and the unlock below are both decided by SkillTreeSystem, which reads this
        // object's state.
        return SkillTreeSystem.canUnlockSkill(nodeId, this);
    }

    public boolean unlockSkill(String nodeId, ServerPlayer player) {
        return SkillTreeSystem.unlockSkill(nodeId, this, player);
    }

    public void resetSkillTree(LocalPlayer player) {
        SkillTreeSystem.resetSkillTree(this, player);
    }
    
    /**
     * Thresholds grow by 50 per level: level 1 needs 100 xp, level 2 needs 150 and level 5 needs
     * 300.
     */
    public int getXpToNextLevel() {
        return 100 + (level - 1) * 50;
    }
    
    /**
     * Intelligence times 2, then a class multiplier. For example, MENDER's base intelligence of 12
     * gives 24 × 1.3 = 31.2.
     */
    public float getSpellPower() {
        float basePower = this.intelligence * 2.0f;
        
        return switch (this.classType) {
            case MENDER -> basePower * 1.3f;
            case HARVESTER -> basePower * 1.1f;
            case ECHO -> basePower * 1.2f;
            case GUARDIAN -> basePower * 0.9f;
            default -> basePower;
        };
    }
    
    public float getManaEfficiency() {
        // Each intelligence point adds 2%, then the class scales the result: intelligence 12 gives
        // 1.24, which MENDER raises to 1.426.
        float baseEfficiency = 1.0f + (this.intelligence * 0.02f);
        
        return switch (this.classType) {
            case MENDER -> baseEfficiency * 1.15f;
            case HARVESTER -> baseEfficiency * 0.95f;
            case ECHO -> baseEfficiency;
            case GUARDIAN -> baseEfficiency * 1.05f;
            default -> baseEfficiency;
        };
    }
    
    public float calculatePhysicalDamage(float baseDamage) {
        // Each strength point adds 0.5 to the base before the class multiplier. A HARVESTER with
        // strength 8 hitting for 10 deals (10 + 4) × 1.2 = 16.8.
        float strengthBonus = this.strength * 0.5f;
        float classModifier = switch (this.classType) {
            case MENDER -> 0.9f;
            case HARVESTER -> 1.2f;
            case ECHO -> 1.0f;
            case GUARDIAN -> 1.1f;
            default -> 1.0f;
        };
        
        return (baseDamage + strengthBonus) * classModifier;
    }
    
    public float getCriticalChance() {
        // The result is a percentage: agility × 0.5 plus a class offset, clamped to 0 through 95.
        // ECHO with agility 10 gets 5 + 5 = 10, while MENDER with agility 4 gets 2 − 2 = 0.
        float baseCrit = this.agility * 0.5f;
        
        float classCrit = switch (this.classType) {
            case MENDER -> baseCrit - 2.0f;
            case HARVESTER -> baseCrit + 2.0f;
            case ECHO -> baseCrit + 5.0f;
            case GUARDIAN -> baseCrit;
            default -> baseCrit;
        };
        
        return Math.max(0, Math.min(classCrit, 95.0f));
    }

    public float getCriticalDamage() {
        // The multiplier starts at 1.5 and grows 0.02 per agility point. ECHO with agility 10 gets
        // 1.5 + 0.2 + 0.3 = 2.0.
        float baseCritDamage = 1.5f + (this.agility * 0.02f);
        
        return switch (this.classType) {
            case MENDER, GUARDIAN -> baseCritDamage;
            case HARVESTER -> baseCritDamage + 0.1f;
            case ECHO -> baseCritDamage + 0.3f;
            default -> baseCritDamage;
        };
    }
    
    public float getDamageReduction() {
        // The sum is a percentage capped at 80, with no lower bound. A GUARDIAN with vitality 12
        // and no defense gets 3.6 + 0 + 5 = 8.6.
        float vitalityReduction = this.vitality * 0.3f;
        float defenseReduction = this.defense * 0.5f;
        
        float classReduction = switch (this.classType) {
            case MENDER -> 5.0f;
            case HARVESTER, ECHO -> 0.0f;
            case GUARDIAN -> 5.0f;
            default -> 0.0f;
        };
        
        float totalReduction = vitalityReduction + defenseReduction + classReduction;
        return Math.min(totalReduction, 80.0f);
    }
    
    public float getDodgeChance() {
        // The result is a percentage clamped to 0 through 75. ECHO with agility 10 gets 3 + 8 =
        // 11, while GUARDIAN with agility 5 gets 1.5 − 2, which clamps to 0.
        float baseDodge = this.agility * 0.3f;
        
        float classDodge = switch (this.classType) {
            case MENDER -> baseDodge + 2.0f;
            case HARVESTER -> baseDodge + 3.0f;
            case ECHO -> baseDodge + 8.0f;
            case GUARDIAN -> baseDodge - 2.0f;
            default -> baseDodge;
        };
        
        return Math.max(0, Math.min(classDodge, 75.0f));
    }
    
    /**
     * The order is dodge roll, percentage reduction, then the GUARDIAN stamina guard. A dodge
     * returns exactly 0; every hit that lands returns at least 1. For example, 20 incoming against
     * a GUARDIAN with 8.6% reduction and 10 or more stamina becomes 18.28 × 0.8 = 14.62 and costs
     * 5 stamina.
     */
    public float takeDamage(float incomingDamage, Player player) {
        Random random = new Random();
        float dodgeChance = getDodgeChance();
        
        // The roll is scaled to 0–100 so it can be compared with the percentage from
        // getDodgeChance.
        if (random.nextFloat() * 100 < dodgeChance) {
            return 0.0f;
        }
        
        float damageReduction = getDamageReduction() / 100.0f;
        float finalDamage = incomingDamage * (1 - damageReduction);
        
        // The guard needs 10 stamina to trigger but spends 5, and it goes through setStamina, so a
        // server player is synced.
        if (this.classType == ClassType.GUARDIAN && this.stamina >= 10) {
            finalDamage *= 0.8f;
            setStamina(this.stamina - 5, player);
        }
        
        return Math.max(1.0f, finalDamage);
    }
    
    /**
     * Type names are compared in lower case, so "Fire" and "FIRE" match the same way. Values below
     * 1 mean resistance and values above 1 mean weakness; unlisted types and the NONE class return
     * 1.
     */
    public float getDamageTypeModifier(String damageType) {
        return switch (this.classType) {
            case MENDER -> switch (damageType.toLowerCase()) {
                case "corruption", "dark" -> 0.7f;
                case "fire", "physical" -> 1.2f;
                default -> 1.0f;
            };
            case HARVESTER -> switch (damageType.toLowerCase()) {
                case "fire", "lightning" -> 0.8f;
                case "cold", "water" -> 1.3f;
                default -> 1.0f;
            };
            case ECHO -> switch (damageType.toLowerCase()) {
                case "psychic", "dark" -> 0.6f;
                case "light", "holy" -> 1.4f;
                default -> 1.0f;
            };
            case GUARDIAN -> switch (damageType.toLowerCase()) {
                case "physical", "fire" -> 0.8f;
                case "corruption", "psychic" -> 1.2f;
                default -> 1.0f;
            };
            default -> 1.0f;
        };
    }
    
    public boolean canActivateSecondWind() {
        // All three conditions must hold: enabled, cooldown at zero, and either pool at or below
        // 20% of its maximum. With a maximum mana of 100, mana of 20 qualifies.
        return this.secondWindEnabled && 
               this.secondWindCooldown <= 0 && 
               (this.mana <= this.maxMana * 0.2f || this.stamina <= this.maxStamina * 0.2f);
    }
    
    public void activateSecondWind(Player player) {
        if (canActivateSecondWind()) {
            // Both pools are set to half rather than raised, so a pool that was above 50% drops to
            // 50% when only the other one triggered.
            setMana(this.maxMana * 0.5f, player);
            setStamina(this.maxStamina * 0.5f, player);
            player.m_5634_(10.0f); // Give some health too
            // 6000 ticks equal 300 seconds at the 20 calls per second that tickCooldowns assumes.
            this.secondWindCooldown = 6000; // 5 minutes cooldown
            
            syncToClient(player);
        }
    }
    
    public int getSecondWindCooldownSeconds() {
        // Integer division rounds down, so 59 remaining ticks report 2 seconds.
        return this.secondWindCooldown / 20;
    }
    
    public int getCombatRating() {
        // Strength is weighted triple and defense single. GUARDIAN's base stats with no defense
        // give 30 + 10 + 24 + 6 = 70.
        return (this.strength * 3) + 
               (this.agility * 2) + 
               (this.vitality * 2) + 
               (this.intelligence * 2) + 
               (this.defense);
    }
    
    public boolean hasResourcesForCombat() {
        // Any mana at all is enough, while stamina must be above 10.
        return this.mana > 0 || this.stamina > 10;
    }
    
    public float getAttackSpeedModifier() {
        // Each agility point adds 2% before the class factor. ECHO with agility 10 gets 1.2 × 1.15
        // = 1.38.
        float baseSpeed = 1.0f + (this.agility * 0.02f);
        
        return switch (this.classType) {
            case MENDER -> baseSpeed;
            case HARVESTER -> baseSpeed * 1.05f;
            case ECHO -> baseSpeed * 1.15f;
            case GUARDIAN -> baseSpeed * 0.95f;
            default -> baseSpeed;
        };
    }
    
    public String getPassiveAbilityDescription() {
        return switch (this.classType) {
            case MENDER -> "Regeneration Aura: Slowly heal nearby allies and yourself when not at full health";
            case HARVESTER -> "Energy Drain: Gain mana when dealing damage to enemies";
            case ECHO -> "Chaos Field: Random chance for a random buff or debuff every second";
            case GUARDIAN -> "Stalwart Defense: Moderate damage reduction and resource recovery when stationary";
            default -> "No passive ability";
        };
    }
    
    public void addHealthRegen(float amount) {
        // Like the other add methods below, this applies no clamp and no sync, unlike the setters.
        this.healthRegen += amount;
    }
    
    public void addStrength(int amount) {
        this.strength += amount;
    }
    
    public void addAgility(int amount) {
        this.agility += amount;
    }
    
    public void addVitality(int amount) {
        this.vitality += amount;
    }
    
    public void addDefense(int amount) {
        this.defense += amount;
    }
    
    public void addIntelligence(int amount) {
        this.intelligence += amount;
    }
    
    public void enableSecondWind() {
        // Resetting the timer makes second wind available at once, as long as a pool is low
        // enough.
        this.secondWindEnabled = true;
        this.secondWindCooldown = 0;
    }
    
    // Mana bar color based on class
    public int getManaBarColor() {
        return this.classType.getManaColor();
    }
    
    public int getStaminaBarColor() {
        return this.classType.getStaminaColor();
    }
    
    public String getPlayerClass() {
        // Display name for chat lines such as the abilities header in showPlayerAbilities.
        return switch (this.classType) {
            case MENDER -> "Mender";
            case HARVESTER -> "Harvester";
            case ECHO -> "Echo";
            case GUARDIAN -> "Guardian";
            default -> "None";
        };
    }

    /**
     * Syncs stats to the client when the player is a server player
     */
    public void syncToClient(Player player) {
        // A client-side player or a null player sends nothing, which is why the internal calls
        // that pass null have no network effect.
        if (player instanceof ServerPlayer) {
            PlayerStatsSyncPacket.sendTo(player, this);
        }
    }
    
    /**
     * Save all stats to NBT tag
     */
    public CompoundTag toNbt() {
        // Key names here must match the ones fromNbt reads; the cooldowns go into a nested
        // "Cooldowns" tag.
        CompoundTag nbt = new CompoundTag();
        
        // Save abilities unlock status
        nbt.m_128379_("AbilityZUnlocked", abilityZUnlocked);
        nbt.m_128379_("AbilityXUnlocked", abilityXUnlocked);
        nbt.m_128379_("AbilityCUnlocked", abilityCUnlocked);
        nbt.m_128379_("AbilityVUnlocked", abilityVUnlocked);
        
        // Save starter kit status
        nbt.m_128379_("ReceivedStarterKit", receivedStarterKit);
        
        // Save basic stats
        nbt.m_128379_("HasChosenClass", hasChosenClass);
        nbt.m_128405_("XP", xp);
        nbt.m_128405_("Level", level);
        nbt.m_128405_("AttributePoints", attributePoints);
        nbt.m_128405_("SkillPoints", skillPoints);
        nbt.m_128350_("Mana", mana);
        nbt.m_128350_("Stamina", stamina);
        nbt.m_128350_("MaxMana", maxMana);
        nbt.m_128350_("MaxStamina", maxStamina);
        nbt.m_128405_("Strength", strength);
        
        nbt.m_128405_("Agility", agility);
        nbt.m_128405_("Vitality", vitality);
        nbt.m_128405_("Intelligence", intelligence);
        // The class is stored by constant name, so renaming a constant makes older saves load as
        // NONE.
        nbt.m_128359_("ClassType", classType.name());
        
        // Save class-specific data
        nbt.m_128350_("HealthRegen", healthRegen);
        nbt.m_128379_("SecondWindEnabled", secondWindEnabled);
        nbt.m_128405_("Defense", defense);
        nbt.m_128405_("MagicDefense", magicDefense);
        
        // Ensure second wind cooldown is at least zero before saving
        if (secondWindCooldown < 0) {
            // This also changes the live field, not just the saved copy.
            secondWindCooldown = 0;
        }
        nbt.m_128405_("SecondWindCooldown", secondWindCooldown);
        
        // Save unlocked skill nodes
        ListTag unlocked = new ListTag();
        // HashSet order is not fixed, so the list order can differ between saves; fromNbt reads
        // the ids back into a set, so the order does not matter.
        for (String id : unlockedSkillNodes) {
            unlocked.add(StringTag.m_129297_(id));
        }
        nbt.m_128365_("UnlockedSkillNodes", unlocked);

        nbt.m_128365_("Cooldowns", serializeCooldowns());    
        return nbt;
    }
    
    /**
     * Load stats from NBT tag
     */
    public void fromNbt(CompoundTag nbt) {
        // Each value is written straight into its field only when its key is present. Nothing is
        // clamped, class base values are not reapplied, and no packet is sent, so callers must
        // sync afterwards if the client needs the result.
        if (nbt.m_128441_("AbilityZUnlocked")) {
            abilityZUnlocked = nbt.m_128471_("AbilityZUnlocked");
        }
        if (nbt.m_128441_("AbilityXUnlocked")) {
            abilityXUnlocked = nbt.m_128471_("AbilityXUnlocked");
        }
        if (nbt.m_128441_("AbilityCUnlocked")) {
            abilityCUnlocked = nbt.m_128471_("AbilityCUnlocked");
        }
        if (nbt.m_128441_("AbilityVUnlocked")) {
            abilityVUnlocked = nbt.m_128471_("AbilityVUnlocked");
        }
        
        if (nbt.m_128441_("ReceivedStarterKit")) {
            receivedStarterKit = nbt.m_128471_("ReceivedStarterKit");
        }

        if (nbt.m_128441_("HasChosenClass")) {
            hasChosenClass = nbt.m_128471_("HasChosenClass");
        }
        if (nbt.m_128441_("XP")) {
            xp = nbt.m_128451_("XP");
        }
        if (nbt.m_128441_("Level")) {
            level = nbt.m_128451_("Level");
        }
        if (nbt.m_128441_("AttributePoints")) {
            attributePoints = nbt.m_128451_("AttributePoints");
        }
        if (nbt.m_128441_("SkillPoints")) {
            skillPoints = nbt.m_128451_("SkillPoints");
        }
        if (nbt.m_128441_("Mana")) {
            mana = nbt.m_128457_("Mana");
        }
        if (nbt.m_128441_("Stamina")) {
            stamina = nbt.m_128457_("Stamina");
        }
        if (nbt.m_128441_("MaxMana")) {
            maxMana = nbt.m_128457_("MaxMana");
        }
        if (nbt.m_128441_("MaxStamina")) {
            maxStamina = nbt.m_128457_("MaxStamina");
        }
        if (nbt.m_128441_("Strength")) {
            strength = nbt.m_128451_("Strength");
        }

        if (nbt.m_128441_("Agility")) {
            agility = nbt.m_128451_("Agility");
        }
        if (nbt.m_128441_("Vitality")) {
            vitality = nbt.m_128451_("Vitality");
        }
        if (nbt.m_128441_("Intelligence")) {
            intelligence = nbt.m_128451_("Intelligence");
        }
        if (nbt.m_128441_("MagicDefense")) {
            // Unlike the other fields, magic defense is reset to 0 when its key is absent instead
            // of keeping its current value.
            magicDefense = nbt.m_128451_("MagicDefense");
        } else {
            magicDefense = 0; // Default when not saved
        }
        if (nbt.m_128441_("ClassType")) {
            try {
                // An unrecognised name loads as NONE; a missing key leaves the current class in
                // place.
                classType = ClassType.valueOf(nbt.m_128461_("ClassType"));
            } catch (IllegalArgumentException e) {
                classType = ClassType.NONE;
            }
        }
        
        // Load class-specific data
        if (nbt.m_128441_("HealthRegen")) {
            healthRegen = nbt.m_128457_("HealthRegen");
        }
        if (nbt.m_128441_("SecondWindEnabled")) {
            secondWindEnabled = nbt.m_128471_("SecondWindEnabled");
        }
        
        if (nbt.m_128441_("Defense")) {
            defense = nbt.m_128451_("Defense");
        }
        
        // Load second wind cooldown
        if (nbt.m_128441_("SecondWindCooldown")) {
            this.secondWindCooldown = nbt.m_128451_("SecondWindCooldown");
        }

        // The node set is emptied first so ids from an earlier state do not survive a load that
        // lacks them.
        unlockedSkillNodes.clear();
        if (nbt.m_128425_("UnlockedSkillNodes", 9)) {
            ListTag unlocked = nbt.m_128437_("UnlockedSkillNodes", 8);
            for (int i = 0; i < unlocked.size(); i++) {
                unlockedSkillNodes.add(unlocked.m_128778_(i));
            }
        }

        // Cooldowns load last, through deserializeCooldowns, which applies the same zero clamp as
        // setAbilityCooldownFloat.
        if (nbt.m_128441_("Cooldowns")) {
            deserializeCooldowns(nbt.m_128469_("Cooldowns"));
        }

    }

    /**
     * The new maximum is not clamped at zero, and the null sync sends nothing.
     */
    public void addMaxMana(int amount) {
        this.maxMana += amount;
        // Ensure current mana doesn't exceed new max
        if (this.mana > this.maxMana) {
            this.mana = this.maxMana;
        }
        // Sync with client
        syncToClient(null);
    }

    /**
     * Adds stamina to the player
     * @param amount Amount of stamina to add
     */
    public void addStamina(int amount) {
        // Only the upper bound is enforced, so a negative amount can take stamina below zero.
        this.stamina += amount;
        // Ensure current stamina doesn't exceed new max
        if (this.stamina > this.maxStamina) {
            this.stamina = this.maxStamina;
        }
        
        // Sync with client
        syncToClient(null);
    }

    /**
     * Adds to the maximum stamina value
     * @param amount Amount to increase maximum stamina by
     */
    public void addMaxStamina(int amount) {
        this.maxStamina += amount;
        // Ensure current stamina doesn't exceed new max
        if (this.stamina > this.maxStamina) {
            this.stamina = this.maxStamina;
        }
        // Sync with client
        syncToClient(null);
    }

    public int getMaxDefense() {
        // Every constant has a case and there is no default, so adding a ClassType constant makes
        // this switch fail to compile until it is handled.
        return switch (this.classType) {
            case MENDER -> 1;
            case HARVESTER -> 3;
            case ECHO -> 2;
            case GUARDIAN -> 4;
            case NONE -> 0;
        };
    }
    
    public int getDefense() {
        return this.defense;
    }

    /**
     * Checks a stamina regeneration amount and syncs stats to the client
     * @param amount Stamina regeneration amount
     * @return true if the amount is not negative
     */
    public boolean addStaminaRegen(float amount) {
        // The amount is not stored anywhere; it only decides the return value.
        if (amount < 0) return false;
        
        // Notify client of stats change
        syncToClient(null);
        return true;
    }

    /**
     * The result is a boxed Boolean typed as Object, so callers must cast it to test success.
     * Negative amounts change nothing.
     */
    public Object addMagicDefense(int amount) {
        if (amount < 0) return false;
        
        magicDefense += amount;
        
        // Notify client of stats change
        syncToClient(null);
        return true;
    }

    /**
     * Gets the current magic defense value
     * @return The player's magic defense
     */
    public int getMagicDefense() {
        return magicDefense;
    }

    /**
     * Sets the magic defense to a specific value
     * @param value The new magic defense value
     * @return true if operation was successful
     */
    public boolean setMagicDefense(int value) {
        // Negative values are refused and leave the current value unchanged.
        if (value < 0) return false;
        
        magicDefense = value;
        
        // Notify client of stats change
        syncToClient(null);
        return true;
    }

    /**
     * The loop handles several levels at once, and each level grants 2 attribute points and 1
     * skill point. From level 1 with 0 xp, adding 260 gives level 2 with 160 left, then level 3
     * with 10 left, which is below 200. A negative amount lowers xp but never lowers the level.
     */
    public void addXp(int amount, Player player) {
        int oldLevel = this.level;
        this.xp += amount;
        while (this.xp >= getXpToNextLevel()) {
            this.xp -= getXpToNextLevel();
            this.level++;
            this.attributePoints += 2;
            this.skillPoints++;
            syncToClient(player);

            if (player instanceof ServerPlayer) {
                // oldLevel stays at the level from before the call, so every pass sees newLevel
                // above it and re-runs the unlock check with the latest level.
                checkAbilityUnlocks((ServerPlayer) player, oldLevel, level);
            }
        }
        // A final sync covers the case where no level was gained.
        syncToClient(player);
    }

    /**
     * Checks and unlocks abilities based on player level
     * @param player The player who leveled up
     * @param oldLevel The player's previous level
     * @param newLevel The player's new level
     */
    private void checkAbilityUnlocks(ServerPlayer player, int oldLevel, int newLevel) {
        // Don't do anything if level hasn't increased or player hasn't chosen a class
        if (newLevel <= oldLevel || !hasChosenClass) {
            // Skips both the non-levelling case and players without a chosen class, so a classless
            // player gains levels without unlocking keys.
            return;
        }
        
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("oldLevel", oldLevel);
        nbt.m_128405_("newLevel", newLevel);
        
        // Delegate to the level-up handler
        handleAbilityLevelUp(player, this, nbt);
    }

    /**
     * All reads and writes go through the stats argument rather than this. Each key is tested only
     * while still locked, so repeated calls at the same level send no duplicate messages.
     */
    public void handleAbilityLevelUp(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        int newLevel = stats.getLevel();
        
        // Check if player has chosen a class
        if (!stats.hasChosenClass()) {
            return;
        }
        
        boolean anyUnlocked = false;
        List<String> unlockedAbilities = new ArrayList<>();
        
        // Unlock Z at level 1 (basic attack)
        if (newLevel >= 1 && !stats.isAbilityUnlocked('z')) {
            stats.setAbilityUnlocked('z', true, player);
            stats.setAbilityUnlocked('Z', true, player); // Set both cases for safety
            unlockedAbilities.add("Z");
            anyUnlocked = true;
        }
        
        // Unlock X at level 5 or with skill node (secondary ability)
        if (!stats.isAbilityUnlocked('x')) {
            boolean canUnlock = false;
            String unlockReason = "";
            
            // Check if X is unlocked by skill node at level 3
            if (stats.isSkillNodeUnlocked("ability_unlock_x") && newLevel >= 3) {
                canUnlock = true;
                unlockReason = " (Early Unlock)";
            }
            // Check if X is unlocked by level
            else if (newLevel >= 5) {
                canUnlock = true;
            }
            
            if (canUnlock) {
                stats.setAbilityUnlocked('x', true, player);
                stats.setAbilityUnlocked('X', true, player); // Set both cases for safety
                unlockedAbilities.add("X" + unlockReason);
                anyUnlocked = true;
            }
        }
        
        // Unlock C at level 10 or with skill node (tertiary ability)
        if (!stats.isAbilityUnlocked('c')) {
            boolean canUnlock = false;
            String unlockReason = "";
            
            // Check if C is unlocked by skill node at level 7
            if (stats.isSkillNodeUnlocked("ability_unlock_c") && newLevel >= 7) {
                canUnlock = true;
                unlockReason = " (Early Unlock)";
            }
            // Check if C is unlocked by level
            else if (newLevel >= 10) {
                canUnlock = true;
            }
            
            if (canUnlock) {
                stats.setAbilityUnlocked('c', true, player);
                stats.setAbilityUnlocked('C', true, player); // Set both cases for safety
                unlockedAbilities.add("C" + unlockReason);
                anyUnlocked = true;
            }
        }
        
        // Unlock V at level 15 (ultimate/quaternary ability)
        if (newLevel >= 15 && !stats.isAbilityUnlocked('v')) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player); // Set both cases for safety
            unlockedAbilities.add("V");
            anyUnlocked = true;
        }
        
        // The sound, particles, ability list and final sync happen only when at least one key was
        // newly unlocked in this call.
        if (anyUnlocked) {
            // Send messages about newly unlocked abilities with spell names
            for (String abilityKey : unlockedAbilities) {
                // Only the first character is used for the lookup, so the " (Early Unlock)" suffix
                // does not affect which spell is found. Keys without a spell get no chat line.
                SpellSystem.SpellType spell = getSpellForKey(stats.getClassType(), abilityKey.charAt(0));
                if (spell != null) {
                    player.m_213846_(Component.m_237113_(
                        "\ud83d\udd13 Ability " + abilityKey + " Unlocked: " + spell.getDisplayName())
                        .m_130940_(ChatFormatting.GREEN));
                }
            }
            
            // Play unlock sound and spawn particles
            player.m_5496_(SoundEvents.f_12496_, 1.0F, 1.2F);
            spawnAbilityUnlockParticles(player);
            
            // Show current player abilities
            showPlayerAbilities(player, stats);
            
            // Sync changes to client
            stats.syncToClient(player);
        }
    }
    
    /**
     * Get the spell type for a given class and key
     */
    private SpellSystem.SpellType getSpellForKey(PlayerStats.ClassType classType, char key) {
        // Spells are matched by position: Z, X, C and V map to indexes 0 through 3 of the class's
        // spell array.
        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(classType);
        int keyIndex = switch (Character.toLowerCase(key)) {
            case 'z' -> 0;
            case 'x' -> 1;
            case 'c' -> 2;
            case 'v' -> 3;
            default -> -1;
        };
        
        // The bounds check returns null for any other character, or when the class has fewer than
        // four spells.
        if (keyIndex >= 0 && keyIndex < spells.length) {
            return spells[keyIndex];
        }
        return null;
    }

    /**
     * Show current player abilities with descriptions
     */
    private void showPlayerAbilities(ServerPlayer player, PlayerStats stats) {
        player.m_213846_(Component.m_237113_("\u2550\u2550\u2550 " + stats.getPlayerClass() + " Abilities \u2550\u2550\u2550").m_130940_(ChatFormatting.GOLD));
        
        // Get class-specific abilities
        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(stats.getClassType());
        
        // keys and unlockLevels are parallel to the spell array by index.
        char[] keys = {'Z', 'X', 'C', 'V'};
        
        // Define ability unlock levels by skill unlocks
        int[] unlockLevels = {1, 5, 10, 15}; // Default levels for Z, X, C, V
        
        // Check if skills have modified unlock levels
        if (stats.isSkillNodeUnlocked("ability_unlock_x")) {
            // The two early-unlock nodes lower the level shown for locked X and C, matching the
            // thresholds that handleAbilityLevelUp uses.
            unlockLevels[1] = 3; // Reduced from level 5 to 3
        }
        if (stats.isSkillNodeUnlocked("ability_unlock_c")) {
            unlockLevels[2] = 7; // Reduced from level 10 to 7
        }
        // The loop stops at the shorter of the spell array and the four keys, so extra spells are
        // not listed.
        for (int i = 0; i < Math.min(spells.length, keys.length); i++) {
            char key = keys[i];
            SpellSystem.SpellType spell = spells[i];
            int reqLevel = unlockLevels[i];
            
            if (stats.isAbilityUnlocked(key)) {
                // Cost text includes only the nonzero costs: 20 mana and 10 stamina give " (20 MP,
                // 10 SP)", 20 mana alone gives " (20 MP)", and no costs give nothing.
                String costText = "";
                if (spell.getManaCost() > 0) {
                    costText += spell.getManaCost() + " MP";
                }
                if (spell.getStaminaCost() > 0) {
                    if (!costText.isEmpty()) costText += ", ";
                    costText += spell.getStaminaCost() + " SP";
                }
                if (!costText.isEmpty()) {
                    costText = " (" + costText + ")";
                }
                
                player.m_213846_(Component.m_237113_(
                    "  \u2713 " + key + ": " + spell.getDisplayName() + costText)
                    .m_130940_(ChatFormatting.GREEN));
            } else {
                // Show locked abilities too
                player.m_213846_(Component.m_237113_(
                    "  \u2717 " + key + ": " + spell.getDisplayName() + " (Level " + reqLevel + ")")
                    .m_130940_(ChatFormatting.GRAY));
            }
        }
        
        // Show passive ability info
        String passiveName = switch (stats.getClassType()) {
            // This covers every constant without a default, so a new ClassType must be added here
            // as well.
            case MENDER -> "Regeneration Aura";
            case HARVESTER -> "Energy Drain";
            case ECHO -> "Chaos Field";
            case GUARDIAN -> "Stalwart Defense (Nerfed)";
            case NONE -> "None";
        };
        player.m_213846_(Component.m_237113_("  \u25c9 Passive: " + passiveName).m_130940_(ChatFormatting.BLUE));
    }
    
    /**
     * Spawn visual effects when abilities are unlocked
     */
    private void spawnAbilityUnlockParticles(ServerPlayer player) {
        // Particles are spawned only when the player's level is a ServerLevel.
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Spawn a circle of particles around the player
            for (int i = 0; i < 30; i++) {
                // Thirty points spaced 2π/30 apart, which is 12 degrees each, form a ring of
                // radius 1.5 around the player.
                double angle = 2 * Math.PI * i / 30;
                double radius = 1.5;
                double x = player.m_20185_() + Math.cos(angle) * radius;
                // Each ring point gets a random height between 1 and 3 blocks above the player's
                // y.
                double y = player.m_20186_() + 1 + Math.random() * 2;
                double z = player.m_20189_() + Math.sin(angle) * radius;
                
                serverWorld.m_8767_(
                    ParticleTypes.f_123810_,
                    x, y, z,
                    1, 0, 0.2, 0, 0.1
                );
            }
            
            // Spawn a burst of particles at the player
            serverWorld.m_8767_(
                ParticleTypes.f_123767_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                20, 0.5, 1.0, 0.5, 0.1
            );
        }
    }

    public static PlayerStats getPlayerStats(LocalPlayer player) {
        // Lookup is delegated to Selrorio.getPlayerStats.
        return Selrorio.getPlayerStats(player);
    }

    /**
     * Stores the value only for the listed types, replacing any earlier value for that type; other
     * types and null are ignored. The reduction value is not range-checked, and the null sync
     * sends no packet.
     */
    public void setMagicDamageReduction(DamageType type, double magicReduction) {
        if (type == null) return;
        switch (type) {
            case FIRE -> magicDamageReductions.put(type, magicReduction);
            case COLD -> magicDamageReductions.put(type, magicReduction);
            case LIGHTNING -> magicDamageReductions.put(type, magicReduction);
            case DARK -> magicDamageReductions.put(type, magicReduction);
            case HOLY -> magicDamageReductions.put(type, magicReduction);
            case TESSARECTION -> magicDamageReductions.put(type, magicReduction);
            case ENERGY -> magicDamageReductions.put(type, magicReduction);
            case CORRUPTION -> magicDamageReductions.put(type, magicReduction);
            case PSYCHIC -> magicDamageReductions.put(type, magicReduction);
            case VOID -> magicDamageReductions.put(type, magicReduction);
            default -> {
                // No reduction for other types
            }
        }
        syncToClient(null);
    }

    public boolean canStartSprinting() {
        // Any positive stamina, even a fraction, allows sprinting to start.
        return this.getStamina() > 0;
    }

    /**
     * Calculate how long the player can sprint based on available stamina
     * @return The number of ticks the player can sprint
     */
    public int getSprintDurationTicks() {
        // No sprinting without stamina
        if (this.getStamina() <= 0) return 0;
        
        // Each point of stamina gives 20 ticks of sprinting
        return (int)(this.getStamina() * 20);
    }

    /**
     * Each call applies one round of the class effect, so how fast these effects act depends on
     * how often the caller invokes this method. A null player does nothing.
     */
    public void triggerPassiveAbility(Player player) {
        if (player == null) return;
        
        // Apply class-specific passive effects
        switch (classType) {
            // The mana gate is 8 but the cost is 3. The pool therefore has to stay at 8 or more
            // between rounds, and healing stops while mana sits between 5 and 8.
            case MENDER -> {
                // Mender: Regeneration Aura - Slowly heal owner and nearby allies
                if (getMana() >= 8 && player.m_21223_() < player.m_21233_()) {
                    // Self heal
                    player.m_5634_(1.0f);
                    setMana(getMana() - 3, player);
                    
                    // Heal nearby allies (players)
                    if (player instanceof ServerPlayer) {
                        // Healing allies needs a ServerPlayer, because healNearbyPlayers searches
                        // the server level around that player.
                        healNearbyPlayers((ServerPlayer)player, 2.0, 0.5f);
                    }
                }
            }
            // Each round removes 0.2 s from every running cooldown, through reduceCooldowns, which
            // clamps at zero.
            case HARVESTER -> {
                // Harvester: Energy Drain - passive cooldown reduction
                reduceCooldowns(0.2f);
                
                // Gain small amount of mana when at high health
                if (player.m_21223_() > player.m_21233_() * 0.8f) {
                    // The mana bonus applies only while the health check is above 80% of the
                    // maximum.
                    setMana(Math.min(getMaxMana(), getMana() + 2), player);
                }
            }
            // A fresh Random picks one of six outcomes, each with a 1 in 6 chance.
            case ECHO -> {
                // Echo: Chaos Field - Random chance for buff or debuff
                Random rand = new Random();
                int effect = rand.nextInt(6);
                
                // Random chaotic effects
                switch (effect) {
                    case 0 -> setMana(Math.min(getMaxMana(), getMana() + 5), player); // Chaotic mana surge
                    case 1 -> setStamina(Math.min(getMaxStamina(), getStamina() + 10), player); // Energy discharge
                    case 2 -> reduceCooldowns(0.5f); // Chaotic acceleration
                    case 3 -> player.m_5634_(0.5f); // Unstable healing
                    case 4 -> { 
                        if (rand.nextFloat() < 0.3f) {
                        }
                    }
                    case 5 -> {
                        // Chaos consumes small amount of resources
                        setMana(Math.max(0, getMana() - 2), player);
                        setStamina(Math.max(0, getStamina() - 3), player);
                    }
                }
            }
            // The new absorption is the larger of the current amount and the smaller of 10% of max
            // health or the current amount plus 0.5. With a maximum of 20: 0 rises to 0.5, 1.8
            // rises to 2.0, and 3.0 stays at 3.0.
            case GUARDIAN -> {
                // Guardian: Stalwart Defense - absorption and recovery when stationary
                // Absorption capped at 10% of max health; more from other sources is kept
                player.m_7911_(Math.max(player.m_6103_(), Math.min(player.m_21233_() * 0.10f, player.m_6103_() + 0.5f)));
                
                // Check if player is standing still (not moving)
                if (player.m_20184_().m_82556_() < 0.01) {
                    // Resource recovery when still
                    if (getStamina() < getMaxStamina()) {
                        // Stationary recovery uses a 0.01 threshold on the value tested above and
                        // adds 5 stamina per round, up to the maximum.
                        setStamina(Math.min(getMaxStamina(), getStamina() + 5), player);
                    }
                    
                    // Mana recovery when stationary and below half
                    if (getMana() < getMaxMana() && getMana() < getMaxMana() * 0.5f) {
                        // Mana only refills while below half the maximum, at 3 per round, so it
                        // never climbs past roughly 50% through this path.
                        setMana(Math.min(getMaxMana(), getMana() + 3), player);
                    }
                }
            }
            case NONE -> {
                // No passive ability for NONE class; resources are kept full
                if (getMana() < getMaxMana()) {
                    // A classless player is topped back to full mana and stamina on every call.
                    setMana(getMaxMana(), player);
                }
                if (getStamina() < getMaxStamina()) {
                    setStamina(getMaxStamina(), player);
                }
            }
        }
    }

    private void healNearbyPlayers(ServerPlayer centerPlayer, double radius, float healAmount) {
        // Collects the ServerPlayers whose boxes fall within the center player's bounding box
        // grown by radius. Only those below full health are healed, and each healed player gets a
        // small particle burst.
        centerPlayer.m_9236_().m_6249_(
            centerPlayer,
            centerPlayer.m_20191_().m_82400_(radius),
            entity -> entity instanceof ServerPlayer
        ).stream()
         .map(entity -> (ServerPlayer)entity)
         .forEach(player -> {
             if (player.m_21223_() < player.m_21233_()) {
                 player.m_5634_(healAmount);
                 
                 // Create particles if on server
                 if (centerPlayer.m_9236_() instanceof ServerLevel serverWorld) {
                     serverWorld.m_8767_(
                         ParticleTypes.f_123750_,
                         player.m_20185_(),
                         player.m_20186_() + 1.0,
                         player.m_20189_(),
                         2, 0.3, 0.3, 0.3, 0.1
                     );
                 }
             }
         });
    }

    public float getResourceEfficiency() {
        return switch (this.classType) {
            case MENDER -> 1.2f;    // +20% resource efficiency
            case HARVESTER -> 0.9f; // -10% resource efficiency
            // ECHO draws a new value on every call, uniformly from 0.8 up to but not including
            // 1.6, so two reads in a row can differ.
            case ECHO -> 0.8f + new Random().nextFloat() * 0.8f;  // 80-160% resource efficiency!
            case GUARDIAN -> 1.1f;  // +10% resource efficiency
            default -> 0.8f;        // Default for no class
        };
    }

    /**
     * Check if the player has received their starter kit
     * @return true if starter kit was received
     */
    public boolean hasReceivedStarterKit() {
        // The flag is saved and loaded with the other stats, so a player keeps it across sessions.
        return receivedStarterKit;
    }

    /**
     * Set whether the player has received their starter kit
     * @param receivedStarterKit true if they've received the kit
     */
    public void setReceivedStarterKit(boolean receivedStarterKit) {
        this.receivedStarterKit = receivedStarterKit;
    }
}
