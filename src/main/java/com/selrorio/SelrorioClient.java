/*
 * Client-only setup on the mod bus. It registers the stats-sync receiver, seeds the client stats
 * from disk and sets up entity renderers. It also registers the skill-tree and ability keybindings
 * and adds two HUD overlays. The nested Forge-bus class polls the stored key every client tick,
 * and when the client-side stats show no class it opens the class selection screen once the player
 * logs in.
 */
package com.selrorio;

import com.selrorio.client.render.ModEntityRenderers;
import com.selrorio.combat.ability.key.AbilityKeybindings;
import com.selrorio.gui.AbilityHudOverlay;
import com.selrorio.gui.ClassSelectionScreen;
import com.selrorio.gui.PlayerStatsHudOverlay;
import com.selrorio.gui.SkillTreeScreen;
import com.selrorio.stats.PlayerStatsSyncPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = Selrorio.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SelrorioClient {
    
    /**
     * Written once in registerKeyMappings and read every tick by ForgeClientEvents; it stays null
     * until key registration has run, which the tick check guards against.
     */
    private static KeyMapping skillTreeKey;
    
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // The receiver is registered before the disk load. That way clientStats has a value
            // from disk before any server sync arrives to overwrite it.
            PlayerStatsSyncPacket.registerClientReceiver();
            PlayerStatsSyncPacket.loadClientStatsFromDisk();
            
            // Register entity renderers
            ModEntityRenderers.registerEntityRenderers();
            // Renderers and model layers are registered inside the enqueued work, so they run on
            // the main thread after parallel setup.
            ModEntityRenderers.registerModelLayers();
            
            Selrorio.LOGGER.info("Selrorio client setup complete");
        });
    }
    
    /**
     * Register keybindings for client-side input
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The key is stored in the static field as well as registered, because the tick handler
        // needs the same instance to poll presses.
        skillTreeKey = new KeyMapping(
            "key.selrorio.skill_tree",
            75, // K
            "key.categories.selrorio"
        );
        event.register(skillTreeKey);
        
        // Register spell ability keybindings (Z, X, C, V)
        AbilityKeybindings.registerKeys(event);
    }
    
    /**
     * Register GUI overlays (HUD elements)
     */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Register Player Stats HUD overlay
        event.registerAboveAll("player_stats_hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            // Both overlays are registered above all vanilla layers and ignore the screen size
            // arguments, leaving layout to their own render methods.
            PlayerStatsHudOverlay.render(guiGraphics);
        });
        
        // Register Ability HUD overlay
        event.registerAboveAll("ability_hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            // Only this overlay receives partialTick.
            AbilityHudOverlay.render(guiGraphics, partialTick);
        });
    }
    
    /**
     * Client-side event handlers for GUI controls
     */
    @Mod.EventBusSubscriber(modid = Selrorio.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeClientEvents {
        
        /**
         * Check for skill tree key press each client tick
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Handles the END phase only, so presses are checked once per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            
            Minecraft mc = Minecraft.m_91087_();
            // Returns early when mc.f_91074_ is null or a screen is already shown in mc.f_91080_.
            // This keeps the skill tree and ability keys from firing over other screens.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;
            
            // Check if skill tree key was pressed
            if (skillTreeKey != null && skillTreeKey.m_90859_()) {
                // Open the skill tree screen
                mc.m_91152_(new SkillTreeScreen(PlayerStatsHudOverlay.clientStats));
            }
            
            // Check spell ability key presses
            AbilityKeybindings.handleKeyPress();
        }
        
        /**
         * Show class selection screen on login if no class has been chosen
         */
        @SubscribeEvent
        public static void onPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            // The screen check is deferred with mc.execute so it runs on the client's main thread
            // rather than inside the login event handler.
            Minecraft mc = Minecraft.m_91087_();
            mc.execute(() -> {
                // Uses whatever clientStats holds at that moment, loaded from disk at setup or
                // from a sync packet that has already arrived.
                if (!PlayerStatsHudOverlay.clientStats.hasChosenClass()) {
                    // The callback updates only the local clientStats copy with the chosen class
                    // and sets its chosen flag.
                    mc.m_91152_(new ClassSelectionScreen(classType -> {
                        PlayerStatsHudOverlay.clientStats.setClassType(classType);
                        PlayerStatsHudOverlay.clientStats.setHasChosenClass(true);
                    }));
                }
            });
        }
    }
}
