/*
 * Carries a player's stats from server to client as one NBT compound tag and keeps a copy on the
 * client's disk. The server builds it from a PlayerStats in sendTo, and write and read move that
 * single tag through the buffer. handle queues handleOnClient on the game thread, which loads the
 * tag into the shared PlayerStatsHudOverlay.clientStats and then saves that object to a fixed
 * file. loadClientStatsFromDisk reads the same file back into clientStats.
 */
package com.selrorio.stats;

import com.selrorio.gui.PlayerStatsHudOverlay;
import com.selrorio.network.ModNetworking;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class PlayerStatsSyncPacket {
    private final CompoundTag nbt;

    // Constructor from PlayerStats
    public PlayerStatsSyncPacket(PlayerStats stats) {
        this.nbt = stats.toNbt();
    }

    // Constructor from CompoundTag
    public PlayerStatsSyncPacket(CompoundTag nbt) {
        this.nbt = nbt;
    }

    // Packet encoding
    public void write(FriendlyByteBuf buf) {
        // read takes the one tag from the same place write puts it, so the two must change
        // together.
        buf.m_130079_(this.nbt);
    }

    // Packet decoding
    public static PlayerStatsSyncPacket read(FriendlyByteBuf buf) {
        CompoundTag nbt = buf.m_130260_();
        return new PlayerStatsSyncPacket(nbt);
    }

    // Getter for the NBT data
    public CompoundTag getNbt() {
        return nbt;
    }

    // Packet handling
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            // This runs on the game thread
            handleOnClient();
        });

        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private void handleOnClient() {
        // Update the client-side stats
        PlayerStatsHudOverlay.clientStats.fromNbt(this.nbt);

        // Save to disk
        saveClientStatsToDisk();
    }

    // Hook for client-side packet registration
    @OnlyIn(Dist.CLIENT)
    public static void registerClientReceiver() {
        // Intentionally empty
    }

    // Save client stats to disk
    @OnlyIn(Dist.CLIENT)
    public static void saveClientStatsToDisk() {
        try {
            // The file name is fixed and sits in a directory taken from the client instance, so
            // every server and world shares one file that each sync overwrites.
            File file = new File(Minecraft.m_91087_().f_91069_, "selrorio_player_stats.dat");
            CompoundTag nbt = PlayerStatsHudOverlay.clientStats.toNbt();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                NbtIo.m_128947_(nbt, fos);
            }
        } catch (Exception e) {
            // Failures are only printed; clientStats already holds the new values by this point.
            e.printStackTrace();
        }
    }

    // Load client stats from disk
    @OnlyIn(Dist.CLIENT)
    public static void loadClientStatsFromDisk() {
        try {
            File file = new File(Minecraft.m_91087_().f_91069_, "selrorio_player_stats.dat");
            // A missing file leaves clientStats unchanged.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    CompoundTag nbt = NbtIo.m_128939_(fis);
                    PlayerStatsHudOverlay.clientStats.fromNbt(nbt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This method should be called from the server side
    // to send this packet to a player
    public static void sendTo(Player player, PlayerStats stats) {
        // Any player that is not a ServerPlayer is skipped without notice, so calling this on the
        // client sends nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetworking.sendToPlayer(
                new PlayerStatsSyncPacket(stats),
                serverPlayer
            );
        }
    }
}
