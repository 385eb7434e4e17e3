/*
 * Gives each holder one PlayerStats object, exposed through the PLAYER_STATS capability and saved
 * to and loaded from a CompoundTag. getCapability answers only for PLAYER_STATS and hands out the
 * same lazily wrapped stats object every time. serializeNBT and deserializeNBT pass straight
 * through to the stats' own toNbt and fromNbt. register has to run with the capability
 * registration event before PLAYER_STATS can be used.
 */
package com.selrorio.capability;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches a player's PlayerStats to the player and saves them with it.
 */
public class PlayerStatsProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Forge fills this in once PlayerStats has been registered through register.
     */
    public static final Capability<PlayerStats> PLAYER_STATS = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation ID = new ResourceLocation(Selrorio.MOD_ID, "player_stats");

    private final PlayerStats stats = new PlayerStats();
    /**
     * Built once per provider, so every lookup shares the single stats object.
     */
    private final LazyOptional<PlayerStats> optional = LazyOptional.of(() -> stats);

    public static void register(RegisterCapabilitiesEvent event) {
        event.register(PlayerStats.class);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == PLAYER_STATS ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return stats.toNbt();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        stats.fromNbt(nbt);
    }
}
