/*
 * Holds the fixed set of class abilities in two static maps, built once by the static initializer
 * when the class is first used. One map finds an Ability by its string ID. The other holds an
 * array per class, ordered by the Z, X, C, V keys. getAbilityForKey turns a key character into an
 * index into that class array, and classes or keys with no entry yield null.
 */
package com.selrorio.abilities;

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
import com.selrorio.stats.PlayerStats.ClassType;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for all class-specific abilities
 */
public class AbilityRegistry {
    
    // Map of all abilities by ID
    private static final Map<String, Ability> ABILITIES = new HashMap<>();
    
    // Map of abilities by class and keybinding
    private static final Map<ClassType, Ability[]> CLASS_ABILITIES = new HashMap<>();
    
    static {
        // Runs once on class load, so both maps are full before any static getter can be called.
        registerAbilities();
    }
    
    /**
     * Each ability is created once and the same instance goes into both maps. A lookup by ID and a
     * lookup by key therefore return the identical object.
     */
    private static void registerAbilities() {
        // ======================== MENDER ABILITIES ========================
        Ability heal = new HealAbility();
        Ability sanctuary = new SanctuaryAbility();
        Ability purify = new PurifyAbility();
        Ability divineLight = new DivineLightAbility();
        
        // ===================== HARVESTER ABILITIES ========================
        Ability energyBolt = new EnergyBoltAbility();
        Ability powerDrain = new PowerDrainAbility();
        Ability overload = new OverloadAbility();
        Ability realityRift = new RealityRiftAbility();
        
        // ====================== ECHO ABILITIES ============================
        Ability shadowStrike = new ShadowStrikeAbility();
        Ability chaosWave = new ChaosWaveAbility();
        Ability mindBreak = new MindBreakAbility();
        Ability voidEmbrace = new VoidEmbraceAbility();
        
        // ===================== GUARDIAN ABILITIES =========================
        Ability shieldBash = new ShieldBashAbility();
        Ability aegis = new AegisAbility();
        Ability taunt = new TauntAbility();
        Ability fortress = new FortressAbility();
        
        // Register all abilities
        ABILITIES.put(heal.getId(), heal);
        // Keys come from each ability's own getId(), and HashMap.put replaces silently, so two
        // abilities sharing an ID would leave only the later one reachable by ID.
        ABILITIES.put(sanctuary.getId(), sanctuary);
        ABILITIES.put(purify.getId(), purify);
        ABILITIES.put(divineLight.getId(), divineLight);
        
        ABILITIES.put(energyBolt.getId(), energyBolt);
        ABILITIES.put(powerDrain.getId(), powerDrain);
        ABILITIES.put(overload.getId(), overload);
        ABILITIES.put(realityRift.getId(), realityRift);
        
        ABILITIES.put(shadowStrike.getId(), shadowStrike);
        ABILITIES.put(chaosWave.getId(), chaosWave);
        ABILITIES.put(mindBreak.getId(), mindBreak);
        ABILITIES.put(voidEmbrace.getId(), voidEmbrace);
        
        ABILITIES.put(shieldBash.getId(), shieldBash);
        ABILITIES.put(aegis.getId(), aegis);
        ABILITIES.put(taunt.getId(), taunt);
        ABILITIES.put(fortress.getId(), fortress);
        
        // Map to classes (order: Z, X, C, V)
        CLASS_ABILITIES.put(ClassType.MENDER, new Ability[]{heal, sanctuary, purify, divineLight});
        // Array position is the key index used by getAbilityForKey; for example, HARVESTER with
        // key 'c' resolves to index 2, overload.
        CLASS_ABILITIES.put(ClassType.HARVESTER, new Ability[]{energyBolt, powerDrain, overload, realityRift});
        CLASS_ABILITIES.put(ClassType.ECHO, new Ability[]{shadowStrike, chaosWave, mindBreak, voidEmbrace});
        CLASS_ABILITIES.put(ClassType.GUARDIAN, new Ability[]{shieldBash, aegis, taunt, fortress});
        // NONE maps to an empty array, so every key lookup for it fails the bounds check and
        // returns null.
        CLASS_ABILITIES.put(ClassType.NONE, new Ability[]{});
    }
    
    /**
     * Get ability by ID
     */
    public static Ability getAbility(String id) {
        return ABILITIES.get(id);
    }
    
    /**
     * Get all abilities for a class in keybinding order (Z, X, C, V)
     */
    public static Ability[] getClassAbilities(ClassType classType) {
        // Returns the stored array itself, so changes made by a caller alter the registry. An
        // unmapped class, including a null one, gets a new empty array instead.
        return CLASS_ABILITIES.getOrDefault(classType, new Ability[]{});
    }
    
    /**
     * Get ability by keybinding
     */
    public static Ability getAbilityForKey(ClassType classType, char key) {
        Ability[] abilities = getClassAbilities(classType);
        // Lower-casing lets 'Z' and 'z' both map to index 0; any other character gives -1.
        int index = switch (Character.toLowerCase(key)) {
            case 'z' -> 0;
            case 'x' -> 1;
            case 'c' -> 2;
            case 'v' -> 3;
            default -> -1;
        };
        
        // The bounds check covers both the -1 case and classes with fewer than four abilities.
        return (index >= 0 && index < abilities.length) ? abilities[index] : null;
    }
}
