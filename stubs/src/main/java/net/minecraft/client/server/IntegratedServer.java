// Stand-in of Minecraft/Forge for running Selrorio: the integrated game: the mod loaded for the client, the client and
// its server in one process, players joining, and the game tick (server, then client).
package net.minecraft.client.server;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

public class IntegratedServer extends MinecraftServer {
    private final Minecraft client;

    private IntegratedServer(Minecraft client) {
        this.client = client;
    }

    /** Loads the mod (once), then starts a client with a 427 x 240 GUI and its server. */
    public static IntegratedServer start(File gameDirectory) throws Exception {
        gameDirectory.mkdirs();
        Minecraft client = new Minecraft(gameDirectory, 427, 240);
        ModLoader.loadMods(Dist.CLIENT);
        return new IntegratedServer(client);
    }

    public Minecraft client() {
        return client;
    }

    /** A player joins: the client gets its level and player, the server places the player (PlayerLoggedInEvent), then the client logs in. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), name);
        client.f_91073_ = new ClientLevel();
        client.f_91074_ = new LocalPlayer(client.f_91073_, name);
        client.f_91074_.m_20084_(player.m_20148_());
        client.f_91073_.m_7967_(client.f_91074_);
        m_6846_().placeNewPlayer(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return player;
    }

    /** Runs game ticks: each the server's tick, the entity updates sent to the client, then the client's tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer();
            sendEntities();
            client.tick();
        }
    }

    /** Mirrors the server's entities in the client's level, as the entity packets do: added, moved, synched data, removed. */
    private void sendEntities() {
        ClientLevel level = client.f_91073_;
        if (level == null) return;
        Map<UUID, Entity> mirrored = new HashMap<>();
        for (Entity entity : level.getEntities()) mirrored.put(entity.m_20148_(), entity);
        Set<UUID> present = new HashSet<>();
        for (Entity entity : m_129783_().getEntities()) {
            present.add(entity.m_20148_());
            // Other players are not mirrored here, unlike Minecraft, which tracks them to the
            // client too.
            if (entity instanceof Player) continue;
            Entity copy = mirrored.get(entity.m_20148_());
            if (copy == null) {
                copy = entity.m_6095_().m_20615_(level);
                copy.m_20084_(entity.m_20148_());
                level.m_7967_(copy);
            }
            copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            copy.m_146922_(entity.m_146908_());
            // All synched data is copied every tick here, where Minecraft sends only values marked
            // dirty.
            copy.m_20088_().unpack(entity.m_20088_().pack());
        }
        level.getEntities().removeIf(entity -> !(entity instanceof Player) && !present.contains(entity.m_20148_()));
    }
}
