// Stand-in of Minecraft/Forge for running Selrorio: renders entities through their type's renderer, made on first use.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Font font;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /**
     * Never updated in this stub, so it stays the identity rotation.
     */
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(Font font) {
        this.font = font;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Renderers are made here on first use, and a type without a provider throws; Minecraft's
        // lookup gives null instead.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> {
            EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(type);
            if (provider == null) throw new IllegalStateException("No renderer registered for " + type);
            return provider.create(new EntityRendererProvider.Context(this, font));
        });
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** render: the entity's renderer draws it at x, y, z relative to the camera */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
