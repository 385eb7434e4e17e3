/*
 * Drives each class's four abilities end to end on a test server. join starts a game, logs a
 * player in, picks a class through the client packet and grants XP. cast refills mana and stamina
 * before sending a key, so only gates and cooldowns can stop a cast. mob and villager place
 * 100-health targets, and the assert helpers allow for critical hits, check area edges and read
 * effect amplifiers. Every test reads the fields that join sets, so join must come first.
 */
package com.selrorio.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;
import com.selrorio.combat.SpellSystem;
import com.selrorio.combat.SpellSystem.SpellType;
import com.selrorio.combat.ability.AbilityManager;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStats.ClassType;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AbilitiesTest {
    // mobs of 100 health; Sacred Ground takes a type named like "wolf" for a friend
    static class Dummy extends Monster {
        Dummy(EntityType<Dummy> type, Level level) {
            super(type, level);
        }
    }

    /**
     * PIGLIN's id contains the text pig, which lets a test show that such a mob is not healed as a
     * friend.
     */
    static final EntityType<Dummy> ZOMBIE = type("test_zombie"), WOLF = type("test_wolf"), PIGLIN = type("zombified_piglin");

    /** A mob that is no enemy, named as a villager. */
    static class Villager extends PathfinderMob {
        /**
         * Built in the MISC category on PathfinderMob rather than Monster, and given 100 health by
         * the static block.
         */
        static final EntityType<Villager> TYPE = EntityType.Builder.m_20704_(Villager::new, MobCategory.MISC).m_20712_("villager");
        static { DefaultAttributes.put(TYPE, Monster.m_33035_().m_22268_(Attributes.f_22276_, 100).m_22265_()); }
        Villager(EntityType<Villager> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Registers 100 health as the type's default, so every spawned mob starts at 100, the baseline
     * that the unhit checks compare against.
     */
    static EntityType<Dummy> type(String id) {
        EntityType<Dummy> type = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_(id);
        DefaultAttributes.put(type, Monster.m_33035_().m_22268_(Attributes.f_22276_, 100).m_22265_());
        return type;
    }

    IntegratedServer game;
    ServerPlayer p;
    PlayerStats s;
    float power;

    /** A player who chose the class from the client (none if null), then gained the XP (5950: level 15, all keys). */
    void join(String dir, String classType, int xp) throws Exception {
        // The dir argument keeps each test's world apart.
        game = IntegratedServer.start(new File("target/abilities-" + dir));
        p = game.login("Hero");
        s = Selrorio.getPlayerStats(p);
        // A null class leaves the player classless, as the first two tests need.
        if (classType != null) PlayerStatsUpdatePacket.sendClassSelection(classType);
        s.addXp(xp, p);
        // Read after the XP, so it reflects the level reached; tests scale their expected damage
        // by it.
        power = s.getSpellPower();
    }

    /** The client sends the key, with mana and stamina full; returns the action-bar line. */
    String cast(char key) {
        // With resources full, a refusal can only come from a gate or a cooldown, and mana checks
        // afterwards start from the maximum.
        s.setMana(s.getMaxMana(), p);
        s.setStamina(s.getMaxStamina(), p);
        PlayerStatsUpdatePacket.sendSpellAbility(key);
        // The newest action-bar line is the outcome of this cast.
        return last(p.actionBar);
    }

    static String last(List<Component> lines) {
        // Throws an index error if nothing has been sent yet.
        return lines.get(lines.size() - 1).getString();
    }

    Dummy mob(EntityType<Dummy> type, double x, double z) {
        Dummy mob = type.m_20615_(p.m_9236_());
        mob.m_6034_(x, 0, z);
        p.m_9236_().m_7967_(mob);
        return mob;
    }

    Villager villager(double x, double z) {
        Villager villager = Villager.TYPE.m_20615_(p.m_9236_());
        villager.m_6034_(x, 0, z);
        p.m_9236_().m_7967_(villager);
        return villager;
    }

    void clear() {
        // Only Dummy mobs are removed; villagers and players stay, so their health can still be
        // checked after later casts.
        p.m_9236_().getEntities().removeIf(entity -> entity instanceof Dummy);
    }

    void assertHit(LivingEntity mob, float damage) {
        // Damage is read as max minus current health, so the mob must start at full.
        float lost = mob.m_21233_() - mob.m_21223_();
        // Accepts either the plain damage or the damage times the critical multiplier, since any
        // cast may crit; the tolerance is 0.001.
        assertTrue(Math.abs(lost - damage) < 1e-3 || Math.abs(lost - damage * s.getCriticalDamage()) < 1e-3,
                lost + " lost");
    }

    /** A mob at the ability's radius is hit, one a block past it is not. */
    void assertArea(char key, double radius, float damage) {
        // Clearing first leaves only these two mobs in range.
        clear();
        // The inside mob stands exactly at the radius, so the edge counts as inside. For radius 6,
        // the mobs stand at x -6 and x 7.
        Dummy in = mob(ZOMBIE, -radius, 0), out = mob(ZOMBIE, radius + 1, 0);
        cast(key);
        assertHit(in, damage);
        assertEquals(100, out.m_21223_());
    }

    static void assertEffect(LivingEntity entity, MobEffect effect, int amplifier) {
        assertEquals(amplifier, entity.m_21124_(effect).m_19564_());
    }

    @Test
    void pressingZCastsTheClassAbilityThroughTheServerAndCoolsDown() throws Exception {
        join("game", null, 0);
        // One tick lets the client show the class screen, whose buttons are then searched by
        // label.
        game.tick(1);
        for (AbstractWidget button : game.client().f_91080_.m_6702_()) {
            // Clicks just inside the button's corner to choose Harvester the way a player would.
            if (button.getMessage().getString().equals("Harvester")) game.client().click(button.getX() + 1, button.getY() + 1);
        }
        game.tick(1);
        // Spawn order differs from distance order. All three lie on x 0, with the target nearest
        // ahead at 10, the further mob at 14 and the behind mob at -1.
        Dummy further = mob(ZOMBIE, 0, 14), behind = mob(ZOMBIE, 0, -1), target = mob(ZOMBIE, 0, 10); // straight ahead
        for (Dummy mob : List.of(further, behind, target)) mob.m_20242_(true);

        KeyMapping.click(90); // Z
        // A tick lets the key press reach the server before its effects are checked.
        game.tick(1);
        assertEquals("Used: Tesseract Bolt", last(p.actionBar));
        assertHit(target, 8 + s.getSpellPower() * 0.5F);
        assertEquals(100, behind.m_21223_(), "the bolt goes where the player looks");
        assertEquals(100, further.m_21223_(), "to the nearest there");
        float lost = target.m_21233_() - target.m_21223_();
        // 15 spent; the Harvester's 20 % of the damage and the bolt's 5 back
        assertEquals(s.getMaxMana() - 15 + (int) (lost * 0.2F) + 5, s.getMana(), 1e-3);
        // 7.0 is the bolt's full cooldown, read right after the cast.
        assertEquals(7.0F, s.getAbilityCooldownFloat('Z'));

        KeyMapping.click(90);
        game.tick(1);
        // A second press one tick later is refused, and the remaining time is printed with one
        // decimal.
        assertTrue(last(p.actionBar).matches("Tesseract Bolt on cooldown: 6\\.\\d seconds"), last(p.actionBar));
        game.tick(40);
        // Ticks since the cast are 1 + 1 + 40 = 42 at 0.05 seconds each, so 7.0 - 2.1 = 4.9
        // remains before the tolerance.
        assertEquals(7.0F - 42 * 0.05F, s.getAbilityCooldownFloat('Z'), 0.45); // less the Harvester's passive cuts

        KeyMapping.click(88); // X
        game.tick(1);
        // Below level 5, X is refused in chat rather than on the action bar.
        assertEquals("Ability X unlocks at level 5", last(p.chat));
    }

    @Test
    void gatesSayWhyAnAbilityIsNotCast() throws Exception {
        join("gates", null, 0);
        // With no class chosen, the key is refused before any other check.
        PlayerStatsUpdatePacket.sendSpellAbility('Z');
        assertEquals("You must choose a class first!", last(p.chat));

        PlayerStatsUpdatePacket.sendClassSelection("MENDER");
        s.addXp(250, p); // level 3
        PlayerStatsUpdatePacket.sendSpellAbility('X');
        assertEquals("Ability X unlocks at level 5", last(p.chat));
        s.unlockSkillNode("ability_unlock_x"); // early unlock from level 3
        assertEquals("Used: Sacred Ground", cast('X'));
        s.unlockSkillNode("ability_unlock_c"); // early unlock from level 7 only
        PlayerStatsUpdatePacket.sendSpellAbility('C');
        assertEquals("Ability C unlocks at level 10", last(p.chat));

        // 10 mana is below Restoration's 25, so the cast fails and leaves both mana and the
        // cooldown untouched.
        s.setMana(10, p);
        PlayerStatsUpdatePacket.sendSpellAbility('Z');
        assertEquals("Not enough resources! Need 25 mana, 0 stamina", last(p.actionBar));
        assertEquals(10, s.getMana());
        assertEquals(0, s.getAbilityCooldown('Z'));

        assertEquals("Used: Restoration", cast('Z'));
        assertEquals(s.getMaxMana() - 25, s.getMana());
        // The full 25.0 seconds shows because cast sends the second key without any tick in
        // between.
        assertEquals("Restoration on cooldown: 25.0 seconds", cast('Z'));
    }

    @Test
    void menderHealsItselfAndFriendsAndBurnsMobsAround() throws Exception {
        join("mender", "MENDER", 5950);
        p.m_21153_(5);
        cast('Z');
        // Restoration heals 4 plus 0.3 of spell power, so with power 20 health goes from 5 to 15.
        assertEquals(5 + 4 + power * 0.3F, p.m_21223_(), 1e-3);

        // A second player beside the caster shows that players are healed by X but spared by the
        // later area attacks.
        ServerPlayer ally = new ServerPlayer(game, game.m_129783_(), "Ally");
        ally.m_6034_(3, 0, 0);
        game.m_129783_().m_7967_(ally);
        Dummy wolf = mob(WOLF, -3, 0), zombie = mob(ZOMBIE, 0, 3), piglin = mob(PIGLIN, 0, -3);
        Villager villager = villager(-3, -3);
        // All six start at 5 health, so every heal is measured from the same point.
        for (LivingEntity entity : List.of(p, ally, wolf, zombie, piglin, villager)) entity.m_21153_(5);
        cast('X');
        // Every friendly target ends at 8 plus a tenth of spell power, while the zombie and the
        // piglin stay at 5.
        for (LivingEntity healed : List.of(p, ally, wolf, villager)) assertEquals(8 + power * 0.1F, healed.m_21223_(), 1e-3);
        assertEquals(5, zombie.m_21223_());
        assertEquals(5, piglin.m_21223_(), "a piglin is no pig");

        // assertArea clears the zombie and the piglin; the villager and the ally remain, to show
        // they are spared.
        assertArea('C', 6, 8 + power * 0.4F);
        assertEquals(8 + power * 0.1F, villager.m_21223_(), 1e-3, "the villager is no enemy");
        assertArea('V', 10, 10 + power * 0.6F);
        assertEquals(8 + power * 0.1F, ally.m_21223_(), 1e-3); // players are spared
    }

    @Test
    void harvesterDrainsItsLookTargetAndTearsTheAreaAtACost() throws Exception {
        // The drain must pick the target at 6 over the one at 7.5, and skip the mob standing 1.2
        // blocks to the side.
        join("harvester", "HARVESTER", 5950);
        Dummy further = mob(ZOMBIE, 0, 7.5), beside = mob(ZOMBIE, 1.2, 2), target = mob(ZOMBIE, 0, 6);
        float damage = 8 + power * 0.3F;
        cast('X');
        assertHit(target, damage);
        assertEquals(100, beside.m_21223_());
        assertEquals(100, further.m_21223_());
        float lost = target.m_21233_() - target.m_21223_();
        // Mana loses 20, then gains back a fifth of the damage actually taken plus half the
        // computed damage, each truncated. For 14 damage without a crit, that is 2 + 7 back.
        assertEquals(s.getMaxMana() - 20 + (int) (lost * 0.2F) + (int) (damage * 0.5F), s.getMana(), 1e-3);
        // Stamina loses 10 and gains back 0.3 of the damage, truncated.
        assertEquals(s.getMaxStamina() - 10 + (int) (damage * 0.3F), s.getStamina(), 1e-3);

        float health = p.m_21223_();
        assertArea('C', 5, 16 + power * 0.7F);
        assertEquals(health - 6, p.m_21223_(), 1e-3); // Overload hurts the caster
        assertArea('V', 12, 15 + power);
    }

    @Test
    void echoStrikesFromBehindBreaksMindsAndSometimesCastsForFree() throws Exception {
        join("echo", "ECHO", 5950);
        // The target at 5 is the nearest on the line; the mob 1.2 off the line and the one at 9
        // must be left alone.
        Dummy further = mob(ZOMBIE, 0, 9), beside = mob(ZOMBIE, 1.2, 1), target = mob(ZOMBIE, 0, 5);
        target.m_146922_(180); // facing the player
        cast('Z');
        assertHit(target, 5 + power * 0.5F);
        assertEquals(100, further.m_21223_());
        assertEquals(100, beside.m_21223_());
        assertEquals(7, p.m_20189_(), 1e-6); // two blocks behind it

        // Moving back to the origin measures the next line of mobs from a known spot.
        p.m_6021_(0, 0, 0);
        clear();
        // The mind break reaches the mob at 30 but not the one at 40, nor the one 1.2 blocks off
        // the line at 10.
        Dummy farther = mob(ZOMBIE, 0, 40), aside = mob(ZOMBIE, 1.2, 10), far = mob(ZOMBIE, 0, 30);
        cast('C');
        assertHit(far, 18 + power * 0.6F);
        assertEquals(100, aside.m_21223_());
        assertEquals(100, farther.m_21223_());
        assertEffect(far, MobEffects.f_19597_, 3);
        assertEffect(far, MobEffects.f_19604_, 5);
        clear();
        // Cooldowns are cleared so the second C is not refused; the hidden mob is then the only
        // target ahead.
        s.clearAllCooldowns();
        Dummy hidden = mob(ZOMBIE, 0, 30);
        // z 15 is halfway to the mob at 30, so the block stands on the line to it.
        p.m_9236_().m_46597_(new BlockPos(0, 1, 15), new Block().m_49966_()); // a wall at eye height
        cast('C');
        assertEquals(100, hidden.m_21223_(), "no mind is broken through a wall");

        // Spawned before assertArea, whose clear leaves it in place, so it is in range of both X
        // and V.
        Villager villager = villager(-3, -3);
        assertArea('X', 8, 12 + power * 0.4F);
        // From 5 health, the one mob inside V's radius gives 5 + 5 = 10, and the villager adds
        // nothing.
        p.m_21153_(5);
        assertArea('V', 12, 30 + power * 0.8F);
        assertEquals(10, p.m_21223_(), 1e-3); // 5 per mob hit
        assertEquals(100, villager.m_21223_(), "enemies only");
        assertEffect(p, MobEffects.f_19606_, 5);

        boolean free = false, paid = false;
        // Casts up to 300 times until both a free and a paid Corruption Pulse have been seen; with
        // mana full before each cast, a free one leaves mana at its maximum.
        for (int i = 0; i < 300 && !(free && paid); i++) {
            s.clearAllCooldowns();
            assertEquals("Used: Corruption Pulse", cast('X'));
            // The same 380 whether or not mana was spent.
            assertEquals(380, s.getAbilityCooldown('X')); // set either way
            if (s.getMana() == s.getMaxMana()) free = true;
            else paid = true;
        }
        assertTrue(free && paid, "free " + free + ", paid " + paid);
    }

    @Test
    void guardianNeedsAShieldToBashAndWardsItself() throws Exception {
        join("guardian", "GUARDIAN", 5950);
        // The bash must hit only the nearest mob in front, at 2, and not the one at 2.8 or the one
        // behind at -1.
        Dummy further = mob(ZOMBIE, 0, 2.8), behind = mob(ZOMBIE, 0, -1), target = mob(ZOMBIE, 0, 2);
        cast('Z');
        // Without a shield the cast is refused, with no damage dealt and no movement.
        assertEquals("You must have a shield equipped to use this ability!", last(p.chat));
        assertEquals(100, target.m_21223_());
        assertEquals(Vec3.ZERO, p.m_20184_());

        s.clearAllCooldowns();
        // An item in the off hand meets the shield check, so the retried cast goes through.
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_, 1));
        cast('Z');
        assertHit(target, 10 + power * 0.4F);
        assertEquals(100, behind.m_21223_());
        assertEquals(100, further.m_21223_());
        assertEquals(1.5, p.m_20184_().f_82481_, 1e-6); // dash forward
        assertEquals(2.0, target.m_20184_().f_82481_, 1e-6); // knocked back
        assertEquals(0.5, target.m_20184_().f_82480_, 1e-6);

        cast('X');
        assertEffect(p, MobEffects.f_19606_, 1);
        // The base of 200 grows by 5 per point of power, truncated, so power 20 gives 300.
        assertEquals(200 + (int) (power * 5), p.m_21124_(MobEffects.f_19606_).m_19557_());
        assertEffect(p, MobEffects.f_19607_, 0);

        Dummy far = mob(ZOMBIE, 10, 0);
        // C reaches the target 2 blocks away, but not the mob at 10 or the caster.
        cast('C');
        assertTrue(target.m_21023_(MobEffects.f_19619_));
        assertFalse(far.m_21023_(MobEffects.f_19619_) || p.m_21023_(MobEffects.f_19619_));

        cast('V');
        assertEffect(p, MobEffects.f_19606_, 3);
        assertEffect(p, MobEffects.f_19597_, 1);
    }

    @Test
    void publicCallsAgreeWithTheCastingPath() throws Exception {
        // With 0 XP only Z is open, so X is refused below.
        join("calls", "MENDER", 0);
        // The key is given in lower case here, while the casting tests send upper case.
        Ability heal = AbilityRegistry.getAbilityForKey(ClassType.MENDER, 'z');
        assertSame(SpellType.HEAL, SpellAbilityBridge.getSpellTypeForAbility(heal));
        assertSame(heal, SpellSystem.getClassAbilities(ClassType.MENDER)[0]);
        // The tooltip has three lines: the name, the description, then the costs with the cooldown
        // to one decimal.
        assertEquals("Restoration\nHeal yourself for a moderate amount\nMana: 25 | Stamina: 0 | Cooldown: 25.0s",
                SpellAbilityManager.getAbilityTooltip(s, 'z'));
        // A manager built directly on the player must spend mana and start the cooldown, just like
        // the packet path.
        AbilityManager manager = new AbilityManager(p, s);
        assertFalse(manager.useAbility('x')); // locked at level 1
        assertTrue(SpellAbilityManager.canUseAbility(s, 'z') && manager.useAbility('z'));
        assertEquals(s.getMaxMana() - 25, s.getMana());
        // Right after use, both the manager's check and the static check refuse Z.
        assertFalse(manager.canUseAbility('z') || SpellAbilityManager.canUseAbility(s, 'z')); // cooling down
    }
}
