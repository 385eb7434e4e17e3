/*
 * Attaches a PlayerStats object and a starter-kit flag to each class_3222 instance and exposes
 * both through SelrorioPlayerStatsHolder. Injections at the start of the player's NBT write and
 * read store the two values under "SelrorioPlayerStats" and "SelrorioReceivedStarterKit". An
 * injection at the end of copyFrom carries them from the old player object to the new one. The
 * remaining helpers grant the Z, X, C and V abilities from the player's level and two skill nodes,
 * announce new unlocks with chat lines, a sound and particles, format cooldowns, and pass
 * spell-use requests on to SpellAbilityManager. Unlock state lives in PlayerStats, and the unlock
 * code calls syncToClient only after it has changed that state.
 */
package com.selrorio.mixin;

import com.selrorio.SelrorioPlayerStatsHolder;
import com.selrorio.abilities.SpellAbilityManager;
import com.selrorio.combat.SpellSystem;
import com.selrorio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1588;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin implements SelrorioPlayerStatsHolder {

    /**
     * One instance per player object that is never reassigned, so loading and copying fill it in
     * place rather than replacing the reference.
     */
    @Unique
    private PlayerStats selrorio_stats = new PlayerStats();

    /**
     * Starts as false, so a player whose saved data lacks the key counts as not having received
     * the kit.
     */
    @Unique
    private boolean selrorioReceivedStarterKit = false;

    @Inject(method = "writeCustomDataToNbt", at = @At("HEAD"))
    private void selrorio_writeStats(class_2487 nbt, CallbackInfo ci) {
        // The stats are written as a nested compound built by toNbt, and selrorio_readStats reads
        // that same key back through fromNbt.
        nbt.method_10566("SelrorioPlayerStats", selrorio_stats.toNbt());
        nbt.method_10556("SelrorioReceivedStarterKit", selrorioReceivedStarterKit);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("HEAD"))
    private void selrorio_readStats(class_2487 nbt, CallbackInfo ci) {
        // Each key is checked first, so a save without it keeps the current value instead of
        // overwriting it.
        if (nbt.method_10545("SelrorioPlayerStats")) {
            selrorio_stats.fromNbt(nbt.method_10562("SelrorioPlayerStats"));
        }
        if (nbt.method_10545("SelrorioReceivedStarterKit")) {
            selrorioReceivedStarterKit = nbt.method_10577("SelrorioReceivedStarterKit");
        }
    }

    /**
     * The alive flag is ignored, so stats and the kit flag carry over in both copy cases.
     */
    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void selrorio_copyPlayerStats(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        if (oldPlayer instanceof SelrorioPlayerStatsHolder oldHolder) {
            // Round-tripping through toNbt and fromNbt loads the old player's values into this
            // player's own PlayerStats instead of making both players share one object.
            selrorio_stats.fromNbt(oldHolder.selrorio_getStats().toNbt());
            selrorioReceivedStarterKit = oldHolder.selrorio_hasReceivedStarterKit();
        }
    }

    // ===============================
    // CALLBACK & UTILITY METHODS
    // ===============================
    @Unique
    private void selrorio_onCooldownComplete(PlayerStats stats, char key) {
        // Tells PlayerStats that the cooldown for key has ended and plays a sound. Only 'V' also
        // gets a message sent with the true flag and three particles 1.5 above the player. Any
        // exception is caught and printed, so a failure here does not reach the caller.
        class_3222 player = (class_3222) (Object) this;
        try {
            stats.onAbilityCooldownComplete(key);
            player.method_5783((class_3414) class_3417.field_14725.comp_349(), 0.3f, 1.8f);
            if (key == 'V') {
                player.method_7353(class_2561.method_43470("Ultimate ability " + key + " is ready!")
                        .method_27692(class_124.field_1065), true);
                if (player.method_37908() instanceof class_3218 serverWorld) {
                    serverWorld.method_14199(class_2398.field_11211,
                            player.method_23317(),
                            player.method_23318() + 1.5,
                            player.method_23321(),
                            3, 0.3, 0.3, 0.3, 0.1);
                }
            }
        } catch (Exception e) {
            System.err.println("Error in cooldown completion handler for key " + key + ": " + e.getMessage());
        }
    }

    /**
     * Formats seconds as text. Zero or less gives READY, and below one second uses one decimal
     * (0.4 gives "0.4s"). Below a minute it uses rounded whole seconds (12.6 gives "13s", 59.7
     * gives "60s"). Otherwise it prints truncated minutes and zero-padded seconds (125.7 gives 2
     * and 5, so "2m05s").
     */
    @Unique
    private static String selrorio_formatCooldownDisplay(float cooldown) {
        if (cooldown <= 0) {
            return "READY";
        } else if (cooldown < 1.0f) {
            return String.format("%.1fs", cooldown);
        } else if (cooldown < 60.0f) {
            return String.format("%.0fs", cooldown);
        } else {
            int minutes = (int)(cooldown / 60);
            int seconds = (int)(cooldown % 60);
            return String.format("%dm%02ds", minutes, seconds);
        }
    }

    @Unique
    private static class_2561 selrorio_getCooldownDisplayText(char ability, float cooldown) {
        String displayText = selrorio_formatCooldownDisplay(cooldown);
        // The style thresholds differ from the formatter's: exactly 1.0 takes the middle style
        // here, while the formatter already prints it as "1s".
        if (cooldown <= 0) {
            return class_2561.method_43470(displayText).method_27692(class_124.field_1060);
        } else if (cooldown <= 1.0f) {
            return class_2561.method_43470(displayText).method_27692(class_124.field_1054);
        } else {
            return class_2561.method_43470(displayText).method_27692(class_124.field_1061);
        }
    }

    /**
     * True when the world query over the player's box grown by 10.0 finds at least one class_1588
     * whose method_5968 result is this very player object.
     */
    @Unique
    private boolean selrorio_isPlayerInCombat(class_3222 player) {
        return !player.method_37908().method_8390(
                class_1588.class,
                player.method_5829().method_1014(10.0),
                entity -> entity.method_5968() == player
        ).isEmpty();
    }

    @Unique
    private void selrorio_forceAbilityCheck(class_3222 player) {
        // Re-runs the unlock check only once a class has been chosen.
        if (player instanceof SelrorioPlayerStatsHolder holder) {
            PlayerStats stats = holder.selrorio_getStats();
            if (stats.hasChosenClass()) {
                selrorio_validateAbilityUnlocks(player, stats);
            }
        }
    }

    // ===============================
    // ABILITY UNLOCK METHODS
    // ===============================
    @Unique
    private void selrorio_handleAbilityLevelUp(class_3222 player, PlayerStats stats, class_2487 nbt) {
        // Grants each ability whose rule now holds, setting both the lower- and upper-case key. Z
        // needs level 1, X needs 5 (or 3 with ability_unlock_x), C needs 10 (or 7 with
        // ability_unlock_c), and V needs 15. Example: a level-8 player with ability_unlock_c and
        // nothing unlocked gets Z, X and "C (Early Unlock)".
        int newLevel = stats.getLevel();

        // Without a class it returns before granting anything, and also before the final
        // validation.
        if (!stats.hasChosenClass()) {
            return;
        }

        boolean anyUnlocked = false;
        List<String> unlockedAbilities = new ArrayList<>();

        if (newLevel >= 1 && !stats.isAbilityUnlocked('z')) {
            stats.setAbilityUnlocked('z', true, player);
            stats.setAbilityUnlocked('Z', true, player);
            unlockedAbilities.add("Z");
            anyUnlocked = true;
        }

        if (!stats.isAbilityUnlocked('x')) {
            boolean canUnlock = false;
            String unlockReason = "";

            // The early path is tried first, so a player at level 5 or more who has the node still
            // gets the "(Early Unlock)" tag if X was not yet unlocked.
            if (stats.isSkillNodeUnlocked("ability_unlock_x") && newLevel >= 3) {
                canUnlock = true;
                unlockReason = " (Early Unlock)";
            } else if (newLevel >= 5) {
                canUnlock = true;
            }

            if (canUnlock) {
                stats.setAbilityUnlocked('x', true, player);
                stats.setAbilityUnlocked('X', true, player);
                unlockedAbilities.add("X" + unlockReason);
                anyUnlocked = true;
            }
        }

        if (!stats.isAbilityUnlocked('c')) {
            boolean canUnlock = false;
            String unlockReason = "";

            if (stats.isSkillNodeUnlocked("ability_unlock_c") && newLevel >= 7) {
                canUnlock = true;
                unlockReason = " (Early Unlock)";
            } else if (newLevel >= 10) {
                canUnlock = true;
            }

            if (canUnlock) {
                stats.setAbilityUnlocked('c', true, player);
                stats.setAbilityUnlocked('C', true, player);
                unlockedAbilities.add("C" + unlockReason);
                anyUnlocked = true;
            }
        }

        if (newLevel >= 15 && !stats.isAbilityUnlocked('v')) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player);
            unlockedAbilities.add("V");
            anyUnlocked = true;
        }

        if (anyUnlocked) {
            for (String abilityKey : unlockedAbilities) {
                // Only the first character is used for the lookup, so the suffix does not affect
                // it. An entry with no matching spell gets no message but still triggers the
                // sound, particles and sync below.
                SpellSystem.SpellType spell = getSpellForKey(stats.getClassType(), abilityKey.charAt(0));
                if (spell != null) {
                    player.method_7353(class_2561.method_43470(
                            "🔓 Ability " + abilityKey + " Unlocked: " + spell.getDisplayName()
                    ).method_27692(class_124.field_1060), false);
                }
            }

            player.method_5783(class_3417.field_15195, 1.0f, 1.2f);
            spawnAbilityUnlockParticles(player);
            // The list reads the flags just set, so new abilities already show as unlocked.
            selrorio_showPlayerAbilities(player, stats);
            stats.syncToClient(player);
        }

        // Runs even when nothing was granted. Because it uses the same thresholds at the same
        // level, it normally finds nothing left to add and then skips its own sync.
        selrorio_validateAbilityUnlocks(player, stats);
    }

    /**
     * Maps a key of either case to slot 0–3 of the class's spell array. Unknown keys, or a slot
     * beyond the array's length, give null. Example: 'C' becomes 'c', index 2, so the third spell
     * is returned only if the array has at least three.
     */
    @Unique
    private SpellSystem.SpellType getSpellForKey(PlayerStats.ClassType classType, char key) {
        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(classType);
        int index = switch (Character.toLowerCase(key)) {
            case 'z' -> 0;
            case 'x' -> 1;
            case 'c' -> 2;
            case 'v' -> 3;
            default -> -1;
        };

        if (index >= 0 && index < spells.length) {
            return spells[index];
        }
        return null;
    }

    @Unique
    private void selrorio_showPlayerAbilities(class_3222 player, PlayerStats stats) {
        // Prints a header, then one line per slot up to the shorter of the spell array and the
        // four keys, then the class passive.
        player.method_7353(class_2561.method_43470("═══ " + stats.getPlayerClass() + " Abilities ═══")
                .method_27692(class_124.field_1065), false);

        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(stats.getClassType());
        char[] keys = {'Z', 'X', 'C', 'V'};
        int[] unlockLevels = {1, 5, 10, 15};

        for (int i = 0; i < Math.min(spells.length, keys.length); i++) {
            char key = keys[i];
            SpellSystem.SpellType spell = spells[i];
            int reqLevel = unlockLevels[i];

            // Locked slots show the lowered requirement of 3 or 7 when the matching node is
            // unlocked, mirroring the early rules in the unlock methods.
            if (i == 1 && stats.isSkillNodeUnlocked("ability_unlock_x")) {
                reqLevel = 3;
            } else if (i == 2 && stats.isSkillNodeUnlocked("ability_unlock_c")) {
                reqLevel = 7;
            }

            if (stats.isAbilityUnlocked(key)) {
                String costText = "";
                // Zero costs are left out. With 20 mana and 10 stamina the text is " (20 MP, 10
                // SP)", and with neither cost it stays empty.
                if (spell.getManaCost() > 0) costText += spell.getManaCost() + " MP";
                if (spell.getStaminaCost() > 0) {
                    if (!costText.isEmpty()) costText += ", ";
                    costText += spell.getStaminaCost() + " SP";
                }

                if (!costText.isEmpty()) costText = " (" + costText + ")";

                float cooldown = stats.getAbilityCooldownFloat(key);
                // A cooldown of zero or less shows READY and takes the unlocked style; any
                // positive value takes the other style.
                String cooldownText = cooldown > 0 ? " [" + selrorio_formatCooldownDisplay(cooldown) + "]" : " [READY]";

                player.method_7353(class_2561.method_43470(
                        "  ✓ " + key + ": " + spell.getDisplayName() + costText + cooldownText
                ).method_27692(cooldown > 0 ? class_124.field_1054 : class_124.field_1060), false);
            } else {
                player.method_7353(class_2561.method_43470(
                        "  ✗ " + key + ": " + spell.getDisplayName() + " (Level " + reqLevel + ")"
                ).method_27692(class_124.field_1080), false);
            }
        }

        player.method_7353(class_2561.method_43470("  ◉ Passive: " + getPassiveAbilityName(stats.getClassType()))
                .method_27692(class_124.field_1078), false);
    }

    @Unique
    private String getPassiveAbilityName(PlayerStats.ClassType classType) {
        // Any class type other than these four gives "None".
        return switch (classType) {
            case MENDER -> "Regeneration Aura";
            case HARVESTER -> "Energy Drain";
            case ECHO -> "Chaos Field";
            case GUARDIAN -> "Stalwart Defense";
            default -> "None";
        };
    }

    /**
     * Silently re-applies the same unlock thresholds as the level-up handler, with no chat, sound
     * or particles, and syncs only when at least one flag changed. It checks only the lower-case
     * key and then sets both cases, so calling it again changes nothing.
     */
    @Unique
    private void selrorio_validateAbilityUnlocks(class_3222 player, PlayerStats stats) {
        int level = stats.getLevel();
        boolean needsSync = false;

        if (level >= 1 && !stats.isAbilityUnlocked('z')) {
            stats.setAbilityUnlocked('z', true, player);
            stats.setAbilityUnlocked('Z', true, player);
            needsSync = true;
        }

        boolean shouldHaveX = level >= 5 || (stats.isSkillNodeUnlocked("ability_unlock_x") && level >= 3);
        if (shouldHaveX && !stats.isAbilityUnlocked('x')) {
            stats.setAbilityUnlocked('x', true, player);
            stats.setAbilityUnlocked('X', true, player);
            needsSync = true;
        }

        boolean shouldHaveC = level >= 10 || (stats.isSkillNodeUnlocked("ability_unlock_c") && level >= 7);
        if (shouldHaveC && !stats.isAbilityUnlocked('c')) {
            stats.setAbilityUnlocked('c', true, player);
            stats.setAbilityUnlocked('C', true, player);
            needsSync = true;
        }

        if (level >= 15 && !stats.isAbilityUnlocked('v')) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player);
            needsSync = true;
        }

        if (needsSync) {
            stats.syncToClient(player);
        }
    }

    @Unique
    private void spawnAbilityUnlockParticles(class_3222 player) {
        // Particles are spawned only when the player is in a class_3218 world.
        if (player.method_37908() instanceof class_3218 serverWorld) {
            for (int i = 0; i < 30; i++) {
                // Places 30 particles evenly on a circle of radius 1.5 around the player, one
                // every 12 degrees, at random heights from 1.0 to 3.0 above its base position.
                double angle = 2 * Math.PI * i / 30;
                double radius = 1.5;
                double x = player.method_23317() + Math.cos(angle) * radius;
                double y = player.method_23318() + 1.0 + Math.random() * 2.0;
                double z = player.method_23321() + Math.sin(angle) * radius;

                serverWorld.method_14199(
                        class_2398.field_11207,
                        x, y, z,
                        1, 0, 0.2, 0, 0.1
                );
            }

            // Adds a burst of 20 more particles centred 1.0 above the player, spread by 0.5, 1.0
            // and 0.5 along the three axes.
            serverWorld.method_14199(
                    class_2398.field_11220,
                    player.method_23317(),
                    player.method_23318() + 1.0,
                    player.method_23321(),
                    20, 0.5, 1.0, 0.5, 0.1
            );
        }
    }

    /**
     * Returns the live object, so callers' changes apply directly and are saved with the player.
     */
    @Override
    public PlayerStats selrorio_getStats() {
        return selrorio_stats;
    }

    @Override
    public boolean selrorio_hasReceivedStarterKit() {
        return selrorioReceivedStarterKit;
    }

    @Override
    public void selrorio_setReceivedStarterKit(boolean value) {
        this.selrorioReceivedStarterKit = value;
    }

    // ===============================
    // ABILITY USE HANDLING
    // ===============================
    @Unique
    private static void handleSpellAbilityPacket(class_3222 player, String action, class_2487 data) {
        // Acts only on "use_spell_ability" with an abilityKey entry. Only the first character is
        // passed on, so "zx" acts as 'z', and an empty string is ignored.
        if ("use_spell_ability".equals(action) && data.method_10545("abilityKey")) {
            String keyStr = data.method_10558("abilityKey");
            if (!keyStr.isEmpty()) {
                char key = keyStr.charAt(0);
                SpellAbilityManager.useSpellAbility(player, key);
            }
        }
    }
}
