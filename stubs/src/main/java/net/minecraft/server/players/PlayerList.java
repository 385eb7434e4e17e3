// Stand-in of Minecraft/Forge for running Selrorio: the players on the server: joining, respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** Puts a joining player in the level and fires PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Replaces the player with a new entity (after death, or coming back from the End), firing PlayerEvent.Clone. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = (ServerLevel) old.m_9236_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_7755_().getString());
        player.m_20084_(old.m_20148_());
        // keepEverything is unused and the old position kept, where Minecraft moves the player to
        // its respawn point.
        player.m_6034_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        old.m_146870_();
        level.getEntities().remove(old);
        players.set(players.indexOf(old), player);
        level.m_7967_(player);
        return player;
    }
}
