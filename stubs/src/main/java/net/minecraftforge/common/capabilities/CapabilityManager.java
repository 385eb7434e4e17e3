// Stand-in of Minecraft/Forge for running Selrorio: hands out one Capability per type, marked registered by RegisterCapabilitiesEvent.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(token.getType(), type -> new Capability<>());
    }

    static void register(Class<?> type) {
        CAPABILITIES.computeIfAbsent(type.getName(), name -> new Capability<>()).registered = true;
    }
}
