/*
 * Starts a test game once and checks in one pass what loading the mod has put in place. It covers
 * the wraith type's reported values and default attributes, the coin's stack size and the spawn
 * egg's tab entry. It also covers the size of the mob effect registry, the enchantment and the
 * capability. Finally it checks the main channel's message types, the key mappings, the two HUD
 * overlays and the wraith's renderer.
 */
package com.selrorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.capability.PlayerStatsProvider;
import com.selrorio.client.render.entity.SunderedWraithEntityRenderer;
import com.selrorio.entity.SunderedWraithEntity;
import com.selrorio.enchantment.EnergyStealEnchantment;
import com.selrorio.item.ModItems;
import com.selrorio.stats.PlayerStatsSyncPacket;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    private static ResourceLocation id(String path) {
        return new ResourceLocation(Selrorio.MOD_ID, path);
    }

    @Test
    void loadingFillsRegistriesChannelKeysOverlaysAndRenderer() throws Exception {
        // Each test class starts its game in its own directory under target, so saved worlds do
        // not mix.
        IntegratedServer game = IntegratedServer.start(new File("target/test-game"));

        EntityType<?> wraithType = ForgeRegistries.ENTITY_TYPES.getValue(id("sundered_wraith"));
        assertEquals(1.3F, wraithType.m_20678_());
        assertEquals(2.3F, wraithType.m_20679_());
        assertTrue(wraithType.m_20672_());
        SunderedWraithEntity wraith = (SunderedWraithEntity) wraithType.m_20615_(game.m_129783_());
        assertEquals(30.0, wraith.m_21133_(Attributes.f_22276_));
        assertEquals(6.0, wraith.m_21133_(Attributes.f_22281_));

        assertEquals(64, ForgeRegistries.ITEMS.getValue(id("selrorio_coin")).m_41459_());
        // Posting this tab's build event on the mod bus collects what the mod adds to it; the test
        // expects the spawn egg and nothing else.
        BuildCreativeModeTabContentsEvent spawnEggs = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256731_);
        FMLJavaModLoadingContext.get().getModEventBus().post(spawnEggs);
        assertEquals(List.of(ModItems.SUNDERED_WRAITH_SPAWN_EGG.get()), spawnEggs.getEntries());
        // 17 counts every registered mob effect, not only the mod's own.
        assertEquals(17, ForgeRegistries.MOB_EFFECTS.getValues().size());
        assertInstanceOf(EnergyStealEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(id("energy_steal")));

        assertTrue(PlayerStatsProvider.PLAYER_STATS.isRegistered());
        // The list is compared in order, so the sync packet must be registered before the update
        // packet.
        assertEquals(List.of(PlayerStatsSyncPacket.class, PlayerStatsUpdatePacket.class),
                NetworkRegistry.getChannel(id("main")).getMessageTypes());
        assertEquals(5, RegisterKeyMappingsEvent.REGISTERED.size());
        // copyOf keeps the key set's iteration order, so this also checks that player_stats_hud
        // comes before ability_hud.
        assertEquals(List.of("player_stats_hud", "ability_hud"), List.copyOf(ForgeGui.OVERLAYS.keySet()));
        // Asks the client for the renderer of the wraith spawned above and expects the mod's own
        // renderer.
        assertInstanceOf(SunderedWraithEntityRenderer.class, game.client().m_91290_().getRenderer(wraith));
    }
}
