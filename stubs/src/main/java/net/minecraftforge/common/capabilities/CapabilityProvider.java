// Stand-in of Minecraft/Forge for running Selrorio: gathers the capabilities attached to an object (AttachCapabilitiesEvent) and saves them.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean valid = true;

    protected final void gatherCapabilities(B owner) {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(owner);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> value = provider.getCapability(cap, side);
            if (value.isPresent()) return value;
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final CompoundTag serializeCaps() {
        // When nothing is attached, Forge returns null here, but this stub returns an empty tag.
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable serializable) tag.m_128365_(id.toString(), serializable.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final void deserializeCaps(CompoundTag tag) {
        capabilities.forEach((id, provider) -> {
            Tag saved = tag.m_128423_(id.toString());
            if (provider instanceof INBTSerializable serializable && saved != null) serializable.deserializeNBT(saved);
        });
    }
}
