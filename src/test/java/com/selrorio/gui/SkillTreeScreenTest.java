/*
 * Tests the skill tree end to end: a Guardian opens the tree with the K key, and the test clicks
 * nodes at their real screen points and reads rendered text and pixels. It checks the server's
 * skill points, stats and chat answers after each packet. Helpers reach the screen's private
 * nodes, visibleNodes and worldToScreen by reflection, so clicks follow the screen's own zoom and
 * scroll. The chat cursor seen makes newLines return only lines added since the last read.
 */
package com.selrorio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.selrorio.Selrorio;
import com.selrorio.skills.SkillTreeSystem;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;

import org.junit.jupiter.api.Test;

class SkillTreeScreenTest {
    private IntegratedServer game;
    private Minecraft mc;
    private ServerPlayer player;
    /**
     * Index into player.chat of the first line not yet returned by newLines.
     */
    private int seen;
    /**
     * Node icon glyphs. Counting how many of these a frame draws gives the number of nodes on
     * screen.
     */
    private static final List<String> ICONS = List.of("★", "⚔", "⚡", "❤", "🧠", "✨", "🛡", "🔧", "👑", "✴");
    /**
     * One frame buffer shared by every render. pixels reads whatever frame() drew into it last.
     */
    private final BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);

    /** A Guardian joins (clicking the class button) and the server's stats of that player are returned. */
    private PlayerStats join(String dir) throws Exception {
        game = IntegratedServer.start(new File("target/" + dir));
        mc = game.client();
        player = game.login("Steve");
        game.tick(1);
        press("Guardian");
        game.tick(1);
        seen = player.chat.size();
        return Selrorio.getPlayerStats(player);
    }

    private void openTree() {
        // Key code 75 is K in GLFW numbering. The screen shows only after the next tick.
        KeyMapping.click(75);
        game.tick(1);
        assertInstanceOf(SkillTreeScreen.class, mc.f_91080_);
    }

    private void press(String label) {
        for (AbstractWidget button : mc.f_91080_.m_6702_()) {
            if (button.getMessage().getString().equals(label)) {
                // Clicks the button's centre and stops at the first label that matches.
                mc.click(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
                return;
            }
        }
        fail("no button " + label);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the name must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The screen point of a node's centre, from the screen's own layout, zoom and scroll. */
    private int[] at(String nodeId) throws Exception {
        // Nodes are 60 units square (see the visibility check in the first test), so +30 on the
        // node's world x and y gives its centre. The assertion keeps every click inside the
        // 427×240 frame.
        Method toScreen = SkillTreeScreen.class.getDeclaredMethod("worldToScreen", float.class, float.class);
        toScreen.setAccessible(true);
        for (Object node : (List<?>) field(mc.f_91080_, "nodes")) {
            if (!field(node, "id").equals(nodeId)) continue;
            Vec2 point = (Vec2) toScreen.invoke(mc.f_91080_, (float) field(node, "x") + 30, (float) field(node, "y") + 30);
            int x = Math.round(point.f_82470_), y = Math.round(point.f_82471_);
            assertTrue(x >= 0 && x < 427 && y >= 0 && y < 240, nodeId + " is off the screen");
            return new int[]{x, y};
        }
        throw new AssertionError("no node " + nodeId);
    }

    private void click(String nodeId) throws Exception {
        int[] point = at(nodeId);
        mc.click(point[0], point[1]);
    }

    private List<String> frame() {
        return mc.renderFrame(image).drawnText;
    }

    /**
     * Counts pixels of an exact ARGB colour in the half-open box [x1,x2)×[y1,y2) of the last
     * rendered frame. frame() must be called first.
     */
    private int pixels(int color, int x1, int y1, int x2, int y2) {
        int count = 0;
        for (int x = x1; x < x2; x++) for (int y = y1; y < y2; y++) if (image.getRGB(x, y) == color) count++;
        return count;
    }

    /** The chat lines the player got since the last call. */
    private List<String> newLines() {
        // Reads from seen to the end and then moves seen forward, so a second call with no new
        // chat returns an empty list.
        List<String> lines = player.chat.subList(seen, player.chat.size()).stream().map(line -> line.getString()).toList();
        seen = player.chat.size();
        return lines;
    }

    private static void send(String action, CompoundTag nbt) {
        PlayerStatsUpdatePacket.sendToServer(action, nbt);
    }

    /** The ids of the nodes the screen keeps in view. */
    private List<Object> inView() throws Exception {
        List<Object> ids = new ArrayList<>();
        for (Object node : (List<?>) field(mc.f_91080_, "visibleNodes")) ids.add(field(node, "id"));
        return ids;
    }

    @Test
    void kOpensTheTreeAndAClickedNodeIsUnlockedByTheServer() throws Exception {
        // Any node whose 60-unit box overlaps the 427×240 screen must be in visibleNodes.
        PlayerStats server = join("skill-tree-play");
        openTree();
        game.tick(1);
        List<Object> inView = inView();
        for (Object node : (List<?>) field(mc.f_91080_, "nodes")) { // unscrolled at zoom 1, world points are screen points
            float x = (float) field(node, "x"), y = (float) field(node, "y");
            if (x < 427 && x + 60 > 0 && y < 240 && y + 60 > 0) assertTrue(inView.contains(field(node, "id")), field(node, "id") + " is drawn");
        }
        List<String> text = frame();
        assertTrue(text.containsAll(List.of("Skill Points: 3", "Reset", "Center", "Available")), text.toString());
        // Counts opaque yellow inside the 120×120 bottom-right box: 18 pixels, 9 for each of the
        // two available nodes.
        assertEquals(2 * 9, pixels(0xFFFFFF00, 297, 110, 417, 230), "the minimap marks the root and Early Mastery available");

        int sounds = mc.f_91073_.soundsPlayed;
        // A refused click plays one sound and sends no packet, so chat stays empty.
        click("magic_path"); // its prerequisite, the root, is not unlocked: the screen refuses and sends nothing
        assertEquals(sounds + 1, mc.f_91073_.soundsPlayed);
        assertEquals(List.of(), newLines());

        click("root");
        click("magic_path");
        assertEquals(List.of("Unlocked: Origin", "Arcane knowledge unlocked!", "Unlocked: Path of Arcane"), newLines());
        // Unlocking the root and then Path of Arcane takes points from 3 to 2. Intelligence goes
        // to 5 and max mana to 120.
        assertEquals(2, server.getSkillPoints());
        assertEquals(5, server.getIntelligence());
        assertEquals(120, server.getMaxMana());

        // Two ticks let the stats sync reach the client before the HUD text is checked.
        game.tick(2);
        text = frame();
        assertTrue(text.contains("Skill Points: 2"), text.toString());
        assertTrue(text.stream().anyMatch(line -> line.matches("Mana \\d+/120")), text.toString());
        // Any opaque green pixel (0xFF00DD00) is counted as a link drawn as unlocked.
        assertTrue(pixels(0xFF00DD00, 0, 0, 427, 240) > 0, "the root - Path of Arcane link is drawn as unlocked");
    }

    @Test
    void theServerRefusesAnotherClassMasteryAndAppliesItsOwnOnce() throws Exception {
        PlayerStats server = join("skill-tree-mastery");
        // The prerequisites are unlocked directly on the server stats, which costs no points. Then
        // points are set to 12.
        for (String id : List.of("arcane_mastery", "health_regen", "fortress", "second_wind")) server.unlockSkillNode(id);
        server.setSkillPoints(12, player);
        CompoundTag mender = new CompoundTag();
        mender.m_128359_("nodeId", "mender_mastery");
        send("unlock_skill_tree_node", mender);
        // A mastery of another class is refused with no points spent.
        assertEquals(List.of("Cannot unlock skill: mender_mastery"), newLines());
        assertEquals(12, server.getSkillPoints());

        CompoundTag guardian = new CompoundTag();
        guardian.m_128359_("nodeId", "guardian_mastery");
        send("unlock_skill_tree_node", guardian);
        assertEquals(List.of("Aegis Mastery: Protection abilities greatly enhanced!", "Unlocked: Aegis Mastery"), newLines());
        // The Guardian mastery costs 6 (12 → 6) and raises vitality to 17. After one tick the
        // client's stats show the node.
        assertEquals(6, server.getSkillPoints());
        assertEquals(17, server.getVitality());
        game.tick(1);
        assertTrue(PlayerStatsHudOverlay.clientStats.isSkillNodeUnlocked("guardian_mastery"));
    }

    @Test
    void resetRefundsAndRelocksWhileCenterAndAvailableMoveAndFilterTheView() throws Exception {
        PlayerStats server = join("skill-tree-reset");
        // 100+150+200+250+300+350 = 1350 XP reaches level 7.
        server.addXp(1350, player); // level 7: X unlocked, 9 skill points
        openTree();
        click("root");
        click("magic_path");
        mc.f_91080_.m_7933_(262, 0, 0); // right arrow: the view pans towards Advanced Training
        // The pan is animated. Sixty ticks let it settle, and the sleep passes the screen's
        // throttle on refreshing what is in view.
        game.tick(60); // and comes to rest
        Thread.sleep(120);
        game.tick(1);
        click("ability_unlock_c"); // C at level 7
        // The root, Path of Arcane and C cost 5 in total, so 9 points become 4. Reset refunds the
        // same 5.
        assertEquals(4, server.getSkillPoints());
        assertTrue(server.isAbilityUnlocked('c'));

        newLines();
        press("Reset");
        assertEquals(List.of("Skill tree reset! Refunded 5 skill points."), newLines());
        assertEquals(9, server.getSkillPoints());
        assertEquals(List.of(), List.copyOf(server.getUnlockedSkillNodes()));
        // Undoing Path of Arcane puts intelligence back to 3 and max mana back to 100.
        assertEquals(3, server.getIntelligence());
        assertEquals(100, server.getMaxMana());
        assertTrue(server.isAbilityUnlocked('x'), "X stays: level 7");
        assertFalse(server.isAbilityUnlocked('c'), "C locked again below level 10");
        game.tick(1);
        List<String> text = frame();
        // The HUD draws the ability name and then its state, so the line after "Challenge" must
        // read "Locked".
        assertEquals("Locked", text.get(text.indexOf("Challenge") + 1), "the ability HUD follows");
        Thread.sleep(120); // the screen refreshes what is in view at most every 100 ms
        game.tick(1);
        frame();
        assertEquals(0, pixels(0xFF00DD00, 0, 0, 427, 240), "the rebuilt tree is drawn: no link unlocked");

        // Five wheel-down steps zoom out to 0.3x, which fits all 29 nodes on screen once the drag
        // has centred the tree.
        for (int i = 0; i < 5; i++) mc.f_91080_.m_6050_(213, 120, -1); // mouse wheel: zoom out
        mc.f_91080_.m_7933_(265, 0, 0); // up arrow
        game.tick(60);
        mc.f_91080_.m_6375_(200, 100, 1); // then a right-button drag 30 pixels down, to the tree's middle
        mc.f_91080_.m_7979_(200, 130, 1, 0, 30);
        mc.f_91080_.m_6348_(200, 130, 1);
        game.tick(60);
        Thread.sleep(120);
        game.tick(1);
        text = frame();
        assertTrue(text.contains("Zoom: 0.3x"), text.toString());
        assertEquals(29, text.stream().filter(ICONS::contains).count(), "all 29 nodes in view");
        press("Available");
        // The filter button is the third widget. After the press it offers "Show All".
        assertEquals("Show All", mc.f_91080_.m_6702_().get(2).getMessage().getString());
        Thread.sleep(120);
        game.tick(1);
        // With the filter on, the glyphs drawn must number exactly as many as the nodes the
        // client's synced stats could unlock now.
        long open = SkillTreeSystem.getAllSkillIds().stream()
                .filter(id -> SkillTreeSystem.canUnlockSkill(id, PlayerStatsHudOverlay.clientStats)).count();
        assertEquals(open, frame().stream().filter(ICONS::contains).count(), "only the available nodes, at once");
        press("Center");
        game.tick(60);
        Thread.sleep(120);
        game.tick(1);
        // Center restores zoom 1.0 with no scroll, so the root's centre lands at screen point
        // (30,30).
        assertEquals(List.of(30, 30), List.of(at("root")[0], at("root")[1]));
        text = frame();
        assertTrue(text.contains("Zoom: 1.0x"), text.toString());
        assertEquals(1, Collections.frequency(text, "★"), "only the available root is shown");
    }

    @Test
    void theOtherStatActionsAnswerWithTheirLines() throws Exception {
        PlayerStats server = join("skill-tree-actions");
        // The first unlock takes points from 3 to 1 and agility to 7. The repeat is refused, and a
        // packet with no node id is invalid.
        PlayerStatsUpdatePacket.sendSkillUnlock("critical_hit");
        PlayerStatsUpdatePacket.sendSkillUnlock("critical_hit");
        send("unlock_skill_node", new CompoundTag());
        assertEquals(List.of("Unlocked: Critical Strike", "Cannot unlock skill node: critical_hit", "Invalid skill unlock packet"), newLines());
        assertEquals(1, server.getSkillPoints());
        assertEquals(7, server.getAgility());

        // One request fails for lack of points, and one fails for missing its amount.
        PlayerStatsUpdatePacket.sendAttributeAllocation("strength", 1);
        CompoundTag noAmount = new CompoundTag();
        noAmount.m_128359_("attribute", "strength");
        send("allocate_attribute_point", noAmount);
        assertEquals(List.of("Not enough attribute points!", "Invalid attribute allocation packet"), newLines());
        // Level 2 grants 2 attribute points. "luck" is refused, and 2 points to vitality take it
        // from 12 to 14 and use up both points.
        server.addXp(100, player); // level 2: 2 attribute points
        newLines();
        PlayerStatsUpdatePacket.sendAttributeAllocation("luck", 1);
        PlayerStatsUpdatePacket.sendAttributeAllocation("vitality", 2);
        assertEquals(List.of("Invalid attribute: luck", "Allocated 2 points to Vitality"), newLines());
        assertEquals(14, server.getVitality());
        assertEquals(0, server.getAttributePoints());
        // A negative amount is refused outright and changes neither strength nor points.
        PlayerStatsUpdatePacket.sendAttributeAllocation("strength", -5);
        assertEquals(List.of("Invalid attribute allocation packet"), newLines());
        assertEquals(10, server.getStrength());
        assertEquals(0, server.getAttributePoints());

        server.setSkillPoints(3, player);
        PlayerStatsUpdatePacket.sendSkillUnlock("spell_power");
        assertEquals(List.of("Unlocked: Arcane Mastery"), newLines());
        assertEquals(0, server.getSkillPoints(), "its cost is 3");

        CompoundTag level = new CompoundTag();
        level.m_128405_("Level", 15);
        // The server has no set_level action, so a client cannot set its own level.
        send("set_level", level);
        assertEquals(List.of("Unknown action: set_level"), newLines());
        assertEquals(2, server.getLevel(), "the client's stats are not taken");

        // 150 more XP reaches level 3, below X's normal unlock level. The early-unlock node is
        // what makes ability_level_up unlock X.
        server.addXp(150, player); // level 3
        server.unlockSkillNode("ability_unlock_x");
        newLines();
        send("ability_level_up", new CompoundTag());
        assertEquals(List.of("Early Unlock: Ability X unlocked!", "=== Your Abilities ===", "  Z: Protective Strike",
                "  X: Barrier of Light", "  C: Challenge (Level 10)", "  V: Unbreakable Will (Level 15)"), newLines());
        // 200+250+300+350 more XP gives level 7. C then unlocks early through its node, and both
        // the level and C reach the client after one tick.
        server.addXp(200 + 250 + 300 + 350, player); // level 7
        server.unlockSkillNode("ability_unlock_c");
        newLines();
        send("ability_level_up", new CompoundTag());
        assertEquals("Early Unlock: Ability C unlocked!", newLines().get(0));
        game.tick(1);
        assertEquals(7, PlayerStatsHudOverlay.clientStats.getLevel());
        assertTrue(PlayerStatsHudOverlay.clientStats.isAbilityUnlocked('c'));
    }
}
