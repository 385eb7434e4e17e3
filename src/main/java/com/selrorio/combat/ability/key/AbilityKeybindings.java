/*
 * Client-side ability input. registerKeys creates four KeyMappings in one shared category and
 * registers them through the Forge event. handleKeyPress drains each mapping and sends one
 * "use_spell_ability" packet per press, with the key letter stored under "abilityKey". The static
 * fields stay null until registerKeys runs, which is why handleKeyPress checks each one for null.
 */
package com.selrorio.combat.ability.key;

import com.mojang.blaze3d.platform.InputConstants;
import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class AbilityKeybindings {
    /**
     * Assigned only by registerKeys and null before it runs.
     */
    public static KeyMapping abilityZ;
    public static KeyMapping abilityX;
    public static KeyMapping abilityC;
    public static KeyMapping abilityV;

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        abilityZ = new KeyMapping(
                "key.selrorio.ability_z",
                InputConstants.Type.KEYSYM,
                90,
                "category.selrorio.abilities"
        );

        abilityX = new KeyMapping(
                "key.selrorio.ability_x",
                InputConstants.Type.KEYSYM,
                88,
                "category.selrorio.abilities"
        );

        abilityC = new KeyMapping(
                "key.selrorio.ability_c",
                InputConstants.Type.KEYSYM,
                67,
                "category.selrorio.abilities"
        );

        abilityV = new KeyMapping(
                "key.selrorio.ability_v",
                InputConstants.Type.KEYSYM,
                86,
                "category.selrorio.abilities"
        );

        event.register(abilityZ);
        event.register(abilityX);
        event.register(abilityC);
        event.register(abilityV);
    }

    public static void initialize() {
    }

    /**
     * Uses while rather than if, so each true result from m_90859_ sends its own packet. The null
     * checks make a call before registerKeys do nothing.
     */
    public static void handleKeyPress() {
        while (abilityZ != null && abilityZ.m_90859_()) sendAbilityPacket('Z');
        while (abilityX != null && abilityX.m_90859_()) sendAbilityPacket('X');
        while (abilityC != null && abilityC.m_90859_()) sendAbilityPacket('C');
        while (abilityV != null && abilityV.m_90859_()) sendAbilityPacket('V');
    }

    private static void sendAbilityPacket(char key) {
        CompoundTag nbt = new CompoundTag();
        // The key letter is stored as a one-character uppercase string.
        nbt.m_128359_("abilityKey", String.valueOf(key));

        try {
            PlayerStatsUpdatePacket.sendToServer("use_spell_ability", nbt);
        } catch (Exception e) {
            // Send failures are logged with only the exception message and otherwise swallowed, so
            // that press is dropped.
            Selrorio.LOGGER.error("Failed to send ability packet: " + e.getMessage());
        }
    }
}
