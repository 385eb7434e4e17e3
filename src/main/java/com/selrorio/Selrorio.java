/*
 * Entry point for the mod. The constructor attaches the item, entity, effect and enchantment
 * registers to the mod bus. It also puts ModEvents on the Forge bus. Common setup then registers
 * networking and checks the ability classes. The server-side handlers in ModEvents keep each
 * player's PlayerStats capability in step with the client. Every tick they push stats, grant a
 * one-time starter kit and run second-wind checks. They also copy stats across respawn clones and
 * award XP for non-player kills. handlePlayerStatsUpdate is the server's dispatch point for
 * actions sent up from the client.
 */
package com.selrorio;

import com.mojang.logging.LogUtils;
import com.selrorio.abilities.SpellAbilityManager;
import com.selrorio.capability.PlayerStatsProvider;
import com.selrorio.combat.SpellSystem;
import com.selrorio.combat.ability.SecondWindHandler;
import com.selrorio.effect.ModStatusEffects;
import com.selrorio.enchantment.ModEnchantments;
import com.selrorio.entity.ModEntities;
import com.selrorio.item.ModItems;
import com.selrorio.network.ModNetworking;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsSyncPacket;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(Selrorio.MOD_ID)
public class Selrorio {
    public static final String MOD_ID = "selrorio";
    public static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Runs once when the mod is loaded, so the register calls here happen before any registry
     * event fires.
     */
    public Selrorio() {
        // Register mod event bus
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Register all deferred registers
        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModStatusEffects.register(modEventBus);
        ModEnchantments.register(modEventBus);
        
        // Register setup and event listeners
        modEventBus.addListener(this::commonSetup);
        // The provider's register method is added as a mod-bus listener, and Forge infers its
        // event type from that method's parameter.
        modEventBus.addListener(PlayerStatsProvider::register);
        MinecraftForge.EVENT_BUS.register(this);
        // ModEvents is registered as a class, not an instance, so only its static @SubscribeEvent
        // methods receive Forge events.
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }
    
    private void commonSetup(final FMLCommonSetupEvent event) {
        // Initialize networking
        event.enqueueWork(() -> {
            ModNetworking.register();
            PlayerStatsUpdatePacket.registerServerReceiver();
            
            // Verify all ability classes exist
            SpellSystem.verifyAbilityClasses();
            
            LOGGER.info("Selrorio common setup complete");
        });
    }
    
