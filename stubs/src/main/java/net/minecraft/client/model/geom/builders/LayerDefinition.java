// Stand-in of Minecraft/Forge for running Selrorio: a model's mesh and texture size, baked into parts.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /** bakeRoot: the model's tree of parts */
    public ModelPart m_171564_() {
        // Ignores the texture size, unlike Minecraft.
        return mesh.m_171576_().bake();
    }
}
