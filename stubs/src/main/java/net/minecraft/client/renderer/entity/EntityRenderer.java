// Stand-in of Minecraft/Forge for running Selrorio: the base of entity renderers (drawing itself is a no-op).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    /**
     * Always 0 in this stub; Minecraft reads the block light at pos, and gives 15 while the entity
     * burns.
     */
    protected int m_6086_(T entity, BlockPos pos) {
        return 0;
    }

    protected boolean m_6512_(T entity) {
        return false;
    }

    public Font m_114481_() {
        return font;
    }
}
