// Stand-in of Minecraft/Forge for running Selrorio: the key of an entry in a registry (damage types, creative tabs).
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /**
     * Takes only a path and no registry, unlike Minecraft.
     */
    public static <T> ResourceKey<T> create(String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", path));
    }

    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