    // Server-side event handlers for class system
    public static class ModEvents {
        
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // ServerTickEvent fires for both START and END, and this filter keeps the body to one
            // pass per server tick.
            if (event.phase != TickEvent.Phase.START) return;
            
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            
            // Sync player stats every 2 ticks (10 times per second)
            for (ServerLevel level : server.m_129785_()) {
                for (ServerPlayer player : level.m_6907_()) {
                    // Players whose capability is absent are skipped entirely, including the
                    // starter-kit and second-wind checks below.
                    PlayerStats stats = getPlayerStats(player);
                    if (stats == null) continue;
                    
                    // Sync stats to client
                    if (player.f_19797_ % 2 == 0) {
                        // The even test uses each player's own f_19797_ counter, so different
                        // players may sync on different ticks; at 20 ticks per second each player
                        // gets about ten packets a second.
                        PlayerStatsSyncPacket.sendTo(player, stats);
                    }
                    
                    // Give starter kit on first join/class selection
                    if (stats.hasChosenClass() && !stats.hasReceivedStarterKit()) {
                        // The kit is granted on the first tick after a class is chosen, and the
                        // flag set right after keeps it from being granted again on later ticks.
                        giveStarterKit(player, stats);
                        stats.setReceivedStarterKit(true);
                    }

                    // Runs every tick for every player that has stats, regardless of the sync
                    // parity above.
                    SecondWindHandler.checkSecondWind(player);
                }
            }
        }
        
        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
            // Sync stats when player logs in
            if (event.getEntity() instanceof ServerPlayer player) {
                // Sends an immediate sync so the client does not wait for the next even tick.
                PlayerStats stats = getPlayerStats(player);
                if (stats != null) {
                    PlayerStatsSyncPacket.sendTo(player, stats);
                }
            }
        }
        
        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            // Only ServerPlayer entities get the provider, so getPlayerStats returns null for
            // client-side players and for all other entities.
            if (event.getObject() instanceof ServerPlayer) {
                event.addCapability(PlayerStatsProvider.ID, new PlayerStatsProvider());
            }
        }

        @SubscribeEvent
        public static void onPlayerClone(PlayerEvent.Clone event) {
            // Carry the stats over to the new player entity
            event.getOriginal().reviveCaps();
            // reviveCaps is called first because the original entity's capabilities are
            // invalidated on removal; without it the lookup would give null and the stats would be
            // lost.
            PlayerStats oldStats = getPlayerStats(event.getOriginal());
            PlayerStats newStats = getPlayerStats(event.getEntity());
            if (oldStats != null && newStats != null) {
                // Copies by serialising the old stats to NBT and loading that into the new
                // instance, so nothing is shared between the two entities.
                newStats.fromNbt(oldStats.toNbt());
            }
            // Invalidates the original's capabilities again, restoring the state they had before
            // reviveCaps.
            event.getOriginal().invalidateCaps();
        }

        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // XP goes only to the ServerPlayer returned by the source's m_7639_; kills with any
            // other or no such entity grant nothing.
            if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                // XP gain from kills
                if (!(event.getEntity() instanceof Player)) {
                    // Player victims are excluded, so PvP kills give no XP here.
                    LivingEntity killed = event.getEntity();
                    PlayerStats stats = getPlayerStats(player);
                    if (stats != null) {
                        stats.addXp(killed.m_213860_(), player);
                        // Synced at once so the client shows the new XP without waiting for the
                        // tick loop.
                        PlayerStatsSyncPacket.sendTo(player, stats);
                    }
                }
            }
        }
        
        /**
         * Give starter kit based on class
         */
        private static void giveStarterKit(ServerPlayer player, PlayerStats stats) {
            // There is no default branch: NONE or any unlisted class gives no items, yet the
            // caller still marks the kit as received.
            switch (stats.getClassType()) {
                case MENDER:
                    player.m_36356_(new ItemStack(Items.f_42436_, 4));
                    player.m_36356_(new ItemStack(Items.f_42437_, 1));
                    player.m_36356_(new ItemStack(Items.f_42406_, 8));
                    break;
                case HARVESTER:
                    player.m_36356_(new ItemStack(Items.f_42386_, 1));
                    player.m_36356_(new ItemStack(Items.f_42406_, 8));
                    break;
                case ECHO:
                    player.m_36356_(new ItemStack(Items.f_42584_, 6));
                    player.m_36356_(new ItemStack(Items.f_220224_, 6));
                    player.m_36356_(new ItemStack(Items.f_42406_, 6));
                    break;
                case GUARDIAN:
                    player.m_36356_(new ItemStack(Items.f_42383_, 1));
                    player.m_36356_(new ItemStack(Items.f_42740_, 1));
                    player.m_36356_(new ItemStack(Items.f_42406_, 4));
                    break;
            }
        }
    }
    
    /**
     * Get PlayerStats for a player (public utility method)
     */
    public static PlayerStats getPlayerStats(Player player) {
        // Returns null rather than throwing when the capability is not attached.
        return player.getCapability(PlayerStatsProvider.PLAYER_STATS).orElse(null);
    }
    
    /**
     * Handle player stats update packet on server
     */
    public static void handlePlayerStatsUpdate(ServerPlayer player, String action, CompoundTag data) {
        // Only "use_spell_ability" is handled; any other action string falls through and is
        // ignored.
        switch (action) {
            case "use_spell_ability":
                if (data.m_128441_("abilityKey")) {
                    String keyStr = data.m_128461_("abilityKey");
                    if (!keyStr.isEmpty()) {
                        // Only the first character is used, so "zoom" is read as key 'z'; an empty
                        // string is ignored above.
                        char key = keyStr.charAt(0);
                        SpellAbilityManager.useSpellAbility(player, key);
                    }
                }
                break;
        }
    }
}
