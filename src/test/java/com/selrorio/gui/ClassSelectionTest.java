/*
 * Plays the first-login class choice through the real client screen and the stats packets. It
 * checks the screen title and the order of the buttons, the hover tooltip, and the stats, chat
 * lines and starting kit the server gives for each class. It also checks that an unknown class, a
 * packet missing its class, and a second choice are all refused.
 */
package com.selrorio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ClassSelectionTest {
    /**
     * Flattens chat components into their plain strings so chat can be compared with a list of
     * literals.
     */
    private static List<String> lines(List<Component> received) {
        return received.stream().map(Component::getString).toList();
    }

    @Test
    void firstLoginOpensClassSelectionAndClickingAClassSetsItAndGivesTheKitOnce() throws Exception {
        // Expected inventory per button label, written as "<count> <item id>" to match the stack's
        // toString. Map.of has no set iteration order, but each entry gets its own world, so the
        // order does not matter.
        Map<String, List<String>> kits = Map.of(
                "Mender", List.of("4 minecraft:golden_apple", "1 minecraft:enchanted_golden_apple", "8 minecraft:bread"),
                "Harvester", List.of("1 minecraft:iron_axe", "8 minecraft:bread"),
                "Echo", List.of("6 minecraft:ender_pearl", "6 minecraft:echo_shard", "6 minecraft:bread"),
                "Guardian", List.of("1 minecraft:iron_sword", "1 minecraft:shield", "4 minecraft:bread"));
        for (Map.Entry<String, List<String>> kit : kits.entrySet()) {
            IntegratedServer game = IntegratedServer.start(new File("target/class-selection/" + kit.getKey()));
            Minecraft client = game.client();
            ServerPlayer player = game.login("Player");
            // The selection screen opens only after one tick following the login.
            game.tick(1);
            ClassSelectionScreen screen = assertInstanceOf(ClassSelectionScreen.class, client.f_91080_);
            assertEquals("Choose Your Class", screen.f_96539_.getString());
            assertEquals(List.of("Mender", "Harvester", "Echo", "Guardian"), screen.m_6702_().stream().map(b -> b.getMessage().getString()).toList());

            AbstractWidget button = screen.m_6702_().stream().filter(b -> b.getMessage().getString().equals(kit.getKey())).findFirst().get();
            // Hovering one pixel inside the button and rendering a frame must draw its tooltip
            // text.
            client.moveMouse(button.getX() + 1, button.getY() + 1);
            assertTrue(client.renderFrame(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)).drawnText.contains("Playstyle:"));
            client.click(button.getX() + 1, button.getY() + 1);

            PlayerStats stats = Selrorio.getPlayerStats(player);
            PlayerStats.ClassType classType = PlayerStats.ClassType.valueOf(kit.getKey().toUpperCase());
            // A fresh PlayerStats with only the class set gives the class's base maxima and
            // strength to compare against.
            PlayerStats classBase = new PlayerStats();
            classBase.setClassType(classType);
            assertEquals(classType, stats.getClassType());
            assertEquals(classBase.getMaxMana(), stats.getMaxMana());
            assertEquals(classBase.getMaxStamina(), stats.getMaxStamina());
            assertEquals(classBase.getStrength(), stats.getStrength());
            // A class choice grants 3 skill points and unlocks the Z ability.
            assertEquals(3, stats.getSkillPoints());
            assertTrue(stats.isAbilityUnlocked('Z'));
            assertEquals(List.of("You have chosen the " + classType + " class!", stats.getClassLore(), "Your Z ability is now unlocked!",
                    "You received 3 skill points to start your journey!"), lines(player.chat));
            assertNull(client.f_91080_);
            // Straight after the click the inventory is still empty. Ticking 3 times lets the kit
            // arrive.
            assertTrue(player.m_150109_().f_35974_.isEmpty(), "the kit comes on the next server tick");

            game.tick(3);
            assertEquals(kit.getValue(), player.m_150109_().f_35974_.stream().map(Object::toString).toList());
        }
    }

    @Test
    void aSecondChoiceAnUnknownClassAndAPacketWithoutAClassAreRefused() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/class-selection/errors"));
        ServerPlayer player = game.login("Player");
        // Neither of the next two sends changes the class. Each one only adds one refusal line to
        // chat.
        PlayerStatsUpdatePacket.sendClassSelection("wizard");
        PlayerStatsUpdatePacket.sendToServer("select_class", new CompoundTag());
        assertEquals(List.of("Invalid class: wizard", "Invalid class selection packet"), lines(player.chat));
        PlayerStatsUpdatePacket.sendClassSelection("ECHO");
        // The ECHO choice succeeds. Chat is cleared so that only the answer to the second choice
        // remains.
        player.chat.clear();
        PlayerStatsUpdatePacket.sendClassSelection("GUARDIAN");

        assertEquals(PlayerStats.ClassType.ECHO, Selrorio.getPlayerStats(player).getClassType());
        assertEquals(List.of("You have already chosen a class!"), lines(player.chat));
    }
}
