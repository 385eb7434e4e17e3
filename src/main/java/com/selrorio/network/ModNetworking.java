/*
 * Sets up the mod's single Forge network channel and registers two stat packets: a sync sent from
 * server to client and an update request sent from client to server. register() needs to run
 * before the send helpers, which route a packet to one server player or from the client to the
 * server.
 */
package com.selrorio.network;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStatsSyncPacket;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetworking {
    /**
     * Both acceptance tests require an exact match, so a client and server with different version
     * strings refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("selrorio", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * IDs follow registration order, so the sync packet gets 0 and the update packet gets 1.
     * Reordering the registrations changes the IDs on both sides.
     */
    private static int packetId = 0;

    public static void register() {
        // Server -> Client: Sync player stats
        INSTANCE.messageBuilder(PlayerStatsSyncPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PlayerStatsSyncPacket::write)
            .decoder(PlayerStatsSyncPacket::read)
            .consumerMainThread(PlayerStatsSyncPacket::handle)
            .add();

        // Client -> Server: Request stats update
        INSTANCE.messageBuilder(PlayerStatsUpdatePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(PlayerStatsUpdatePacket::write)
            .decoder(PlayerStatsUpdatePacket::read)
            .consumerMainThread(PlayerStatsUpdatePacket::handle)
            .add();

        Selrorio.LOGGER.info("Registered Selrorio network packets");
    }

    // Helper method to send packets
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // The PLAYER target sends only to this player's connection.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToServer(Object packet) {
        INSTANCE.sendToServer(packet);
    }
}
